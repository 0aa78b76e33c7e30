package com.norlafen.tdwt.ui.common.vo;

import java.io.Serializable;

/*
 *   普通卫星实体  这个类不用于数据库 所以不必设计成table
 * */
public class SatelliteVO implements Serializable {

    /**
     * Every field is a String and stays null until its setter runs. Parse the values before any
     * numeric comparison or sorting, because text order puts "10" before "9".
     */
    private String sv;  //卫星号 卫星ID
    private String elv;  //卫星高度角  Satellite altitude Angle
    private String az;  //卫星方位角 Satellite azimuth Angle
    private String cno;  //卫星信噪比 Satellite signal to noise ratio

    //卫星类型
    private String satelliteType;

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getElv() {
        return elv;
    }

    public void setElv(String elv) {
        this.elv = elv;
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getSatelliteType() {
        return satelliteType;
    }

    public void setSatelliteType(String satelliteType) {
        this.satelliteType = satelliteType;
    }
}
