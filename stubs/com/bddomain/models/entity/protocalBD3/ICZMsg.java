// Stand-in for com.bddomain.models.entity.protocalBD3.ICZMsg (vendor BD-COM SDK), which no registry serves:
// the $BDICZ sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class ICZMsg extends SentenceMsg {
    public ICZMsg(byte[] data) {
        super(data, "BDICZ");
    }
}
