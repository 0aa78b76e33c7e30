package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 当前卫星信息
 * 命令格式"XXGSV,satellitesType,totalNumber,statementNumber,satellitesNumber,sv1,elv1,azl1,cno1,sv2,elv2,azl2,cno2,sv3,elv3,azl3,cno3,sv4,elv4,azl4,cno4"
 * 示例：
 * $BDGSV,2,1,08,06,,,23,07,68,015,,,,,,,,,,,*7b
 * $GPGSV,2,2,08,30,,,22,08,28,144,38,18,10,137,27,15,05,183,26, *64
 */
public class BDGSVInfo extends BDBase {

    /**
     * Unlike every other field, this holds split[0], the whole header such as "$GPGSV". It is the
     * only field that tells the satellite systems apart.
     */
    public String satellitesType;//  BD $BDGSV ; GPS $GPGSV  ; GLONASS $GLGSV ;Galileo $GAGSV; QZSS $PQGSV ;所有系统 $GBGSV
    public String totalNumber;// 1~9
    public String statementNumber;// 当前语句编号，从 1 开始数起
    public String satellitesNumber;// 可视卫星总数 00~99，不足 2 位前面补零
    public String sv1;// 1#可视卫星号 00~99，未使用则暂位
    public String elv1;// 1#卫星仰角 度 00~99，不足 2 位前面补零，未使用则暂位
    public String azl1;// 1#卫星方位角 度 000~359，不足 3 位前面补零，未使用则暂位
    public String cno1;// 1#卫星载噪比 dB 00~99，不足两位前面补零，未使用则暂位
    public String sv2;// 2#可视卫星号 00~99，未使用则暂位
    public String elv2;// 2#卫星仰角 度 00~99，不足 2 位前面补零，未使用则暂位
    public String azl2;// 2#卫星方位角 度 000~359，不足 3 位前面补零，未使用则暂位
    public String cno2;// 2#卫星载噪比 dB 00~99，不足两位前面补零，未使用则暂位
    public String sv3;// 3#可视卫星号 00~99，未使用则暂位
    public String elv3;// 3#卫星仰角 度 00~99，不足 2 位前面补零，未使用则暂位
    public String azl3;// 3#卫星方位角 度 000~359，不足 3 位前面补零，未使用则暂位
    public String cno3;// 3#卫星载噪比 dB 00~99，不足两位前面补零，未使用则暂位
    public String sv4;// 4#可视卫星号 00~99，未使用则暂位
    public String elv4;// 4#卫星仰角 度 00~99，不足 2 位前面补零，未使用则暂位
    public String azl4;// 4#卫星方位角 度 000~359，不足 3 位前面补零，未使用则暂位
    public String cno4;// 4#卫星载噪比 dB 00~99，不足两位前面补零，未使用则暂位

    public BDGSVInfo() {
        TAG_2_1 = "$BDGSV";
    }

    /**
     * Needs 20 fields: the header, three counts, then four satellite groups of 4 fields each. In
     * the second example the last group gives sv4="15", elv4="05", azl4="183" and cno4="26". The
     * trailing " *64" lands in field 20, which is not stored. Empty placeholders stay "".
     */
    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        if (split.length < 20) return;
        satellitesType = split[0];
        totalNumber = split[1];
        statementNumber = split[2];
        satellitesNumber = split[3];
        sv1 = split[4];
        elv1 = split[5];
        azl1 = split[6];
        cno1 = split[7];
        sv2 = split[8];
        elv2 = split[9];
        azl2 = split[10];
        cno2 = split[11];
        sv3 = split[12];
        elv3 = split[13];
        azl3 = split[14];
        cno3 = split[15];
        sv4 = split[16];
        elv4 = split[17];
        azl4 = split[18];
        cno4 = split[19];
        listener2_1.onGSVInfo(this);
    }

    /**
     * These are alternate headers for the same layout. Parsing is identical for each, and only
     * satellitesType differs.
     */
    public static final String TAG_GP = "$GPGSV";
    public static final String TAG_GL = "$GLGSV";
    public static final String TAG_GA = "$GAGSV";
    public static final String TAG_PQ = "$PQGSV";
    public static final String TAG_GB = "$GBGSV";
}
