/*
 * Static fields shared across the whole process, holding the latest position, time, flag and
 * satellite list.
 */
package com.renvatec;

import android.location.GpsSatellite;

import java.util.List;

public class GPSData {

    public static double Latitude;
    public static double Longitude;
    public static double altitude;
    public static String time;
    public static int flag;
    public static List<GpsSatellite> List;
    public static long Ltime;


}
