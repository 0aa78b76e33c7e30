package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * SNX 回复(模块用户配置信息). The sentence is kept whole in instruc.
 */
public class BDSNXInfo extends BDBase {

    public BDSNXInfo() {
        this.TAG_2_1 = "$BDSNX";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        this.instruc=text;
        listener.onBDSNXInfo(this);
    }
}
