// Stand-in for com.bddomain.models.entity.protocalBD3.EPIMsg (vendor BD-COM SDK), which no registry serves:
// the $BDEPI sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class EPIMsg extends SentenceMsg {
    public EPIMsg(byte[] data) {
        super(data, "BDEPI");
    }
}
