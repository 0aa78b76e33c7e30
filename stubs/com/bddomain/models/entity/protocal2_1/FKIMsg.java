// Stand-in for com.bddomain.models.entity.protocal2_1.FKIMsg (vendor BD-COM SDK), which no
// registry serves: the RDSS 2.1 $BDFKI feedback, "$BDFKI,command,Y|N,frequency,suppress,wait*hh".
package com.bddomain.models.entity.protocal2_1;

import com.bddomain.models.entity.SentenceMsg;

public class FKIMsg extends SentenceMsg {
    public FKIMsg(byte[] data) {
        super(data, "BDFKI");
    }

    public String getFkidata() {
        return sentence;
    }

    /** True when the command was executed ("Y"). */
    public boolean getComExeSituation() {
        return "Y".equals(field(2));
    }
}
