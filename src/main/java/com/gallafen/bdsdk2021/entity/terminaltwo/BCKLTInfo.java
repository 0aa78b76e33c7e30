/*
 * Parses a $BDKLT sentence into four string fields and passes the filled object to
 * listener2_1.onKLTInfo; the constructor sets the inherited TAG_2_1 to the sentence head.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 下属用户指令识别
 * 命令格式"$BDKLT,sign,id,messageType,content"
 */
public class BCKLTInfo extends BDBase {
    public String sign;// 0 ~ F
    public String id;// 0~0xFFFFFFFF
    public String messageType;// 0~0xFFFF
    public String content;

    public BCKLTInfo(){
        TAG_2_1 = "$BDKLT";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        Log.e("$BDKLT","下属用户指令识别");
        // A limit of -1 keeps trailing empty fields, so "$BDKLT,1,2,3," still yields five parts
        // with content set to an empty string.
        String[] split = msg.split(",",-1);
        if (split.length<5) return;
        sign = split[1];// 0 ~ F
        id = split[2];// 0~0xFFFFFFFF
        messageType = split[3];// 0~0xFFFF
        content = split[4];
        listener2_1.onKLTInfo(this);
    }
}
