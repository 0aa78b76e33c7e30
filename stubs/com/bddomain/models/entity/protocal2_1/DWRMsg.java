// Stand-in for com.bddomain.models.entity.protocal2_1.DWRMsg (vendor BD-COM SDK), which no registry serves:
// the $BDDWR sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class DWRMsg extends SentenceMsg {
    public DWRMsg(byte[] data) {
        super(data, "BDDWR");
    }
}
