// Stand-in for com.bddomain.models.entity.protocalBD3.GBIMsg (vendor BD-COM SDK), which no registry serves:
// the $BDGBI sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class GBIMsg extends SentenceMsg {
    public GBIMsg(byte[] data) {
        super(data, "BDGBI");
    }
}
