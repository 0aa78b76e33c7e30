// Stand-in for com.bddomain.models.entity.protocalBD3.IBDMsg (vendor BD-COM SDK), which no registry serves:
// the $BDIBD sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class IBDMsg extends SentenceMsg {
    public IBDMsg(byte[] data) {
        super(data, "BDIBD");
    }
}
