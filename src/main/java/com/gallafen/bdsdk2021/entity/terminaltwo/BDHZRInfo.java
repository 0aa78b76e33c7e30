/*
 * Parses a $BDHZR receipt sentence into an id, a receipt count and five send/receipt time pairs,
 * all as strings, and hands the object to listener2_1.onHZRInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 回执信息
 * 命令格式"$BDHZR,id,numberReceipts,sendTime,receiptTime,sendTwoTime,receiptTwoTime,sendThreeTime,receiptThreeTime,sendFourTime,receiptFourTime,sendFiveTime,receiptFiveTime"
 */
public class BDHZRInfo extends BDBase {
    public String id;
    public String numberReceipts;
    public String sendTime;
    public String receiptTime;
    public String sendTwoTime;
    public String receiptTwoTime;
    public String sendThreeTime;
    public String receiptThreeTime;
    public String sendFourTime;
    public String receiptFourTime;
    public String sendFiveTime;
    public String receiptFiveTime;

    public BDHZRInfo(){
        TAG_2_1 = "$BDHZR";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        // The log line runs before the length check, so it appears even for sentences that are
        // then rejected.
        Log.e("$BDHZR","查询回执的信息");
        String[] split = msg.split(",",-1);
        // Thirteen parts are needed; all five pairs are read whatever numberReceipts says, so
        // pairs beyond the count are still copied as whatever text they hold.
        if (split.length<13) return;
        id = split[1];
        numberReceipts = split[2];
        sendTime = split[3];
        receiptTime = split[4];
        sendTwoTime = split[5];
        receiptTwoTime = split[6];
        sendThreeTime = split[7];
        receiptThreeTime = split[8];
        sendFourTime = split[9];
        receiptFourTime = split[10];
        sendFiveTime = split[11];
        receiptFiveTime = split[12];
        listener2_1.onHZRInfo(this);
    }
}
