/*
 * Plain row object for the TileName table; extending BaseModel gives instances save, update and
 * delete calls that run through the TileName_Table adapter.
 */
package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TileName extends BaseModel {

    /**
     * Auto-increment key; stays 0 until the first insert, after which the adapter writes the
     * generated id back.
     */
    private int id;

    private int tileDownInfoId;

    /**
     * May be null; the adapter binds it with bindStringOrNull.
     */
    private String name;

    private int mapzoom;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMapzoom() {
        return mapzoom;
    }

    public void setMapzoom(int mapzoom) {
        this.mapzoom = mapzoom;
    }

    public String getMaptype() {
        return maptype;
    }

    public void setMaptype(String maptype) {
        this.maptype = maptype;
    }


    @Override
    public String toString() {
        return "TileName{" +
                "id=" + id +
                ", tileDownInfoId=" + tileDownInfoId +
                ", name='" + name + '\'' +
                ", mapzoom=" + mapzoom +
                ", maptype='" + maptype + '\'' +
                '}';
    }
}
