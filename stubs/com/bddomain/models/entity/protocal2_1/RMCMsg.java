// Stand-in for com.bddomain.models.entity.protocal2_1.RMCMsg (vendor BD-COM SDK), which no registry serves:
// the $GNRMC sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class RMCMsg extends SentenceMsg {
    public RMCMsg(byte[] data) {
        super(data, "GNRMC");
    }
}
