// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a renderer whose native library cannot load
// here: the tile index range that covers an area at one zoom level.
package com.amap.api.maps.model;

public final class TileProjection {
    public final int offsetX;
    public final int offsetY;
    public final int minX;
    public final int maxX;
    public final int minY;
    public final int maxY;

    public TileProjection(int offsetX, int offsetY, int minX, int maxX, int minY, int maxY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
