/*
 * Turns a $BDAAM sentence into a new object holding five string fields, returning null instead
 * when fewer than six comma-separated parts arrive.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * 区域告警参数
 * 命令格式"$BDAAM,lockUp,perpendicular,circleRadius,unit,identifier"
 */
public class BDAAMInfo implements Serializable {
    public String lockUp;
    public String perpendicular;
    public String circleRadius;
    public String unit;
    public String identifier;

    public static BDAAMInfo build(String msg){
        BDAAMInfo bdaamInfo = new BDAAMInfo();
        // The -1 limit keeps empty trailing parts, so "$BDAAM,1,2,3,4," counts as six parts and
        // passes.
        String[] split = msg.split(",",-1);
        if (split.length<6) return null;
        bdaamInfo.lockUp = split[1];
        bdaamInfo.perpendicular = split[2];
        bdaamInfo.circleRadius = split[3];
        bdaamInfo.unit = split[4];
        bdaamInfo.identifier = split[5];
        return bdaamInfo;
    }
}
