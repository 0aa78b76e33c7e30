// Stand-in for com.bddomain.models.entity.protocalBD3.ICGMsg (vendor BD-COM SDK), which no registry serves:
// the $BDICG sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class ICGMsg extends SentenceMsg {
    public ICGMsg(byte[] data) {
        super(data, "BDICG");
    }
}
