// Stand-in for com.bddomain.models.entity.protocalBD3.MCHMsg (vendor BD-COM SDK), which no registry serves:
// the $BDMCH sentence. BDNotificationManager only takes it as a callback parameter.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class MCHMsg extends SentenceMsg {
    public MCHMsg(byte[] data) {
        super(data, "BDMCH");
    }
}
