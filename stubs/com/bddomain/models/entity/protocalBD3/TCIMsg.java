// Stand-in for com.bddomain.models.entity.protocalBD3.TCIMsg (vendor BD-COM SDK), which no
// registry serves: the BDS-3 $BDTCI received message, "$BDTCI,sender,receiver,frequency point,
// time,coding,SDID,data*hh" (the layout the in-tree BdTciInfo reads).
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class TCIMsg extends SentenceMsg {
    public TCIMsg(byte[] data) {
        super(data, "BDTCI");
    }

    public String getTcidata() {
        return sentence;
    }

    public String getTransmittingTheID() {
        return field(1);
    }

    public String getCodingCategories() {
        return field(5);
    }

    public String getCommunicationData() {
        return field(7);
    }
}
