/*
 * Defines the callbacks through which parsed terminal sentences reach application code. Each
 * method receives one typed entity decoded from a sentence, and onAllInstructions receives the
 * content as a plain String. The entities come from five packages: terminalone, terminaltwo,
 * terminalthree, terminalthreeofficial and extensionterminal. The OK, SOS and trace callbacks come
 * in pairs, and the second of each pair takes the nested SwitchInfo type of the same entity class.
 * No state is kept here, and the order in which callbacks fire is set by whatever dispatches them.
 */
package com.gallafen.bdsdk2021.terminal.listener;

import com.gallafen.bdsdk2021.entity.extensionterminal.BDBTXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDCEXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDMDXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDRNXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDUGXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDYPXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DBJXXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DbBxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DdLxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DlYxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DpWxxInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DwZxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGLInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDMSHInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDOKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDPWInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo;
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

/**
 * There are no default methods, so adding a callback here breaks every existing implementation
 * until it supplies a body.
 */
public interface TerminalListener2_1{
    /**
     *接收到所有解析完成的指令
     * @param content
     */
    void onAllInstructions(String content);

    /**
     * RMC解析完成
     * @param rmcInfo
     */
    void onRMDInfo(BDRMCInfo rmcInfo);

    /**
     * GGA解析完成
     * @param ggaInfo
     */
    void onGGAInfo(BDGGAInfo ggaInfo);

    /**
     * GSA解析完成
     * @param gsaInfo
     */
    void onGSAInfo(BDGSAInfo gsaInfo);

    /**
     * GSV解析完成
     * @param gsvInfo
     */
    void onGSVInfo(BDGSVInfo gsvInfo);

    /**
     * GLL解析完成
     * @param gllInfo
     */
    void onGLLInfo(BDGLLInfo gllInfo);


    /**
     * VTG解析完成
     * @param vtgInfo
     */
    void onVTGInfo(BDVTGInfo vtgInfo);

    /**
     * DWR解析完成
     * @param dwrInfo
     */
    void onDWRInfo(BDDWRInfo dwrInfo);

    /**
     * VR解析完成
     * @param vrInfo
     */
    void onVRInfo(BDVRInfo vrInfo);

    /**
     * MSH解析完成
     * @param mshInfo
     */
    void onMSHInfo(BDMSHInfo mshInfo);

    /**
     * FK解析完成、FKI解析完成
     * @param fkInfo
     */
    void onFKInfo(BDFKInfo fkInfo);

    /**
     *
     * IC解析完成
     * @param icInfo
     */
    void onICInfo(BDICInfo icInfo);

    /**
     * PW解析完成、PWI解析完成
     * @param pwInfo
     */
    void onPWInfo(BDPWInfo pwInfo);

    /**
     * TX解析完成
     * @param txInfo
     */
    void onTXInfo(BDTXInfo txInfo);

    /**
     * OK解析完成
     * @param okInfo
     */
    void onOKInfo(BDOKInfo okInfo);

    /**
     * OK 开关解析完成
     * @param switchInfo
     */
    void onOKSwitchInfo(BDOKInfo.SwitchInfo switchInfo);

    /**
     * SOS解析完成
     * @param sosInfo
     */
    void onSOSInfo(BDSOSInfo sosInfo);

    /**
     * SOS 开关解析完成
     * @param switchInfo
     */
    void onSOSSwitchInfo(BDSOSInfo.SwitchInfo switchInfo);

    /**
     * 轨迹开关解析完成
     * @param traceInfo
     */
    void onTraceInfo(BDTraceInfo traceInfo);

    /**
     * 轨迹上报间隔解析完成
     * @param switchInfo
     */
    void onTraceSwitchInfo(BDTraceInfo.SwitchInfo switchInfo);

    /**
     * TXT解析完成
     * @param txtInfo
     */
    void onTXTInfo(BDTXTInfo txtInfo);

    /**
     * GLS  解析完成
     * @param glsInfo
     */
    void onGLSInfo(BDGLSInfo glsInfo);

    /**
     * WAX  解析完成
     * @param waxInfo
     */
    void onWAXInfo(BDWAXInfo waxInfo);

    /**
     * KLT  解析完成
     * @param kltInfo
     */
    void onKLTInfo(BCKLTInfo kltInfo);

    /**
     * WAA  解析完成
     * @param waaInfo
     */
    void onWAAInfo(BCWAAInfo waaInfo);

    /**
     * Carries a BDGLInfo, the same entity type that TerminalListener4_0.onGLInfo receives.
     */
    void onBSIInfo(BDGLInfo glInfo);

    /**
     * onMXXInfo and onBDSnrInfo take terminalthree entities, BDMsgInfo and BDSnrInfo.
     */
    void onMXXInfo(BDMsgInfo msgInfo);
    void onBDSnrInfo(BDSnrInfo snrInfo);

    void onBDMDXInfo(BDMDXInfo mdxInfo);

    void onBDZXXInfo(BDZXXInfo zxxInfo);
    /**
     * The six callbacks from here to onDpWxxInfo take extensionterminal entities with mixed-case
     * class names. Method casing mirrors each class except onDBBxxInfo, whose entity is DbBxxInfo.
     */
    void onDBBxxInfo(DbBxxInfo bxxInfo);
    void onDwZxxInfo(DwZxxInfo zxxInfo);
    void onDdLxxInfo(DdLxxInfo lxxInfo);
    void onDlYxxInfo(DlYxxInfo yxxInfo);
    void onDmSxxInfo(DmSxxInfo sxxInfo);
    void onDpWxxInfo(DpWxxInfo wxxInfo);

    /**
     * Callbacks from here to onBDBTXInfo mix three packages, so the package can't be read from
     * position in the list. BDSXXInfo and BDVXXInfo are terminalthree; BDDVXInfo, BDADXInfo and
     * BDZDXInfo are terminaltwo; BDRNXInfo, BDCEXInfo and BDBTXInfo are extensionterminal.
     */
    void onBDSXXInfo(BDSXXInfo sxxInfo);
    void onBDVXXInfo(BDVXXInfo vxxInfo);
    void onDVXInfo(BDDVXInfo dvxInfo);
    void onBDADXInfo(BDADXInfo adxInfo);
    void onZDXInfo(BDZDXInfo zdxInfo);
    void onBDRNXInfo(BDRNXInfo rnxInfo);
    void onBDCEXInfo(BDCEXInfo cexInfo);
    void onBDBTXInfo(BDBTXInfo btxInfo);
    //----shebei
    void onBdTciInfo(BdTciInfo bdTciInfo);
    /**
     * These, with onBdTciInfo above, take terminalthreeofficial entities. They are separate from
     * onICInfo, onFKInfo and onPWInfo, which take the terminalone BDICInfo, BDFKInfo and BDPWInfo
     * types.
     */
    void onBdIcpInfo(BdIcpInfo bdIcpInfo);
    void onBdFkiInfo(BdFkiInfo bdFkiInfo);
    void onBdPwiInfo(BdPwiInfo bdPwiInfo);


    /**
     * The block through onBDSNXInfo mixes two packages. DBJXXInfo, BDYPXInfo and BDUGXInfo are
     * extensionterminal; BDIMEIInfo, BDLxxInfo and BDSNXInfo are terminalthree.
     */
    void onDBJXXInfo(DBJXXInfo dbjxxInfo);
    void onBDIMEIInfo(BDIMEIInfo bdimeiInfo);
    void onBDLXXInfo(BDLxxInfo bdLxxInfo);
    void onBDYPXInfo(BDYPXInfo bdypxInfo);
    void onBDUGXInfo(BDUGXInfo bdugxInfo);
    void onBDSNXInfo(BDSNXInfo bdsnxInfo);
    /**
     * Takes the extensionterminal CCPRSInfo entity, the only callback parameter here with a CC
     * prefix.
     */
    void onBDPRXInfo(CCPRSInfo ccprsInfo);
    /**
     * The remaining callbacks, ECT through ALM, all take terminaltwo entities.
     */
    void onECTInfo(BDECTInfo ectInfo);
    void onICZInfo(BDICZInfo iczInfo);
    void onZDAInfo(BDZDAInfo zdaInfo);
    void onHZRInfo(BDHZRInfo hzrInfo);
    void onALFInfo(BDALFInfo alfInfo);
    void onALMInfo(BDALMInfo almInfo);

}
