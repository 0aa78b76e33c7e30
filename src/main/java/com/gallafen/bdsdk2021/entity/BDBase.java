/*
 * Base type for parsed terminal messages. Each subclass sets TAG_2_1 to its sentence header in its
 * constructor and overrides a build method to split the comma-separated sentence, fill its fields
 * and call its listener.
 */
package com.gallafen.bdsdk2021.entity;

import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener4_0;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListenerOfficial;

import java.io.Serializable;

public class BDBase implements Serializable {
    public double versions = 2.1;
    public String TAG_4_0 = "BDBase";
    public String TAG_2_1 = "BDBase";

    public String instruc;
    /**
     * The base bodies are empty, so a message type that does not override a variant ignores the
     * sentence and notifies no listener.
     */
    public void build2_1(String instruc, TerminalListener2_1 listener2_1) {

    }
    public void build2_1(String instruc, TerminalListenerOfficial listener2_1) {

    }
    public void build4_0(String instruc, TerminalListener4_0 listener4_0) {

    }
}
