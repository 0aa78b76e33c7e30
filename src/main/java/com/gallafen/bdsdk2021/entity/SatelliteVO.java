package com.gallafen.bdsdk2021.entity;

import java.io.Serializable;

/**
 * The descriptive message "satellite information" about the satellite in view
 */
public class SatelliteVO implements Serializable {

    /**Carrier noise ratio C/No, dB-Hz**/
    public String letterToNoiseRatio;
    /**Satellite azimuth, unit: o**/
    public String satelliteAzimuth;
    /**Satellite elevation, degrees**/
    public String satelliteElevation;
    /**Satellite slot number**/
    public String satelliteID;
}
