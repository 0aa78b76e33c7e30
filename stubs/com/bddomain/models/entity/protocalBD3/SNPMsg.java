// Stand-in for com.bddomain.models.entity.protocalBD3.SNPMsg (vendor BD-COM SDK), which no registry serves:
// the $BDSNP sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class SNPMsg extends SentenceMsg {
    public SNPMsg(byte[] data) {
        super(data, "BDSNP");
    }
}
