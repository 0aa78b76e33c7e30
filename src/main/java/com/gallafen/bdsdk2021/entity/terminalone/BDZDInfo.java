/*
 * Handles only the 4.0 form: versions is set to 4.0, the text goes whole into instruc, and
 * onZDInfo gets this object, with no length check.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

/**
 * ZD回信息 (4.0)
 */
public class BDZDInfo extends BDBase {

    public BDZDInfo() {
        this.TAG_4_0 = "245A445858";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {
        this.versions=4.0f;
        this.instruc=text;
        listener.onZDInfo(this);
    }
}
