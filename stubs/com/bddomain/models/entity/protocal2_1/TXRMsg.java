// Stand-in for com.bddomain.models.entity.protocal2_1.TXRMsg (vendor BD-COM SDK), which no
// registry serves: the RDSS 2.1 $BDTXR received message,
// "$BDTXR,type,sender,form,time,content*hh".
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class TXRMsg extends SentenceMsg {
    public TXRMsg(byte[] data) {
        super(data, "BDTXR");
    }

    public String getTxrStr() {
        return sentence;
    }

    public String getUserID() {
        return field(2);
    }

    public String getMsgContent() {
        return field(5);
    }
}
