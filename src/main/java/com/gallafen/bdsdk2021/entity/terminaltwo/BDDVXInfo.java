/*
 * Reads the output mode from a $BDDVX sentence into an int, which starts at 1, and reports it via
 * listener2_1.onDVXInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 位置报告输出模式控制
 * 命令格式"$BDDVX,md"
 */
public class BDDVXInfo extends BDBase {
    public int md = 1;

    public BDDVXInfo(){
        TAG_2_1 = "$BDDVX";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",",-1);
        if (split.length<2) return;
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric field, and then
        // no callback runs.
        md = Integer.parseInt(split[1]);
        listener2_1.onDVXInfo(this);
    }
}
