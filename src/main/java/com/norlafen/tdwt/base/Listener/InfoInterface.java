package com.norlafen.tdwt.base.Listener;

import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo;
import com.norlafen.tdwt.ui.common.vo.SatelliteVO;

import java.util.List;

/**
 * Receives the GNSS sentences that the status screens and their tabs show.
 */
public interface InfoInterface {
    void hiddenChanged(boolean hidden);

    void onGSVInfo(List<SatelliteVO> satelliteVOS);

    void onRMCInfo(BDRMCInfo bdrmcInfo);

    void onGGAInfo(BDGGAInfo bdggaInfo);
}
