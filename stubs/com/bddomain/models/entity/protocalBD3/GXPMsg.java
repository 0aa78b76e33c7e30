// Stand-in for com.bddomain.models.entity.protocalBD3.GXPMsg (vendor BD-COM SDK), which no registry serves:
// the $BDGXP sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class GXPMsg extends SentenceMsg {
    public GXPMsg(byte[] data) {
        super(data, "BDGXP");
    }
}
