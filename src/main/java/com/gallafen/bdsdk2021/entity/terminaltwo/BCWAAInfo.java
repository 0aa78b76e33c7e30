/*
 * Splits a $BDWAA sentence into ten position-report strings stored in public fields, then hands
 * the object to listener2_1.onWAAInfo; nothing is converted or range-checked beyond the field
 * count.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 设置或者接收位置上报参数一
 * 命令格式"$BDWAA,messageType,reportFrequency,id,positionReportTime,latitude,latitudeDirection,longitude,longitudeDirection,elevationValue,elevationUnit"
 */
public class BCWAAInfo extends BDBase {
    public String messageType;
    public String reportFrequency;
    public String id;
    public String positionReportTime;
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String elevationValue;
    public String elevationUnit;

    public BCWAAInfo() {
        TAG_2_1 = "$BDWAA";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",",-1);
        // Eleven parts are needed because index 0 holds the sentence head and indexes 1 to 10 map
        // to the fields; a shorter sentence returns with no log line or callback and leaves
        // earlier values in place.
        if (split.length<11) return;
        messageType = split[1];
        reportFrequency = split[2];
        id = split[3];
        positionReportTime = split[4];
        latitude = split[5];
        latitudeDirection = split[6];
        longitude = split[7];
        longitudeDirection = split[8];
        elevationValue = split[9];
        elevationUnit = split[10];
        Log.e("$BDWAA","设置或者接收位置报告一的位置");
        listener2_1.onWAAInfo(this);
    }
}
