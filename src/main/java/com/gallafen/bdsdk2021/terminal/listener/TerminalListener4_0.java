package com.gallafen.bdsdk2021.terminal.listener;

import com.gallafen.bdsdk2021.entity.terminalone.BDFKInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGLInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDGNPX;
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDPWInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDSJXXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTXInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDTraceInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDZDInfo;

public interface TerminalListener4_0  {
    /**
     * 关机信息
     * @param glInfo
     */
    void onGLInfo(BDGLInfo glInfo);

    /**
     * ZD回信息
     * @param zdInfo
     */
    void onZDInfo(BDZDInfo zdInfo);

    /**
     *
     * IC回信息
     * @param icInfo
     */
    void onICInfo(BDICInfo icInfo);

    /**
     * PW回信息
     * @param pwInfo
     */
    void onPWInfo(BDPWInfo pwInfo);

    /**
     * TX回信息
     * @param txInfo
     */
    void onTXInfo(BDTXInfo txInfo);

    /**
     * SJ回信息
     * @param sjxxInfo
     */
    void onSJXXInfo(BDSJXXInfo sjxxInfo);

    /**
     * GN回信息
     * @param gnpxInfo
     */
    void onGNPXInfo(BDGNPX gnpxInfo);

    /**
     * FK回信息
     * @param fkInfo
     */
    void onFKInfo(BDFKInfo fkInfo);

    /**
     * CX回信息
     * @param trackInfo
     */
    void onTraceInfo(BDTraceInfo trackInfo);

    /**
     * VR回信息(主动模式)
     * @param vrInfo
     */
    void onVRInfo(BDVRInfo vrInfo);
}
