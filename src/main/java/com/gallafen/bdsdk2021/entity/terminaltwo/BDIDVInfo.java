/*
 * Builds a new object from an interference-detection sentence, copying seven comma-separated
 * values into private string fields, or returns null when fewer than eight parts arrive.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * 在BD或GPS频率的窄带干扰检测
 * 命令格式"$IDV,numberOfSentences,statementNumber,numberOfDisturbances,interferenceType,InterferenceFrequency,InterfereWithBroadband,InterferencePower"
 */
public class BDIDVInfo implements Serializable {
    private String numberOfSentences;// 全部语句数目
    private String statementNumber;// 当前语句数目，从 1 开始计数
    private String numberOfDisturbances; // 干扰个数
    private String interferenceType;//  干扰频点类型：0：窄带， 1：宽带， 2：正常；
    private String InterferenceFrequency;//  频点频率 示例：10000（整数以 khz 为单位，两位小数以 Mhz 为单位）
    private String InterfereWithBroadband;// 干扰带宽单位为 khz
    private String InterferencePower;// 干扰信号功率单位为 dBW

    public static BDIDVInfo build(String msg){
        // The object is created before the length check, so a short sentence still allocates it,
        // but only null reaches the caller.
        BDIDVInfo bdidvInfo = new BDIDVInfo();
        String[] split = msg.split(",",-1);
        // Index 0 is the head; indexes 1 to 7 map to the fields in declaration order.
        if (split.length<8) return null;
        bdidvInfo.numberOfSentences =split[1];
        bdidvInfo.statementNumber =split[2];
        bdidvInfo.numberOfDisturbances =split[3];
        bdidvInfo.interferenceType =split[4];
        bdidvInfo.InterferenceFrequency =split[5];
        bdidvInfo.InterfereWithBroadband =split[6];
        bdidvInfo.InterferencePower =split[7];
        return bdidvInfo;
    }
}
