// Stand-in for com.bddomain.models.entity.protocalBD3.FKIMsg (vendor BD-COM SDK), which no
// registry serves: the BDS-3 $BDFKI feedback, "$BDFKI,time,command,Y|N,suppress,wait*hh" (the
// layout the in-tree BdFkiInfo reads).
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class FKIMsg extends SentenceMsg {
    public FKIMsg(byte[] data) {
        super(data, "BDFKI");
    }

    public String getFkidata() {
        return sentence;
    }

    /** The inbound command the feedback is for, e.g. "TCQ". */
    public String getInboundEmissionType() {
        return field(2);
    }

    /** "Y" when it was sent, "N" when not. */
    public String getLaunchSituation() {
        return field(3);
    }
}
