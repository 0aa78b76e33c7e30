// Stand-in for com.bddomain.models.entity.protocal2_1.WAAMsg (vendor BD-COM SDK), which no registry serves:
// the $BDWAA sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class WAAMsg extends SentenceMsg {
    public WAAMsg(byte[] data) {
        super(data, "BDWAA");
    }
}
