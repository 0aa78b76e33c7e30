package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row type for the `TileProject` table: the tile range (x, y at one zoom) of a map type that one
 * download (tileDownInfoId) fetches. It is read and written through TileProject_Table.
 */
public class TileProject extends BaseModel {

    private int id;

    private int tileDownInfoId;

    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    private int zoom;

    private String maptype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTileDownInfoId() {
        return tileDownInfoId;
    }

    public void setTileDownInfoId(int tileDownInfoId) {
        this.tileDownInfoId = tileDownInfoId;
    }

    public int getMinX() {
        return minX;
    }

    public void setMinX(int minX) {
        this.minX = minX;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public int getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getMaptype() {
        return maptype;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }
}
