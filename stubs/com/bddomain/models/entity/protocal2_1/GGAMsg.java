// Stand-in for com.bddomain.models.entity.protocal2_1.GGAMsg (vendor BD-COM SDK), which no registry serves:
// the $GNGGA sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class GGAMsg extends SentenceMsg {
    public GGAMsg(byte[] data) {
        super(data, "GNGGA");
    }
}
