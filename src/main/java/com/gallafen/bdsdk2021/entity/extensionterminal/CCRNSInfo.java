package com.gallafen.bdsdk2021.entity.extensionterminal;

import java.io.Serializable;

/**
 * Query instructions for sending NMEA descriptive statements
 */
public class CCRNSInfo implements Serializable {

    /**
     * GGA: Global Positioning System Fix Data. Time, location, and number of positioning satellites (carrier noise
     * ratio)
     */
    public int GGA;
    /**
     * GSV: Detailed information about satellites in view and receiving signal strength, satellite PRN code, elevation,
     * azimuth, and carrier noise ratio
     */
    public int GSV;
    /**
     * ZDA: UTC time and date
     */
    public int ZDA;
    /**
     * GLL: Geographical Location
     */
    public int GLL;
    /**
     * GSA: Current satellite in use and accuracy factor
     */
    public int GSA;
    /**
     * RMC: Recommended minimum specific GPS/Transit data Local time
     */
    public int RMC;
    /**
     * Local time zone
     */
    public int timeZone;

}
