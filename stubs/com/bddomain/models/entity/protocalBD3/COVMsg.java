// Stand-in for com.bddomain.models.entity.protocalBD3.COVMsg (vendor BD-COM SDK), which no registry serves:
// the $BDCOV sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class COVMsg extends SentenceMsg {
    public COVMsg(byte[] data) {
        super(data, "BDCOV");
    }
}
