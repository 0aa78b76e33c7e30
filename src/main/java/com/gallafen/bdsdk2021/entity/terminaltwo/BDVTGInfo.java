package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Description : 航向与地面速度信息
 */
public class BDVTGInfo extends BDBase {
    {
        // A bare "VTG" tag, with no talker prefix.
        TAG_2_1 = "$BDVTG";
    }

    //航向，以真北为参考基准
    public String trueNorth;
    //真北参考标识
    public String trueNorthReference;
    //航向，以磁北为参考基准
    public String magneticNorth;
    //磁北参考标识
    public String magneticNorthReference;
    //速度，节，Knots
    public String groundSpeed;
    //速度单位，节，Knots
    public String speedUnit;
    //速度，公里/小时
    public String groundSpeed2;
    //速度单位，公里/小时
    public String speedUnit2;
    //模式指示
    public String modeIndicator;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // At least 10 fields are required, since indices 1–9 are read. A shorter sentence
        // is dropped with no listener call.
        if (split.length < 10) return;
        trueNorth = split[1];
        trueNorthReference = split[2];
        magneticNorth = split[3];
        magneticNorthReference = split[4];
        groundSpeed = split[5];
        speedUnit = split[6];
        groundSpeed2 = split[7];
        speedUnit2 = split[8];
        modeIndicator = split[9];
        // Logs at error level on every accepted sentence.
        Log.e("$BDVTG", "航迹向和地速");
        // The listener runs only after all nine fields are set.
        mTerminalListener.onVTGInfo(this);
    }
}
