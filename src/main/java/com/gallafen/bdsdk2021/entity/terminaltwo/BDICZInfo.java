/*
 * Reads a user count and that many subordinate user ids from a $BDICZ sentence into a list, then
 * reports the object via listener2_1.onICZInfo.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询指定、查询所有下属用户列表
 * 命令格式"$BDICZ,userNumber,subordinateUserList"
 */
public class BDICZInfo extends BDBase {
    public int userNumber;// 00~10
    public List<String> subordinateUserList = new ArrayList<>();

    public BDICZInfo() {
        TAG_2_1 = "$BDICZ";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        if (split.length < 2) return;
        // An empty count field leaves userNumber at its previous value, 0 for a fresh object, so
        // no ids are read; a non-numeric count throws NumberFormatException.
        if (!"".equals(split[1])) userNumber = Integer.parseInt(split[1]);

        // Reads split[2] through split[userNumber+1], stopping early if the sentence carries fewer
        // entries after the count.
        for (int i = 0; i < userNumber && i + 2 < split.length; i++) {
            subordinateUserList.add(split[i + 2]);
        }
        listener2_1.onICZInfo(this);
    }
}
