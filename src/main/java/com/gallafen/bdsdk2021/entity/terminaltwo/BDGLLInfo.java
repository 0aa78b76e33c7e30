/*
 * Reads latitude, longitude, UTC time, status and mode from a $GNGLL sentence into string fields
 * and reports them via listener2_1.onGLLInfo; the constructor keys this class to "$GNGLL" rather
 * than a $BD head.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 指定的纬度、经度、高度以及定位时间
 * 命令格式"$GNGLL,latitude,latitudeDirection,longitude,longitudeDirection,utcTime,dataStatus,modeIndication"
 */
public class BDGLLInfo extends BDBase {
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String utcTime;//UTC 时间，格式为 hhmmss.00
    public String dataStatus;// A-定位数据有效；V-定位数据无效
    public String modeIndication;// A-自主定位；D-差分；N-无效解

    public BDGLLInfo() {
        TAG_2_1 = "$GNGLL";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        // Eight parts are needed so that index 7 exists; status and mode are stored without
        // checking for A, V, D or N.
        if (split.length < 8) return;
        latitude = split[1];
        latitudeDirection = split[2];
        longitude = split[3];
        longitudeDirection = split[4];
        utcTime = split[5];
        dataStatus = split[6];
        modeIndication = split[7];
        listener2_1.onGLLInfo(this);
    }
}
