/*
 * Routes incoming terminal messages to parser objects chosen by a leading tag. The init methods
 * fill one shared HashMap that maps tag strings to BDBase instances, one group per terminal
 * family, and they need to run before messages arrive, because an unregistered tag is dropped
 * silently. instructionAnalysis4_0 looks up the first ten characters of the raw input and calls
 * build4_0. instructionAnalysis2_1 first converts its input with DataUtil.hex2String, cuts the
 * text at the '*', looks up the first six characters and calls build2_1. Each path sends its
 * results to its own listener, set through the matching setTerminalListener overload.
 */
package com.gallafen.bdsdk2021.terminal;

import android.util.Log;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDBTXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDCEXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDMDXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDRNXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDUGXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDYPXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DBJXXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DbBxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DlYxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DpWxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DwZxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGLInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGNPX;
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDOKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDPWInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSJXXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDZDInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDIMEIInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDLxxInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDMsgInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSNXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDVXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthree.BDZXXInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdFkiInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdIcpInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdPwiInfo;
import com.gallafen.bdsdk2021.entity.terminalthreeofficial.BdTciInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCKLTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BCWAAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDADXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDALFInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDALMInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDVXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDDWRInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDECTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLLInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGLSInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDHZRInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDICZInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDTXTInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDVTGInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDWAXInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDXInfo;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.util.DataUtil;

import java.util.HashMap;

/**
 * Obtained only through getInstance, because the constructor is private, so all callers share one
 * tag map and one pair of listeners.
 */
public class TerminalReceiveManager {
    /**
     * Lazily created by getInstance and null until the first call.
     */
    private static TerminalReceiveManager terminalManageTool;
    /**
     * Maps a tag string to its parser, and that one instance is reused for every message carrying
     * the tag. A later put with an equal key replaces the earlier parser, so the order of the init
     * and insertReceiveMsg calls decides which parser wins.
     */
    private final HashMap<String, BDBase> hashMap = new HashMap<>();
    /**
     * Receives 2.1 results; instructionAnalysis2_1 calls it for every message before any tag
     * lookup, so while it is null a message only reaches the log.
     */
    private TerminalListener2_1 terminalListener2_1;
    /**
     * Receives 4.0 results; while it is null, instructionAnalysis4_0 still looks up the tag but
     * parses nothing.
     */
    private TerminalListener4_0 terminalListener4_0;

    private TerminalReceiveManager() {

    }

    /**
     * Overloaded by listener type, so a bare null argument does not compile because both overloads
     * match, and clearing a listener needs a cast.
     */
    public void setTerminalListener(TerminalListener2_1 terminalListener2_1) {
        this.terminalListener2_1 = terminalListener2_1;
    }

    public void setTerminalListener(TerminalListener4_0 terminalListener4_0) {
        this.terminalListener4_0 = terminalListener4_0;
    }

    /**
     * Registers the first family under TAG_4_0 keys, which are the only keys
     * instructionAnalysis4_0 can match. BDGNPX.obj and BDGLInfo.obj are shared static instances,
     * so the same object also answers wherever else it is registered, as BDGLInfo.obj is again in
     * initTerminalTwo under its TAG_2_1 key.
     */
    public void initTerminalOne() {
        hashMap.put(BDGNPX.obj.TAG_4_0, BDGNPX.obj);
        BDICInfo bdicInfo = new BDICInfo();
        hashMap.put(bdicInfo.TAG_4_0, bdicInfo);
        hashMap.put(BDGLInfo.obj.TAG_4_0, BDGLInfo.obj);
        BDZDInfo bdZDInfo = new BDZDInfo();
        hashMap.put(bdZDInfo.TAG_4_0, bdZDInfo);
        BDTXInfo bdtxInfo = new BDTXInfo();
        hashMap.put(bdtxInfo.TAG_4_0, bdtxInfo);
        BDPWInfo bdPWInfo = new BDPWInfo();
        hashMap.put(bdPWInfo.TAG_4_0, bdPWInfo);
        BDFKInfo bdFKInfo = new BDFKInfo();
        hashMap.put(bdFKInfo.TAG_4_0, bdFKInfo);
        BDVRInfo bdvrInfo = new BDVRInfo();
        hashMap.put(bdvrInfo.TAG_4_0, bdvrInfo);
        BDTraceInfo bdTraceInfo = new BDTraceInfo();
        hashMap.put(bdTraceInfo.TAG_4_0, bdTraceInfo);
        BDSJXXInfo bdsjxxInfo = new BDSJXXInfo();
        hashMap.put(bdsjxxInfo.TAG_4_0, bdsjxxInfo);
    }

    /**
     * Registers the second family under TAG_2_1 keys for instructionAnalysis2_1. Several parsers
     * are also stored under extra literal keys, so sentences with other six-character prefixes
     * reach the same instance.
     */
    public void initTerminalTwo() {
        hashMap.put(BDGLInfo.obj.TAG_2_1, BDGLInfo.obj);
        BDZDXInfo bdzdxInfo = new BDZDXInfo();
        hashMap.put(bdzdxInfo.TAG_2_1, bdzdxInfo);
        BDTXInfo bdtxInfo = new BDTXInfo();
        hashMap.put(bdtxInfo.TAG_2_1, bdtxInfo);
        BDFKInfo bdFKInfo = new BDFKInfo();
        hashMap.put(bdFKInfo.TAG_2_1, bdFKInfo);
        BDPWInfo bdPWInfo = new BDPWInfo();
        hashMap.put(bdPWInfo.TAG_2_1, bdPWInfo);
        BDVRInfo bdvrInfo = new BDVRInfo();
        hashMap.put(bdvrInfo.TAG_2_1, bdvrInfo);
        BDICInfo bdicInfo = new BDICInfo();
        hashMap.put(bdicInfo.TAG_2_1, bdicInfo);
        BDWAXInfo bdwaxInfo = new BDWAXInfo();
        hashMap.put(bdwaxInfo.TAG_2_1, bdwaxInfo);
        BDMSHInfo bdmshInfo = new BDMSHInfo();
        hashMap.put(bdmshInfo.TAG_2_1, bdmshInfo);
        BDSOSInfo bdsosInfo = new BDSOSInfo();
        hashMap.put(bdsosInfo.TAG_2_1, bdsosInfo);
        // The nested SwitchInfo is put after the outer BDSOSInfo, so if both ever share a TAG_2_1
        // value, the switch parser replaces the outer one.
        BDSOSInfo.SwitchInfo sosSwitchInfo = new BDSOSInfo.SwitchInfo();
        hashMap.put(sosSwitchInfo.TAG_2_1, sosSwitchInfo);
        BDTraceInfo bdTraceInfo = new BDTraceInfo();
        hashMap.put(bdTraceInfo.TAG_2_1, bdTraceInfo);
        BDTraceInfo.SwitchInfo traceSwitchInfo = new BDTraceInfo.SwitchInfo();
        hashMap.put(traceSwitchInfo.TAG_2_1, traceSwitchInfo);
        BDDVXInfo bddvxInfo = new BDDVXInfo();
        hashMap.put(bddvxInfo.TAG_2_1, bddvxInfo);
        BDOKInfo bdokInfo = new BDOKInfo();
        hashMap.put(bdokInfo.TAG_2_1, bdokInfo);
        BDOKInfo.SwitchInfo okSwitchInfo = new BDOKInfo.SwitchInfo();
        hashMap.put(okSwitchInfo.TAG_2_1, okSwitchInfo);
        CCPRSInfo ccprsInfo = new CCPRSInfo();
        hashMap.put(ccprsInfo.TAG_2_1, ccprsInfo);
        BDECTInfo bdectInfo = new BDECTInfo();
        hashMap.put(bdectInfo.TAG_2_1, bdectInfo);
        BDDWRInfo bddwrInfo = new BDDWRInfo();
        hashMap.put(bddwrInfo.TAG_2_1, bddwrInfo);
        BDICZInfo bdiczInfo = new BDICZInfo();
        hashMap.put(bdiczInfo.TAG_2_1, bdiczInfo);
        BCKLTInfo bcKLTInfo = new BCKLTInfo();
        hashMap.put(bcKLTInfo.TAG_2_1, bcKLTInfo);
        BDHZRInfo bdhzrInfo = new BDHZRInfo();
        hashMap.put(bdhzrInfo.TAG_2_1, bdhzrInfo);
        BCWAAInfo bcwaaInfo = new BCWAAInfo();
        hashMap.put(bcwaaInfo.TAG_2_1, bcwaaInfo);

        BDGGAInfo bdggaInfo = new BDGGAInfo();
        hashMap.put(bdggaInfo.TAG_2_1, bdggaInfo);
        // Alias key: text whose first six characters are "$GNGGA" is parsed by the same BDGGAInfo
        // object as its own tag, so both share any state that object keeps.
        hashMap.put("$GNGGA", bdggaInfo);

        BDGSVInfo bdgsvInfo = new BDGSVInfo();
        hashMap.put(bdgsvInfo.TAG_2_1, bdgsvInfo);
        // Five more prefixes map to one BDGSVInfo instance, and the six-character cut in
        // instructionAnalysis2_1 has to match one of them exactly, case included.
        hashMap.put("$GAGSV", bdgsvInfo);
        hashMap.put("$GBGSV", bdgsvInfo);
        hashMap.put("$GLGSV", bdgsvInfo);
        hashMap.put("$GPGSV", bdgsvInfo);
        hashMap.put("$PQGSV", bdgsvInfo);

        BDGLLInfo bdgllInfo = new BDGLLInfo();
        hashMap.put(bdgllInfo.TAG_2_1, bdgllInfo);
        BDGSAInfo bdgsaInfo = new BDGSAInfo();
        hashMap.put(bdgsaInfo.TAG_2_1, bdgsaInfo);
        // Same aliasing as above, so one BDGSAInfo object serves both keys.
        hashMap.put("$GPGSA", bdgsaInfo);
        BDRMCInfo bdrmcInfo = new BDRMCInfo();
        hashMap.put(bdrmcInfo.TAG_2_1, bdrmcInfo);
        // Same aliasing as above, so one BDRMCInfo object serves both keys.
        hashMap.put("$GNRMC", bdrmcInfo);
        BDZDAInfo bdzdaInfo = new BDZDAInfo();
        hashMap.put(bdzdaInfo.TAG_2_1, bdzdaInfo);
        BDTXTInfo bdtxtInfo = new BDTXTInfo();
        hashMap.put(bdtxtInfo.TAG_2_1, bdtxtInfo);
        BDGLSInfo bdglsInfo = new BDGLSInfo();
        hashMap.put(bdglsInfo.TAG_2_1, bdglsInfo);
        BDALMInfo bdalmInfo = new BDALMInfo();
        hashMap.put(bdalmInfo.TAG_2_1, bdalmInfo);
        BDALFInfo bdalfInfo = new BDALFInfo();
        hashMap.put(bdalfInfo.TAG_2_1, bdalfInfo);
        BDVTGInfo bdvtgInfo = new BDVTGInfo();
        hashMap.put(bdvtgInfo.TAG_2_1, bdvtgInfo);
        BDADXInfo adxInfo = new BDADXInfo();
        hashMap.put(adxInfo.TAG_2_1, adxInfo);
        BDMDXInfo mdxInfo = new BDMDXInfo();
        hashMap.put(mdxInfo.TAG_2_1, mdxInfo);
        BDUGXInfo ugxInfo = new BDUGXInfo();
        hashMap.put(ugxInfo.TAG_2_1, ugxInfo);
        BDBTXInfo btxInfo = new BDBTXInfo();
        hashMap.put(btxInfo.TAG_2_1, btxInfo);

        BDCEXInfo exinfo = new BDCEXInfo();
        hashMap.put(exinfo.TAG_2_1, exinfo);

        BDYPXInfo bdypxInfo = new BDYPXInfo();
        hashMap.put(bdypxInfo.TAG_2_1, bdypxInfo);

        BDRNXInfo rnxInfo = new BDRNXInfo();
        hashMap.put(rnxInfo.TAG_2_1, rnxInfo);
    }

    /**
     * Third family, keyed by TAG_2_1. BDSnrInfo.obj is a shared static instance, while the rest
     * are created fresh on each call, so calling this again replaces them with new objects and
     * drops any state they held.
     */
    public void initTerminalThree() {
        hashMap.put(BDSnrInfo.obj.TAG_2_1, BDSnrInfo.obj);
        BDMsgInfo bdMsgInfo = new BDMsgInfo();
        hashMap.put(bdMsgInfo.TAG_2_1, bdMsgInfo);
        BDSXXInfo bdSXXInfo = new BDSXXInfo();
        hashMap.put(bdSXXInfo.TAG_2_1, bdSXXInfo);
        BDVXXInfo bdVXXInfo = new BDVXXInfo();
        hashMap.put(bdVXXInfo.TAG_2_1, bdVXXInfo);
        BDSNXInfo bdSNXInfo = new BDSNXInfo();
        hashMap.put(bdSNXInfo.TAG_2_1, bdSNXInfo);
        BDLxxInfo bdLxxInfo = new BDLxxInfo();
        hashMap.put(bdLxxInfo.TAG_2_1, bdLxxInfo);
        BDIMEIInfo bdimei = new BDIMEIInfo();
        hashMap.put(bdimei.TAG_2_1, bdimei);
        BDZXXInfo bdzxxInfo = new BDZXXInfo();
        hashMap.put(bdzxxInfo.TAG_2_1, bdzxxInfo);
    }

    /**
     * Registers a parser the caller built, under its TAG_2_1 key only, so it serves
     * instructionAnalysis2_1 and never the 4.0 path. An existing entry with that key is replaced.
     */
    public void insertReceiveMsg(BDBase tag) {
        hashMap.put(tag.TAG_2_1, tag);
    }

    /**
     * The ICP, PWI and TCI entries overwrite any parser already stored under their keys, whichever
     * init method put it there.
     */
    public void initTerminalThreeOfficial() {
        BdIcpInfo bdIcp = new BdIcpInfo();
        hashMap.put(bdIcp.TAG_2_1, bdIcp);
        BdFkiInfo bdFki = new BdFkiInfo();
        // BDFKInfo, when registered, already parses both the two- and three-generation $BDFKI
        // layouts, so it keeps the key.
        if (!hashMap.containsKey(bdFki.TAG_2_1)) hashMap.put(bdFki.TAG_2_1, bdFki);
        BdPwiInfo bdPwi = new BdPwiInfo();
        hashMap.put(bdPwi.TAG_2_1, bdPwi);
        BdTciInfo bdTci = new BdTciInfo();
        hashMap.put(bdTci.TAG_2_1, bdTci);
    }

    /**
     * Extension family, keyed by TAG_2_1; when this runs after another init method, any equal key
     * registered here takes precedence.
     */
    public void initExtensionTerminal() {

        DBJXXInfo dbJXXInfo = new DBJXXInfo();
        hashMap.put(dbJXXInfo.TAG_2_1, dbJXXInfo);

        DlYxxInfo dlYxxInfo = new DlYxxInfo();
        hashMap.put(dlYxxInfo.TAG_2_1, dlYxxInfo);

        DwZxxInfo dwZxxInfo = new DwZxxInfo();
        hashMap.put(dwZxxInfo.TAG_2_1, dwZxxInfo);

        DmSxxInfo dmSxxInfo = new DmSxxInfo();
        hashMap.put(dmSxxInfo.TAG_2_1, dmSxxInfo);

        DbBxxInfo dbBxxInfo = new DbBxxInfo();
        hashMap.put(dbBxxInfo.TAG_2_1, dbBxxInfo);

        DpWxxInfo dpWxxInfo = new DpWxxInfo();
        hashMap.put(dpWxxInfo.TAG_2_1, dpWxxInfo);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TerminalReceiveManager getInstance() {
        if (terminalManageTool == null) {
            terminalManageTool = new TerminalReceiveManager();
        }

        return terminalManageTool;
    }

    /**
     * The key is the first ten characters of the input exactly as given, with no conversion, so
     * TAG_4_0 keys must be stored in that same form. For a 30-character input, characters 0 to 9
     * form the key, and the whole string, tag included, goes to build4_0.
     */
    public void instructionAnalysis4_0(String appContent) {
        // An input shorter than ten characters throws here, outside the try, so that exception
        // reaches the caller.
        String tag = appContent.substring(0, 10);
        Log.e("4.0 指令:" + appContent, DataUtil.hex2String(tag));
        try {
            // A missing tag or a missing listener skips the message with no log beyond the one
            // above.
            BDBase bdBase = hashMap.get(tag);
            if (bdBase != null && terminalListener4_0 != null) {
                bdBase.build4_0(appContent, terminalListener4_0);
            }
        } catch (Exception e) {
            // Parser exceptions are logged with the message and swallowed, so one bad message does
            // not stop later ones.
            Log.e("BDBluetoothManager4.0-" + appContent, e.toString());
        }


    }

    /**
     * Example: converted text "$BDTXR,1,abc*5A" goes whole to onAllInstructions, is then cut to
     * "$BDTXR,1,abc", and its first six characters "$BDTXR" select the parser.
     */
    public void instructionAnalysis2_1(String appContent) {
        try {
            appContent = DataUtil.hex2String(appContent);
            Log.e("blue_revice:", appContent);
            // Every message reaches onAllInstructions, including ones later dropped for lacking a
            // '*', having an unknown tag or holding a second "$BD".
            terminalListener2_1.onAllInstructions(appContent);

            int pos = appContent.indexOf("*");
            // Text without a '*' is only forwarded above and never parsed.
            if (pos == -1) {
                return;
            }


            // Drops the '*' and everything after it, so build2_1 never sees the trailing part.
            appContent = appContent.substring(0, pos);

            // Fewer than six characters before the '*' throws here, and the exception lands in the
            // catch.
            String tag = appContent.substring(0, 6);
            BDBase bdBase = hashMap.get(tag);

            if (bdBase == null) {
                return;
            }

            // The check runs on the cut text, so a second "$BD" before the '*' drops the whole
            // message. Tags without "$BD", such as "$GNGGA", always pass.
            if (containsTwoDots(appContent)) {
                return;
            }

            bdBase.build2_1(appContent, terminalListener2_1);

        } catch (Exception e) {
            // Any failure, from conversion through parsing, is printed and logged with the text as
            // converted so far, and the method then returns normally.
            e.printStackTrace();
            Log.e("BDBluetoothManager-" + appContent, e.toString());
        }
    }

    // True when the text holds more than one "$BD" sentence start
    boolean containsTwoDots(String str) {
        // Example: "$BDTXR,1$BDFKI,2" gives indexes 0 and 8, so the result is true; one occurrence
        // gives equal indexes, and none gives -1 for both, so the result is false.
        return str.indexOf("$BD") != str.lastIndexOf("$BD");
    }
}
