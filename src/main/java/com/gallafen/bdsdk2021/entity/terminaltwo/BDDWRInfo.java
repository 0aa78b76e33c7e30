/*
 * Breaks a $BDDWR position answer into fifteen string fields, taken from indexes 1 to 15 in order,
 * and passes the filled object to listener2_1.onDWRInfo. The constructor sets the inherited
 * TAG_2_1 to the sentence head; coordinates, heights and units are kept as the raw text of the
 * sentence.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 基于ASCII码字符格式的定位信息应答
 * 命令格式"$BDDWR,locationInfoType,id,positioningTime,latitude,latitudeDirection,longitude,longitudeDirection,groundHeight,geodeticUnit,abnormalElevation,elevationUnit,precisionIndication,emergencyLocationInstructions,MultiValueIndication,elevationTypeIndication"
 */
public class BDDWRInfo extends BDBase {
    /**
     * Only the code for a failed fix is noted; the value is stored as sent and is never checked
     * here.
     */
    public String locationInfoType;//00定位不成功
    public String id;
    public String positioningTime;
    public String latitude;
    public String latitudeDirection;
    public String longitude;
    public String longitudeDirection;
    public String groundHeight;
    public String geodeticUnit;
    public String abnormalElevation;
    public String elevationUnit;
    public String precisionIndication;
    public String emergencyLocationInstructions;
    public String MultiValueIndication;
    public String elevationTypeIndication;

    public BDDWRInfo(){
        TAG_2_1 = "$BDDWR";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",",-1);
        // Sixteen parts are needed to reach index 15; the -1 split limit keeps empty trailing
        // fields, so a sentence ending in commas still counts.
        if (split.length<16) return;
        locationInfoType = split[1];
        id = split[2];
        positioningTime = split[3];
        latitude = split[4];
        latitudeDirection = split[5];
        longitude = split[6];
        longitudeDirection = split[7];
        groundHeight = split[8];
        geodeticUnit = split[9];
        abnormalElevation = split[10];
        elevationUnit = split[11];
        precisionIndication = split[12];
        emergencyLocationInstructions = split[13];
        MultiValueIndication = split[14];
        elevationTypeIndication = split[15];
        listener2_1.onDWRInfo(this);
    }
}
