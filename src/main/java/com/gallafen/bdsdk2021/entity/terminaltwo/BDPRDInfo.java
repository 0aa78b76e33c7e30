/*
 * Builds an object from a receive-frequency sentence holding the main frequency indicator, ranging
 * type, twelve channel values and an output frequency, all kept as strings; fewer than sixteen
 * parts yield null.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import java.io.Serializable;

/**
 * 接收频点信息
 * 命令格式"$PRD,frequencyPointNumber,rangingType,Channel1,Channel2,Channel3,Channel4,Channel5,Channel6,Channel7,Channel8,Channel9,Channel10,Channel11,Channel12,outputFrequency"
 */
public class BDPRDInfo implements Serializable {
    public String frequencyPointNumber;// 主频点指示
    public String rangingType;// 测距类型
    public String Channel1;// 1 通道
    public String Channel2;// 2 通道
    public String Channel3;// 3 通道
    public String Channel4;// 4 通道
    public String Channel5;// 5 通道
    public String Channel6;// 6 通道
    public String Channel7;// 7 通道
    public String Channel8;// 8 通道
    public String Channel9;// 9 通道
    public String Channel10;// 10 通道
    public String Channel11;// 11 通道
    public String Channel12;// 12 通道
    public String outputFrequency;//  输出频率

    public static BDPRDInfo build(String msg){
        BDPRDInfo bdprdInfo = new BDPRDInfo();
        String[] split = msg.split(",",-1);
        // Sixteen parts cover the head at index 0 plus fifteen fields; the -1 split limit keeps
        // empty trailing channels, so a sentence ending in commas still passes.
        if (split.length<16) return null;
        bdprdInfo.frequencyPointNumber =split[1];
        bdprdInfo.rangingType =split[2];
        // Channels map in order from index 3 to 14, so Channel n comes from index n + 2; for
        // example, Channel12 comes from index 14.
        bdprdInfo.Channel1 =split[3];
        bdprdInfo.Channel2 =split[4];
        bdprdInfo.Channel3 =split[5];
        bdprdInfo.Channel4 =split[6];
        bdprdInfo.Channel5 =split[7];
        bdprdInfo.Channel6 =split[8];
        bdprdInfo.Channel7 =split[9];
        bdprdInfo.Channel8 =split[10];
        bdprdInfo.Channel9 =split[11];
        bdprdInfo.Channel10 =split[12];
        bdprdInfo.Channel11 =split[13];
        bdprdInfo.Channel12 =split[14];
        bdprdInfo.outputFrequency =split[15];
        return bdprdInfo;
    }
}
