/*
 * Parses a terminal parameter query reply into six string fields and passes the filled instance to
 * onZDXInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Description : 终端参数查询
 */
public class BDZDXInfo extends BDBase {
    {
        TAG_2_1 = "$BDZDX";
    }

    //卡号
    public String number;
    //电量等级
    public String batteryPower;
    //电源状态
    public String powerCondition;
    //服务频度
    public String serviceFrequency;
    //IC卡等级
    public String iCCardLevel;
    //通信过度长度等级
    public String communicationLength;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // Requires 7 elements; with -1 as the limit, trailing empty fields still count, so
        // "h,1,,,,," passes with five empty values.
        if (split.length < 7) return;

        number = split[1];
        batteryPower = split[2];
        powerCondition = split[3];
        serviceFrequency = split[4];
        iCCardLevel = split[5];
        communicationLength = split[6];
        // Called only after all six fields are assigned.
        mTerminalListener.onZDXInfo(this);
    }
}
