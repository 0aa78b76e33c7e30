/*
 * Stand-in for the vendor BD-COM SDK listener (com.example.bdcomsdk, a PDA maker's library that no
 * registry serves): the byte and text callbacks and the typed callbacks (com.bddomain message
 * classes) that its implementer, BDNotificationManager, overrides; a typed callback does nothing
 * unless overridden.
 */
package com.example.bdcomsdk.impl;

import com.bddomain.models.entity.protocal2_1.BSIMsg;
import com.bddomain.models.entity.protocal2_1.DWRMsg;
import com.bddomain.models.entity.protocal2_1.FKIMsg;
import com.bddomain.models.entity.protocal2_1.GGAMsg;
import com.bddomain.models.entity.protocal2_1.ICIMsg;
import com.bddomain.models.entity.protocal2_1.RMCMsg;
import com.bddomain.models.entity.protocal2_1.TXRMsg;
import com.bddomain.models.entity.protocal2_1.WAAMsg;
import com.bddomain.models.entity.protocalBD3.ACKMsg;
import com.bddomain.models.entity.protocalBD3.COVMsg;
import com.bddomain.models.entity.protocalBD3.DTIMsg;
import com.bddomain.models.entity.protocalBD3.EPIMsg;
import com.bddomain.models.entity.protocalBD3.GBIMsg;
import com.bddomain.models.entity.protocalBD3.GXPMsg;
import com.bddomain.models.entity.protocalBD3.IBDMsg;
import com.bddomain.models.entity.protocalBD3.ICGMsg;
import com.bddomain.models.entity.protocalBD3.ICPMsg;
import com.bddomain.models.entity.protocalBD3.ICWMsg;
import com.bddomain.models.entity.protocalBD3.ICZMsg;
import com.bddomain.models.entity.protocalBD3.LZPMsg;
import com.bddomain.models.entity.protocalBD3.MCHMsg;
import com.bddomain.models.entity.protocalBD3.OBDMsg;
import com.bddomain.models.entity.protocalBD3.PWIMsg;
import com.bddomain.models.entity.protocalBD3.QPIMsg;
import com.bddomain.models.entity.protocalBD3.QRIMsg;
import com.bddomain.models.entity.protocalBD3.SNPMsg;
import com.bddomain.models.entity.protocalBD3.TCIMsg;
import com.bddomain.models.entity.protocalBDHZ.BDHZMsg;

public interface AgentCOMListener {

    default void onBDTXR(TXRMsg txrMsg) {
    }

    default void onBDBSI(BSIMsg bsiMsg) {
    }

    default void onBDICI(ICIMsg iciMsg) {
    }

    default void onBDFKI(FKIMsg fkiMsg) {
    }

    default void onBDFKI(com.bddomain.models.entity.protocalBD3.FKIMsg fkiMsg) {
    }

    default void onBDICP(ICPMsg icpMsg) {
    }

    default void onBDPWI(PWIMsg pwiMsg) {
    }

    default void onBDTCI(TCIMsg tciMsg) {
    }

    default void onBDACK(ACKMsg ackMsg) {
    }

    default void onBDCOV(COVMsg covMsg) {
    }

    default void onBDGBI(GBIMsg gbiMsg) {
    }

    default void onBDIBD(IBDMsg ibdMsg) {
    }

    default void onBDICZ(ICZMsg iczMsg) {
    }

    default void onBDICW(ICWMsg icwMsg) {
    }

    default void onBDOBD(OBDMsg obdMsg) {
    }

    default void onBDMCH(MCHMsg mchMsg) {
    }

    default void onBDSNP(SNPMsg snpMsg) {
    }

    default void onBDEPI(EPIMsg epiMsg) {
    }

    default void onBDGXP(GXPMsg gxpMsg) {
    }

    default void onBDDTI(DTIMsg dtiMsg) {
    }

    default void onBDDWR(DWRMsg dwrMsg) {
    }

    default void onBDHZ(BDHZMsg bdhzMsg) {
    }

    default void onBDQPI(QPIMsg qpiMsg) {
    }

    default void onBDICG(ICGMsg icgMsg) {
    }

    default void onBDQRI(QRIMsg qriMsg) {
    }

    default void onBDLZP(LZPMsg lzpMsg) {
    }

    default void onGGA(GGAMsg ggaMsg) {
    }

    default void onWAA(WAAMsg waaMsg) {
    }

    default void onRMC(RMCMsg rmcMsg) {
    }

    void onStrSend(String msg);

    void onStrBDRec(byte[] strBytes);

    void onStrRec(byte[] strBytes);

    void onStrGpsRec(byte[] strBytes);

    void onBDERR();
}
