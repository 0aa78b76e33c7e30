// Stand-in for com.bddomain.models.entity.protocalBD3.QRIMsg (vendor BD-COM SDK), which no registry serves:
// the $BDQRI sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class QRIMsg extends SentenceMsg {
    public QRIMsg(byte[] data) {
        super(data, "BDQRI");
    }
}
