package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * ZXX 回复. The sentence is kept whole in instruc.
 */
public class BDZXXInfo extends BDBase {

    public BDZXXInfo() {
        this.TAG_2_1 = "$BDZXX";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        this.instruc=text;
        listener.onBDZXXInfo(this);
    }
}
