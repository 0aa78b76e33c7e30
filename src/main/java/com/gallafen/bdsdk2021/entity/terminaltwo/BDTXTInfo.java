/*
 * Parses a text message sentence into four string fields and reports the instance to the listener
 * through onTXTInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Description : 发送信息
 */
public class BDTXTInfo extends BDBase {
    {
        TAG_2_1 = "$BDTXT";
    }

    //总句数
    public String totalNumber;
    //句子编号
    public String sentenceNumber;
    //消息标志
    public String textIdentifier;
    //发送信息
    public String textMessage;

    @Override
    public void build2_1(String targetSentence, TerminalListener2_1 mTerminalListener) {
        String[] split = targetSentence.split(",", -1);
        // Under 5 elements returns with no listener call; elements after index 4 are not read.
        if (split.length < 5) return;
        totalNumber = split[1];
        sentenceNumber = split[2];
        textIdentifier = split[3];
        textMessage = split[4];
        mTerminalListener.onTXTInfo(this);
    }
}
