/*
 * Parses a satellite-selection sentence into mode, selection type, twelve PRN slots and three
 * dilution values, all as strings, and reports the object through listener2_1.onGSAInfo. The
 * constructor sets TAG_2_1 to "$BDGSA", while TAG_GP keeps the "$GPGSA" head as a separate
 * constant.
 */
package com.gallafen.bdsdk2021.entity.terminaltwo;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 当前卫星信息
 * 命令格式"$GNGSA,modeIndication,selectionMode,satelliteOnePRN,satelliteTwoPRN, satelliteThreePRN,satelliteFourPRN,satelliteFivePRN,satelliteSixPRN, satelliteSevenPRN,satelliteEightPRN,satelliteNinePRN, satelliteTenPRN,satelliteElevenPRN,satelliteTwelvePRN,pdop,hdop,vdop"
 */
public class BDGSAInfo extends BDBase {

    public String modeIndication;// M-手动；A-自动；
    public String selectionMode;// 1；2D；3D
    public String satelliteOnePRN;
    public String satelliteTwoPRN;
    public String satelliteThreePRN;
    public String satelliteFourPRN;
    public String satelliteFivePRN;
    public String satelliteSixPRN;
    public String satelliteSevenPRN;
    public String satelliteEightPRN;
    public String satelliteNinePRN;
    public String satelliteTenPRN;
    public String satelliteElevenPRN;
    public String satelliteTwelvePRN;
    public String pdop;
    public String hdop;
    public String vdop;

    public static final String TAG_GP = "$GPGSA";


    public BDGSAInfo() {
        TAG_2_1 = "$BDGSA";
    }

    @Override
    public void build2_1(String msg, TerminalListener2_1 listener2_1) {
        String[] split = msg.split(",", -1);
        // Eighteen parts are needed: the head, two mode fields, twelve PRN slots, and pdop, hdop
        // and vdop at indexes 15 to 17. Unused PRN slots arrive as empty strings and are stored as
        // such.
        if (split.length < 18) return;
        modeIndication = split[1];
        selectionMode = split[2];
        // PRN slots fill in order from index 3 to 14, one per satellite.
        satelliteOnePRN = split[3];
        satelliteTwoPRN = split[4];
        satelliteThreePRN = split[5];
        satelliteFourPRN = split[6];
        satelliteFivePRN = split[7];
        satelliteSixPRN = split[8];
        satelliteSevenPRN = split[9];
        satelliteEightPRN = split[10];
        satelliteNinePRN = split[11];
        satelliteTenPRN = split[12];
        satelliteElevenPRN = split[13];
        satelliteTwelvePRN = split[14];
        pdop = split[15];
        hdop = split[16];
        vdop = split[17];
        listener2_1.onGSAInfo(this);
    }
}
