// Stand-in for com.bddomain.models.entity.protocalBD3.LZPMsg (vendor BD-COM SDK), which no registry serves:
// the $BDLZP sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class LZPMsg extends SentenceMsg {
    public LZPMsg(byte[] data) {
        super(data, "BDLZP");
    }
}
