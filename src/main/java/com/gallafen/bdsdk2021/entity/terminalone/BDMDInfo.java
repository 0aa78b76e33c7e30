/*
 * Records the raw command-mode report; both build methods only check length and store the text,
 * without notifying any listener.
 */
package com.gallafen.bdsdk2021.entity.terminalone;

import com.gallafen.bdsdk2021.entity.BDBase;

/**
 * 告知当前的命令模式
 */
public class BDMDInfo extends BDBase {

    public BDMDInfo() {
        this.TAG_2_1 = "$BDMDI";
    }

    public void build4_0(String text) {
        if(text.length()<22) {
            return;
        }
        this.versions=4.0f;
        this.instruc=text;

    }

    /**
     * At least three comma fields are needed; otherwise instruc keeps its previous value.
     */
    public void build2_1(String text) {
        String[] split = text.split(",",-1);

        if(split.length<3) {
            return;
        }
        this.instruc=text;
    }
}
