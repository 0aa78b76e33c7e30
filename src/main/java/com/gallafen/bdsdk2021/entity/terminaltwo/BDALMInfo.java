/*
 * Parses a $BDALM almanac sentence of sixteen comma-separated values into string fields, copying
 * indexes 1 to 16 in declaration order, and passes the object to listener2_1.onALMInfo. The
 * constructor fixes the inherited TAG_2_1 to the sentence head; values stay as raw text, so
 * padding and decimal places arrive exactly as sent.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 卫星星历数据
 * 命令格式"$BDALM,statementTotal,sentencesNumber,satelliteCategory,prn,weekCount,healthy,eccentricity,baseTime,orbitalInclination,wareRate,squareRoot,approachAngle,longitude,flatAnomaly,clockParameters1,clockParameters2"
 */
public class BDALMInfo extends BDBase {

    /**
     * Both sentence counters stay strings, and nothing here checks sentencesNumber against
     * statementTotal.
     */
    public String statementTotal;// 全部语句数目
    public String sentencesNumber;// 当前语句数目，从 1 开始计数
    public String satelliteCategory;//  BDS 本版协议，本字段均为 00
    public String prn;// GPS- 00~31 BDS- 00~63
    public String weekCount;// 基准点周计数 0~255
    public String healthy;// 默认为 0，具体含义参照协议 0 健康 1 不健康
    public String eccentricity;// 轨道偏心率 小数点后 4 位，不足补零
    public String baseTime;// Toa0~995328s，不足补零
    public String orbitalInclination;// 轨道倾角 小数点后 4 位，不足补零
    public String wareRate;//  升交点赤经变化率 小数点后 4 位，不足补零
    public String squareRoot;// 平均卫星轨道椭圆短半轴 小数点后 4 位，不足补零
    public String approachAngle;// 近地点角 小数点后 4 位，不足补零
    public String longitude; // 升交点经度 0~359.9999°
    public String flatAnomaly;// 平近点角
    public String clockParameters1;// 卫星钟偏（卫星的修正量）小数点后 4 位，不足补零
    public String clockParameters2;// 卫星钟速（卫星的修正量）小数点后 4 位，不足补零

    public BDALMInfo() {
        TAG_2_1 = "$BDALM";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        // Seventeen parts are required: index 0 is the head and 1 to 16 are the fields; anything
        // shorter returns without logging or a callback.
        if (split.length < 17) return;
        statementTotal = split[1];
        sentencesNumber = split[2];
        satelliteCategory = split[3];
        prn = split[4];
        weekCount = split[5];
        healthy = split[6];
        eccentricity = split[7];
        baseTime = split[8];
        orbitalInclination = split[9];
        wareRate = split[10];
        squareRoot = split[11];
        approachAngle = split[12];
        longitude = split[13];
        flatAnomaly = split[14];
        clockParameters1 = split[15];
        clockParameters2 = split[16];
        // Logged only after every field is set, just before the listener runs.
        Log.e("$BDALM","卫星历数数据");
        listener2_1.onALMInfo(this);
    }
}
