// Stand-in for com.bddomain.models.entity.protocalBD3.PWIMsg (vendor BD-COM SDK), which no
// registry serves: the BDS-3 $BDPWI beam power, "$BDPWI,time,n,{RDSS-2 beam x3}*n,m,{beam
// number,S1 power,...}*m*hh". The new-system entries are read as the in-tree BdPwiInfo reads
// them: an entry takes four fields where its fourth is "0" or empty, three otherwise.
package com.bddomain.models.entity.protocalBD3;

import com.bddomain.models.entity.SentenceMsg;

import java.util.ArrayList;
import java.util.List;

public class PWIMsg extends SentenceMsg {
    private String newSystemCount = "0";
    private final List<NOISE> newSystem = new ArrayList<>();

    public PWIMsg(byte[] data) {
        super(data, "BDPWI");
        try {
            int oldCount = Integer.parseInt(field(2).trim());
            int position = 3 + oldCount * 3;
            newSystemCount = field(position);
            int count = Integer.parseInt(newSystemCount.trim());
            position++;
            for (int i = 0; i < count && position + 1 < fields.length; i++) {
                newSystem.add(new NOISE(field(position), field(position + 1)));
                String next = field(position + 3);
                position += ("0".equals(next) || "".equals(next)) ? 4 : 3;
            }
        } catch (NumberFormatException e) {
            // a sentence without counts carries no beams
        }
    }

    public String getPwidata() {
        return sentence;
    }

    public String getNumberOfOutboundBeamlocksInRDSS_NewSystem() {
        return newSystemCount;
    }

    public List<NOISE> getRDSS_NewSystem() {
        return newSystem;
    }

    /** One new-system beam: its number and its S1 power. */
    public static class NOISE {
        private final String no;
        private final String s1;

        public NOISE(String no, String s1) {
            this.no = no;
            this.s1 = s1;
        }

        public String getNO() {
            return no;
        }

        public String getS1() {
            return s1;
        }
    }
}
