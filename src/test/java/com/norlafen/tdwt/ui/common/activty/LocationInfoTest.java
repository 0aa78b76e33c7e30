/*
 * Feeds one GGA and one RMC sentence through Robolectric's ShadowLocationManager and checks that
 * LocationInfoActivity_ shows the position, altitude, fix status, speed and heading taken from
 * them. Sunrise and sunset come from values put into SharePreManager before the screen is built.
 * Location permission is granted and sticky EventBus events are cleared first, so the screen
 * starts from a known state.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's NMEA sentences fill the location info screen, beside the stored sunrise and sunset. */
@RunWith(RobolectricTestRunner.class)
public class LocationInfoTest {

    /**
     * Reads the text of a view by id; a view that is not a TextView fails the cast.
     */
    private static String text(LocationInfoActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void phonePositionSpeedAndSunTimesAreShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().removeAllStickyEvents();
        // With format 1, the expected latitude text is decimal degrees to six places followed by
        // the hemisphere letter.
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        SharePreManager.INSTANCE.addAttribute("sunRise", "06:58");
        SharePreManager.INSTANCE.addAttribute("sunSet", "17:02");
        LocationInfoActivity_ activity = Robolectric.buildActivity(LocationInfoActivity_.class).setup().get();

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateNmeaMessage("$GPGGA,092204.999,3958.1234,N,11619.5678,E,1,08,1.0,50.0,M,0.0,M,,*5C", 0);
        shadowOf(manager).simulateNmeaMessage("$GPRMC,092204.999,A,3958.1234,N,11619.5678,E,0.5,54.7,171226,,,A*6B", 0);
        // Runs the listener callbacks posted to the main looper so the views are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // NMEA writes coordinates as degrees and minutes: 3958.1234 is 39 + 58.1234/60 =
        // 39.968723, and 11619.5678 is 116 + 19.5678/60 = 116.326130.
        assertEquals("39.968723N", text(activity, R.id.latitudeTv));
        assertEquals("116.326130E", text(activity, R.id.longitudeTv));
        assertEquals("50.0米", text(activity, R.id.altitudeTv));
        assertEquals("有效", text(activity, R.id.positionStatus));
        assertEquals("0.5m/s", text(activity, R.id.speedTv));
        assertEquals("54.7°", text(activity, R.id.directionTv));
        assertEquals("06:58", text(activity, R.id.sunRiseTv));
        assertEquals("17:02", text(activity, R.id.sunSetTv));
    }
}
