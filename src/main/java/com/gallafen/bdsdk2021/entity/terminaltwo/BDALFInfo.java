package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 设置或者接收卫星提前上报的健康和星历
 * 命令格式"$BDALF,sentenceTotal,sentenceNumber,satelliteType,satelliteNumber,weekCount,satelliteHealthStatus,eccentricity,ephemerisReferenceTime,orbitalInclination,longitudeChangeRate,squareRoot,argument,longitudeOfAscendingNode,flatAnomaly,clockA0,clockA1"
 */
public class BDALFInfo extends BDBase {
    public String sentenceTotal;// 全部语句数目
    public String sentenceNumber;// 当前语句数目，从 1 开始计数
    public String satelliteType;// ID 号。 001-037 GPS；038-070 为 GLONASS; 071-109 为 BDS; 110-147 为 Galileo。
    public String satelliteNumber;//  GPS-1~37 GLONASS-38~56 BDS-72~101 GALILEO-110~174
    public String weekCount;// 基准点周计数 1~1023
    public String satelliteHealthStatus;//默认为 0，具体含义参照说明
    public String eccentricity;// 轨道偏心率 小数点后 6 位，不足补零
    public String ephemerisReferenceTime;// Toa0~599999s，不足补零
    public String orbitalInclination;// 倾角 小数点后 6 位，不足补零
    public String longitudeChangeRate;// 升交点赤经变化率 小数点后 6 位，不足补零
    public String squareRoot;// 平均卫星轨道椭圆短半轴 0.000000~8589.934591s
    public String argument;// 近地点角 小数点后 6 位，不足补零
    public String longitudeOfAscendingNode; // 升交点经度 0~359.999999°
    public String flatAnomaly;// 平近点角 0.000000~359.999999°
    public String clockA0;// 卫星钟偏 小数点后 6 位，不足补零
    public String clockA1;// 卫星钟速（卫星的修正量） 小数点后 6 位，不足补零

    public BDALFInfo() {
        TAG_2_1 = "$BDALF";
    }

    /**
     * Needs 17 fields: the header plus 16 values. Each value is copied as a raw string with no
     * range or padding check, so the ranges noted above are not enforced here. The last field is
     * stored exactly as received.
     */
    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        // The -1 limit keeps empty trailing fields. Without it, a line ending in empty clock terms
        // would fall below 17 fields and be ignored.
        String[] split = msg.split(",", -1);
        if (split.length < 17) return;
        sentenceTotal = split[1];
        sentenceNumber = split[2];
        satelliteType = split[3];
        satelliteNumber = split[4];
        weekCount = split[5];
        satelliteHealthStatus = split[6];
        eccentricity = split[7];
        ephemerisReferenceTime = split[8];
        orbitalInclination = split[9];
        longitudeChangeRate = split[10];
        squareRoot = split[11];
        argument = split[12];
        longitudeOfAscendingNode = split[13];
        flatAnomaly = split[14];
        clockA0 = split[15];
        clockA1 = split[16];
        listener2_1.onALFInfo(this);
    }
}
