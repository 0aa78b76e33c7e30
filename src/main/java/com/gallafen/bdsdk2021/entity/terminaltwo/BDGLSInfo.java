/*
 * Splits a $BDGLS position-initialisation sentence into ten string fields from indexes 1 to 10,
 * then logs and hands the object to listener2_1.onGLSInfo. Date, time and start category are kept
 * as sent, with no parsing.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 设置用户设备位置初始化
 * 命令格式"$BDGLS,latitude,latitudeDirection,longitude,longitudeDirection,elevation,elevationUnit,precisionIndication,currentDate,currentTime,initializationCategory"
 */
public class BDGLSInfo extends BDBase {
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String elevation;
    public String elevationUnit;//M
    public String precisionIndication;
    public String currentDate;//yyyymmdd,yyyy:00001978
    public String currentTime;// hhmmss(UTC 时间
    public String initializationCategory;//00-快速热启动 01-半热启动 02-冷启动

    public BDGLSInfo() {
        TAG_2_1 = "$BDGLS";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        // Needs eleven parts; shorter input returns before the log call, so a rejected sentence
        // leaves no log line.
        if (split.length < 11) return;
        latitude = split[1];
        latitudeDirection = split[2];
        longitude = split[3];
        longitudeDirection = split[4];
        elevation = split[5];
        elevationUnit = split[6];
        precisionIndication = split[7];
        currentDate = split[8];
        currentTime = split[9];
        initializationCategory = split[10];
        // Logged only after all ten fields are assigned.
        Log.e("$BDGLS","设置用户设备位置初始化");
        listener2_1.onGLSInfo(this);
    }
}
