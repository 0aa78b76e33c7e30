// Stand-in for com.bddomain.models.entity.protocalBDHZ.BDHZMsg (vendor BD-COM SDK), which no registry serves:
// the $BDHZ sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBDHZ;

import com.bddomain.models.entity.SentenceMsg;

public class BDHZMsg extends SentenceMsg {
    public BDHZMsg(byte[] data) {
        super(data, "BDHZ");
    }
}
