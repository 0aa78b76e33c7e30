// Stand-in for com.bddomain.models.entity.protocalBD3.QPIMsg (vendor BD-COM SDK), which no registry serves:
// the $BDQPI sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class QPIMsg extends SentenceMsg {
    public QPIMsg(byte[] data) {
        super(data, "BDQPI");
    }
}
