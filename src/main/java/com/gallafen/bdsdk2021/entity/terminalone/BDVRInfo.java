/*
 * Passes this object to onVRInfo in both forms, with no length check or parsing. Only the 4.0 path
 * sets versions to 4.0; the 2.1 path leaves versions as it was.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;

/**
 * 版本信息回复. The sentence is kept whole in instruc; field 1 is the version.
 */
public class BDVRInfo extends BDBase {

    public BDVRInfo() {
        this.TAG_2_1 = "$BDVRX";
        this.TAG_4_0 = "2456525858";
    }

    @Override
    public void build4_0(String text, TerminalListener4_0 listener) {
        this.versions=4.0f;
        this.instruc=text;
        listener.onVRInfo(this);
    }

    @Override
    public void build2_1(String text, TerminalListener2_1 listener) {
        this.instruc=text;
        listener.onVRInfo(this);
    }
}
