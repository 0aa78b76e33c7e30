// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a renderer whose native library cannot load
// here: converts between screen points, coordinates and tile indexes (Web Mercator, 256 px tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, double zoom) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize(zoom);
    }

    static double longitude(double x, double zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / worldSize(zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Bearing and tilt are ignored here and in toScreenLocation and getVisibleRegion: the view is
     * treated as flat and north-up. The AMap SDK projects the points of a rotated or tilted map as
     * drawn.
     */
    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(camera.target.longitude, camera.zoom) + point.x - map.viewWidth() / 2.0;
        double y = worldY(camera.target.latitude, camera.zoom) + point.y - map.viewHeight() / 2.0;
        return new LatLng(latitude(y, camera.zoom), longitude(x, camera.zoom));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(latLng.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + map.viewWidth() / 2.0;
        double y = worldY(latLng.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + map.viewHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /** The area the view would show with its centre at center and the given zoom. */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        double cx = worldX(center.longitude, zoom);
        double cy = worldY(center.latitude, zoom);
        double halfW = map.viewWidth() / 2.0;
        double halfH = map.viewHeight() / 2.0;
        return new LatLngBounds(new LatLng(latitude(cy + halfH, zoom), longitude(cx - halfW, zoom)),
                new LatLng(latitude(cy - halfH, zoom), longitude(cx + halfW, zoom)));
    }

    public VisibleRegion getVisibleRegion() {
        int w = map.viewWidth();
        int h = map.viewHeight();
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(w, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, h));
        LatLng nearRight = fromScreenLocation(new Point(w, h));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    public TileProjection fromBoundsToTile(LatLngBounds bounds, int zoom, int tileSize) {
        double west = worldX(bounds.southwest.longitude, zoom);
        double east = worldX(bounds.northeast.longitude, zoom);
        double north = worldY(bounds.northeast.latitude, zoom);
        double south = worldY(bounds.southwest.latitude, zoom);
        int last = (1 << zoom) - 1;
        int minX = Math.max(0, (int) Math.floor(west / tileSize));
        int maxX = Math.min(last, (int) Math.floor(east / tileSize));
        int minY = Math.max(0, (int) Math.floor(north / tileSize));
        int maxY = Math.min(last, (int) Math.floor(south / tileSize));
        return new TileProjection((int) (west - minX * (double) tileSize), (int) (north - minY * (double) tileSize),
                minX, maxX, minY, maxY);
    }
}
