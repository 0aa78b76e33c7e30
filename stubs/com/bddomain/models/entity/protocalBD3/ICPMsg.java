// Stand-in for com.bddomain.models.entity.protocalBD3.ICPMsg (vendor BD-COM SDK), which no
// registry serves: the BDS-3 $BDICP card information (field positions as the in-tree BdIcpInfo
// reads them: 1 ID, 6 secret identity, 14 RDSS service frequency, 15 RDSS length level).
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

public class ICPMsg extends SentenceMsg {
    public ICPMsg(byte[] data) {
        super(data, "BDICP");
    }

    public String getIcpdata() {
        return sentence;
    }

    public String getIDNumber() {
        return field(1);
    }

    public String getASecretIdentity() {
        return field(6);
    }

    public String getRDSS_ServiceFrequency() {
        return field(14);
    }

    public String getRDSS_CommunicationLengthLevel() {
        return field(15);
    }
}
