// Stand-in for com.bddomain.models.entity.protocal2_1.ICIMsg (vendor BD-COM SDK), which no
// registry serves: the RDSS 2.1 $BDICI card information,
// "$BDICI,card,serial,broadcast,feature,frequency,level,encryption,subordinates*hh".
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class ICIMsg extends SentenceMsg {
    public ICIMsg(byte[] data) {
        super(data, "BDICI");
    }

    public String getIciStr() {
        return sentence;
    }

    public String getICnum() {
        return field(1);
    }

    public String getFreq() {
        return field(5);
    }

    public String getLevel() {
        return field(6);
    }
}
