/*
 * getSunrise and getSunset both get the event time as minutes since the epoch in UTC from
 * eventMinutes. format then shows that time in the calendar's own zone, or returns "" when the sun
 * neither rises nor sets that day.
 */
package com.norlafen.tdwt.util;

import org.osmdroid.util.GeoPoint;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sunrise and sunset ("HH:mm", in the calendar's time zone) for a place and day, by the
 * standard sunrise equation (sun centre 0.833° below the horizon).
 */
public class SunRiseSet {

    public static String getSunrise(GeoPoint point, Calendar day) {
        return format(eventMinutes(point, day, true), day.getTimeZone());
    }

    public static String getSunset(GeoPoint point, Calendar day) {
        return format(eventMinutes(point, day, false), day.getTimeZone());
    }

    /** Minutes after 1 January 1970, 00:00 UTC; NaN when the sun does not rise or set. */
    private static double eventMinutes(GeoPoint point, Calendar day, boolean rise) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // This takes UTC midnight of the calendar's date and turns it into a Julian date.
        // 2000-01-01 is 10957 days after the epoch, so 10957 + 2440587.5 = 2451544.5.
        double julianDay = utc.getTimeInMillis() / 86400000.0 + 2440587.5;
        // Counts days since J2000 (2451545.0). For 2000-01-01, ceil(-0.4992) gives 0.
        double n = Math.ceil(julianDay - 2451545.0 + 0.0008);
        // East longitude moves noon earlier: at 120°E, a third of a day is subtracted.
        double meanSolarNoon = n - point.getLongitude() / 360.0;
        double m = Math.toRadians((357.5291 + 0.98560028 * meanSolarNoon) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        // Ecliptic longitude of the sun, adding 180° and the perihelion argument 102.9372° to the
        // mean anomaly and its centre correction.
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        // Julian date of solar noon, with the equation-of-time terms in m and lambda.
        double transit = 2451545.0 + meanSolarNoon + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double lat = Math.toRadians(point.getLatitude());
        // A value outside -1..1 makes acos return NaN, which happens when the sun stays above or
        // below the horizon all day.
        double cosHour = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * sinDecl) / (Math.cos(lat) * cosDecl);
        // The hour angle is taken as a fraction of a day, so the rise and set times fall at equal
        // distances either side of solar noon.
        double hourAngle = Math.toDegrees(Math.acos(cosHour)) / 360.0;
        double event = rise ? transit - hourAngle : transit + hourAngle;
        // Julian date to minutes since the epoch: (JD − 2440587.5) × 1440.
        return (event - 2440587.5) * 1440.0;
    }

    private static String format(double utcMinutes, TimeZone zone) {
        if (Double.isNaN(utcMinutes)) {
            return "";
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(0);
        // The time is rounded to the nearest minute before it is added to the epoch.
        utc.add(Calendar.MINUTE, (int) Math.round(utcMinutes));
        Calendar local = Calendar.getInstance(zone);
        local.setTimeInMillis(utc.getTimeInMillis());
        return String.format(Locale.ENGLISH, "%02d:%02d", local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE));
    }
}
