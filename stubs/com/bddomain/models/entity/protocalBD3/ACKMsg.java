// Stand-in for com.bddomain.models.entity.protocalBD3.ACKMsg (vendor BD-COM SDK), which no registry serves:
// the $BDACK sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class ACKMsg extends SentenceMsg {
    public ACKMsg(byte[] data) {
        super(data, "BDACK");
    }
}
