/*
 * Extracts satellite, frequency, channel, branch and navigation text from a $BDECT sentence and
 * reports them through listener2_1.onECTInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 基于ASCII码字符格式的原始导航信息返回命令
 * 命令格式"$BDECT,satelliteNumber,frequency,channelNumber,branchRoad,navigationInfo"
 */
public class BDECTInfo extends BDBase {
    public String satelliteNumber;// 0x01~0xff
    public String frequency;//  B1I： 01 B2I： 02
    public String channelNumber;// 0x01~0x0C
    public String branchRoad;
    public String navigationInfo;//长度取决于支路

    public BDECTInfo() {
        TAG_2_1 = "$BDECT";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",",-1);
        // Fewer than six parts returns without a log line or callback.
        if (split.length<6) return;
        satelliteNumber = split[1];
        frequency = split[2];
        channelNumber = split[3];
        branchRoad = split[4];
        // Only the text between the fifth comma and the next one is kept, so any further
        // comma-separated parts are dropped.
        navigationInfo = split[5];
        Log.e("$BDECT","原始导航信息");
        listener2_1.onECTInfo(this);
    }
}
