/*
 * Holds one tile-download task as a mutable record: its name, progress, time, map levels, total
 * and downloaded tile counts, size and map type. Extending DBFlow's BaseModel lets each instance
 * be stored as a row through the companion TilesDownloadInfo_Table adapter, which reads and writes
 * every field below through these getters and setters. Implementing Serializable lets an instance
 * go through Java serialization, for example inside an Android Intent or Bundle.
 */
package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * @Description: 瓦片下载vo
 */
public class TilesDownloadInfo extends BaseModel implements Serializable {
    /**
     * Auto-increment primary key; stays 0 until a save assigns the row id through the adapter's
     * updateAutoIncrement, and the adapter treats any id of 0 or less as not yet stored.
     */
    private int id;
    private String name;//下载任务名称
    /**
     * Starts at 0.0 for a new task; this class sets no range on it.
     */
    private double downloadProgress = 0.0;//下载进度
    private String time;//下载时间
    private String mapLevels;//下载图层信息
    private long tileNumber;//任务下载瓦片总数量
    private long downloadedNumber;//已下载瓦片数量
    /**
     * Stored as a REAL column; its unit is not fixed by this class.
     */
    private double tileSize;//已下载文件大小
    private String mapType;//地图类型


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(double downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMapLevels() {
        return mapLevels;
    }

    public void setMapLevels(String mapLevels) {
        this.mapLevels = mapLevels;
    }

    public long getTileNumber() {
        return tileNumber;
    }

    public void setTileNumber(long tileNumber) {
        this.tileNumber = tileNumber;
    }

    public long getDownloadedNumber() {
        return downloadedNumber;
    }

    public void setDownloadedNumber(long downloadedNumber) {
        this.downloadedNumber = downloadedNumber;
    }

    public double getTileSize() {
        return tileSize;
    }

    public void setTileSize(double tileSize) {
        this.tileSize = tileSize;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    /**
     * Lists all nine fields; string fields print inside single quotes, and a null string prints as
     * null.
     */
    @Override
    public String toString() {
        return "TilesDownloadInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", time='" + time + '\'' +
                ", mapLevels='" + mapLevels + '\'' +
                ", tileNumber=" + tileNumber +
                ", downloadedNumber=" + downloadedNumber +
                ", tileSize=" + tileSize +
                ", mapType='" + mapType + '\'' +
                '}';
    }
}
