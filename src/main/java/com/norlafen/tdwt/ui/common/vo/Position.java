package com.norlafen.tdwt.ui.common.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Row type for the `Position` table: one position fix (degrees, altitude in metres, time in
 * milliseconds) of a number. It is read and written through Position_Table.
 */
public class Position extends BaseModel {

    public int id;

    private int number;

    private double longitude;

    private double latitude;

    private double altitude;

    private long time;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
