/*
 * Handles only the 2.1 form, with no length check or parsing: the sentence goes whole into instruc
 * and this object to onBDIMEIInfo.
 */
package com.gallafen.bdsdk2021.entity.terminalthree;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * 设备号回复(CCIME). The sentence is kept whole in instruc.
 */
public class BDIMEIInfo extends BDBase {

    public BDIMEIInfo() {
        this.TAG_2_1 = "$BDIME";
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        this.instruc=text;
        listener.onBDIMEIInfo(this);
    }
}
