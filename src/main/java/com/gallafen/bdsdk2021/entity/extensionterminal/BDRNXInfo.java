package com.gallafen.bdsdk2021.entity.extensionterminal;

import com.gallafen.bdsdk2021.entity.BDBase;
import com.gallafen.bdsdk2021.terminal.listener.TerminalListener2_1;

/**
 * Return NMEA descriptive statement query instruction $BDRNX
 */
public class BDRNXInfo extends BDBase {

    public BDRNXInfo() {
        TAG_2_1 = "$BDRNX";
    }

    /**
     * GGA: Global Positioning System Fix Data. Time, location,
     * and number of positioning satellites (carrier noise ratio)
     */
    public String GGA;
    /**
     * GSV: Detailed information about satellites in view and receiving signal strength, satellite PRN code,
     * elevation, azimuth, and carrier noise ratio
     */
    public String GSV;
    /**
     * ZDA: UTC time and date
     */
    public String ZDA;
    /**
     * GLL: Geographical Location
     */
    public String GLL;
    /**
     * GSA: Current satellite in use and accuracy factor
     */
    public String GSA;
    /**
     * RMC: Recommended minimum specific tracking data positioning information, generally displayed in the Formula, that is, [positioning failure [V-QNE], location [longitude], location [latitude], ground velocity mantissa, ground velocity integer part, date, magnetic east deviation angle, magnetic east deviation angle direction]
     **/
    public String RMC;

    /**
     * Fills the six NMEA flags from one sentence and reports them only when all six fields are
     * present.
     */
    @Override
    public void build2_1(String instruce, TerminalListener2_1 listener2_1) {
        String[] strings = instruce.split(",", -1);
        // Needs the tag plus six fields; anything shorter is dropped silently.
        if (strings.length < 7) {
            return;
        }
        // Wire order is GGA, GSV, GLL, GSA, RMC, ZDA, which is not the declaration order. Keep
        // these indexes matched to the sentence.
        this.GGA = strings[1];
        this.GSV = strings[2];
        this.GLL = strings[3];
        this.GSA = strings[4];
        this.RMC = strings[5];
        this.ZDA = strings[6];
        listener2_1.onBDRNXInfo(this);
    }
}
