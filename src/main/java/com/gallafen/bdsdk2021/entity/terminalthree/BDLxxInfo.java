package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * LXX 回复. The sentence is kept whole in instruc.
 */
public class BDLxxInfo extends BDBase {

    public BDLxxInfo() {
        this.TAG_2_1 = "$BDLXX";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        this.instruc=text;
        listener.onBDLXXInfo(this);
    }
}
