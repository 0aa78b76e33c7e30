package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Description : 时间与日期信息
 */
public class BDZDAInfo extends BDBase {
    {
        TAG_2_1 = "$BDZDA";
    }

    //用于识别设备工作模式
    public String modeIndication;
    //UTC时间
    public String utcTime;
    //日
    public String day;
    //月
    public String month;
    //年
    public String year;
    //本地时区
    public String localTimeZone;
    //UTC时间差（分）
    public String minuteDifference;
    //时间精度
    public String timingCorrectionValue;
    //时间精度底
    public String correctionValue;
    //精度指示
    public String precisionIndication;
    //接收机状态
    public String satelliteSigLockStatus;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // With 6 or 7 fields, only the five leading values are stored. The check below then
        // returns without notifying the listener.
        if (split.length >= 6 && split.length < 8) {
            modeIndication = split[1];
            utcTime = split[2];
            day = split[3];
            month = split[4];
            year = split[5];
        }
        // Only sentences with 12 or more fields reach the listener. Lengths 8 to 11 change
        // nothing.
        if (split.length < 12) return;
        modeIndication = split[1];
        utcTime = split[2];
        day = split[3];
        month = split[4];
        year = split[5];
        localTimeZone = split[6];
        minuteDifference = split[7];
        timingCorrectionValue = split[8];
        correctionValue = split[9];
        precisionIndication = split[10];
        satelliteSigLockStatus = split[11];
        mTerminalListener.onZDAInfo(this);
    }
}
