// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a renderer whose native library cannot load
// here: makes camera changes.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(target, Projection.clampZoom(zoom), from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((from, w, h) -> new CameraPosition(from.target, Projection.clampZoom(from.zoom + 1), from.tilt, from.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((from, w, h) -> new CameraPosition(from.target, Projection.clampZoom(from.zoom - 1), from.tilt, from.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(from.target, Projection.clampZoom(zoom), from.tilt, from.bearing));
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((from, w, h) -> {
            double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
            double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
            double zx = spanX <= 0 ? Projection.MAX_ZOOM : Math.log(Math.max(1, w - 2 * padding) / spanX) / Math.log(2);
            double zy = spanY <= 0 ? Projection.MAX_ZOOM : Math.log(Math.max(1, h - 2 * padding) / spanY) / Math.log(2);
            double cx = (Projection.worldX(bounds.southwest.longitude, 0) + Projection.worldX(bounds.northeast.longitude, 0)) / 2;
            double cy = (Projection.worldY(bounds.southwest.latitude, 0) + Projection.worldY(bounds.northeast.latitude, 0)) / 2;
            LatLng center = new LatLng(Projection.latitude(cy, 0), Projection.longitude(cx, 0));
            return new CameraPosition(center, Projection.clampZoom((float) Math.min(zx, zy)), from.tilt, from.bearing);
        });
    }
}
