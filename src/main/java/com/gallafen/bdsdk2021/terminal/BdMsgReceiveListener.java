package com.gallafen.bdsdk2021.terminal;

import com.gallafen.bdsdk2021.entity.BDBase;

/**
 * The callback receives the BDBase supertype, so subclass fields need a cast.
 */
public interface BdMsgReceiveListener {
    /**
     * 电文显示处理
     * @param info 接收到的电文
     */
    void onBdMsg(BDBase info);
}
