// Stand-in for com.bddomain.models.entity.protocalBD3.DTIMsg (vendor BD-COM SDK), which no registry serves:
// the $BDDTI sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class DTIMsg extends SentenceMsg {
    public DTIMsg(byte[] data) {
        super(data, "BDDTI");
    }
}
