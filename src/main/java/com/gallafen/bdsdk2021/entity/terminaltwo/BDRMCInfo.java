/*
 * Parses a minimum positioning sentence into twelve public string fields and hands the filled
 * instance to a TerminalListener2_1, with TAG_2_1 set for each instance by the initializer block.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 推荐最小,RMC(Recommended MInimum Specific  GNSS  Data):推荐最小定位信息
 */
public class BDRMCInfo extends BDBase {
    public static final String TAG_GN = "$GNRMC";

    {
        // Instance initializer assigns the inherited TAG_2_1 each time an object is created.
        TAG_2_1 = "$BDRMC";
    }

    //UTC定位时间
    public String utcTime;
    //定位有效性（A：有效定位；V：无效定位）
    public String positionStatus;
    //纬度
    public String latitude;
    //纬度半球（N：北半球；S：南半球）
    public String latitudeDirection;
    //经度
    public String longitude;
    //经度半球（E：东经；W：西经）
    public String longitudeDirection;
    //地面速率
    public String groundSpeed;
    //地面航向
    public String groundHeading;
    //UTC日期
    public String date;
    //磁偏角
    public String magneticDeclination;
    //磁偏角方向（E：东；W：西）
    public String magneticDeclinationDirection;
    //模式指示（A=自主定位，D=差分，E=估算，N=数据无效）
    public String modeIndication;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // Fewer than 13 elements returns without calling the listener, leaving any values from an
        // earlier call on this object in place.
        if (split.length < 13) return;
        utcTime = split[1];
        positionStatus = split[2];
        latitude = split[3];
        latitudeDirection = split[4];
        longitude = split[5];
        longitudeDirection = split[6];
        groundSpeed = split[7];
        groundHeading = split[8];
        date = split[9];
        magneticDeclination = split[10];
        magneticDeclinationDirection = split[11];
        modeIndication = split[12];
        // Passes this same object, so a later build2_1 call on it overwrites the values the
        // listener received.
        mTerminalListener.onRMDInfo(this);
    }
}
