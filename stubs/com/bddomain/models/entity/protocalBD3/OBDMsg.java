// Stand-in for com.bddomain.models.entity.protocalBD3.OBDMsg (vendor BD-COM SDK), which no registry serves:
// the $BDOBD sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class OBDMsg extends SentenceMsg {
    public OBDMsg(byte[] data) {
        super(data, "BDOBD");
    }
}
