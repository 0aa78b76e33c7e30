/*
 * Checks SunRiseSet's sunrise and sunset for Beijing on the June solstice under Robolectric. The
 * returned times are read as "HH:mm" and must land within three minutes of the expected ones.
 */
package com.norlafen.tdwt.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SunRiseSetTest {

    /**
     * Reads fixed positions, so it needs two-digit hours and minutes around one separator. For
     * example, "04:46" gives 4*60+46 = 286.
     */
    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    @Test
    public void givesLocalSunriseAndSunset() {
        // The fields are set in the Asia/Shanghai zone, so the instant is noon on 21 June in
        // Beijing whatever the JVM's default zone. Seconds and milliseconds keep their current
        // values, which is harmless at a three-minute tolerance.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        day.set(2024, Calendar.JUNE, 21, 12, 0);
        GeoPoint beijing = new GeoPoint(39.9, 116.4);
        // Beijing on the June solstice: sunrise 04:46, sunset 19:46 (UTC+8).
        int rise = minutes(SunRiseSet.getSunrise(beijing, day));
        int set = minutes(SunRiseSet.getSunset(beijing, day));
        // The targets are 286 minutes for sunrise and 1186 for sunset. The failure message carries
        // the actual value so a miss shows how far off it was.
        assertTrue("sunrise " + rise, Math.abs(rise - (4 * 60 + 46)) <= 3);
        assertTrue("sunset " + set, Math.abs(set - (19 * 60 + 46)) <= 3);
    }
}
