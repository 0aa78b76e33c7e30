/*
 * Reads volume and play mode from a $BDADX sentence into string fields and reports the object
 * through listener2_1.onBDADXInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 星宇语音设置返回
 * 命令格式"$BDADX,volume,cmdVoiceSendEN,playMode"
 */
public class BDADXInfo extends BDBase {
    public String volume;// 0~100
    public String playMode;// 0,1 不循环播放,循环播放

    public BDADXInfo(){
        TAG_2_1 = "$BDADX";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",",-1);
        if (split.length<4) return;
        volume = split[1];
        // Play mode sits at index 3; the part at index 2 is not stored, yet it still counts toward
        // the four-part minimum.
        playMode = split[3];
        Log.e("$BDADX:","星宇语音设置返回");
        listener2_1.onBDADXInfo(this);
    }
}
