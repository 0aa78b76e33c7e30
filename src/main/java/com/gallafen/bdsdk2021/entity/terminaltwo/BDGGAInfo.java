/*
 * Parses a $BDGGA time, position and fix-quality sentence into fourteen string fields, mapped from
 * indexes 1 to 14, and reports them through listener2_1.onGGAInfo. The constructor sets the
 * inherited TAG_2_1 to "$BDGGA", while TAG_GN holds the "$GNGGA" head as a separate constant.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 时间、位置、质量指标输出
 * 命令格式"$BDGGA,positioningMoment,latitude,latitudeDirection,longitude,longitudeDirection,statusIndication,visibleSatellite,hdop,antennaHeight,antennaHeightUnit,abnormalElevation,satelliteSigLockStatusUnit,differentialDataAge,differentialStationID"
 */
public class BDGGAInfo extends BDBase {
    public String positioningMoment;//当前位置和信号状态的时间 hhmmss.00
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String statusIndication;//  0-00 无效解 1-单点定位解 2-DPGS解
    public String visibleSatellite;// 00 可见卫星数目(当前)
    public String hdop;
    public String antennaHeight;
    public String antennaHeightUnit;//M
    public String abnormalElevation;
    public String satelliteSigLockStatusUnit;//M
    public String differentialDataAge;
    public String differentialStationID;
    public static final String TAG_GN = "$GNGGA";

    public BDGGAInfo() {
        TAG_2_1 = "$BDGGA";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        // Fifteen parts cover the head plus fourteen fields; a shorter sentence returns silently
        // and leaves the values from any earlier call on this instance.
        if (split.length < 15) return;

        // 当前位置和信号状态的时间
        positioningMoment = split[1];
        latitude = split[2];
        latitudeDirection = split[3];
        longitude = split[4];
        longitudeDirection = split[5];
        // Kept as raw text with no numeric check, so an empty field stays an empty string.
        statusIndication = split[6];
        visibleSatellite = split[7];
        hdop = split[8];
        antennaHeight = split[9];
        antennaHeightUnit = split[10];
        abnormalElevation = split[11];
        satelliteSigLockStatusUnit = split[12];
        differentialDataAge = split[13];
        differentialStationID = split[14];
        listener2_1.onGGAInfo(this);
    }
}
