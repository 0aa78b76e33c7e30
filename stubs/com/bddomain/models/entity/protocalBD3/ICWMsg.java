// Stand-in for com.bddomain.models.entity.protocalBD3.ICWMsg (vendor BD-COM SDK), which no registry serves:
// the $BDICW sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class ICWMsg extends SentenceMsg {
    public ICWMsg(byte[] data) {
        super(data, "BDICW");
    }
}
