/*
 * Parses an overboard alarm parameter sentence into five string fields, notifies the listener
 * through onWAXInfo, then writes an error-level log line.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Description : 落水报警参数信息
 */
public class BDWAXInfo extends BDBase {
    {
        TAG_2_1 = "$BDWAX";
    }

    //卡号
    public String cardNumber;
    //开机时刻
    public String startTime;
    //前60 分钟发射频度，单位分钟
    public String sixtyMinutesFrequency;
    //60 分钟之后的发射频度，单位分钟
    public String afterSixtyMinutesFrequency;
    //报警发射内容
    public String content;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // Needs 6 elements for indices 1 to 5; shorter input returns before any field or the
        // listener is touched.
        if (split.length < 6) return;
        cardNumber = split[1];
        startTime = split[2];
        sixtyMinutesFrequency = split[3];
        afterSixtyMinutesFrequency = split[4];
        content = split[5];
        // The listener runs before the log call, so an exception thrown in it skips the log.
        mTerminalListener.onWAXInfo(this);
        Log.e("$BDMSH:", "落水报警参数信息");
    }

}
