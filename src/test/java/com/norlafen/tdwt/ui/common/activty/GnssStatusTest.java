/*
 * Sends NMEA sentences through the shadowed phone LocationManager, and sentences from a Bluetooth
 * box through BoxLink. It then checks what the satellite list, the sky map and the status screen
 * show. Phone sentences are sent through the shadow and the main looper is run so they are
 * delivered before anything is read. Box tests first connect an XY box with no screen attached,
 * then wait for the values it reports. setUp clears EventBus sticky events so a screen does not
 * start from state posted in an earlier test.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallafen.bdsdk2021.bluetooth.BluetoothManage;
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.base.view.GnssSkyView;
import com.norlafen.tdwt.bd.BdReceiveManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.BoxLink;
import com.norlafen.tdwt.bd.SendManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Phone NMEA and the box's sentences fill the satellite list, the sky map and the status tabs. */
@RunWith(RobolectricTestRunner.class)
public class GnssStatusTest {
    /** Five GPS satellites (the group's last sentence carries one) and two BeiDou ones. */
    private static final String[] NMEA = {
            "$GPGSV,2,1,05,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*75",
            "$GPGSV,2,2,05,05,00,090,40*4B",
            "$BDGSV,1,1,02,07,68,015,30,08,45,180,33*6A",
    };

    /**
     * Location permission is granted before any screen starts, so the screens can listen for NMEA.
     */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Sticky events are handed to each new subscriber, so an event left by an earlier test
        // would fill a screen before this test sends anything.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void phoneSends(String... sentences) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String sentence : sentences) {
            // A timestamp of 0 is passed for each sentence; the sentences go in the order given,
            // as the GSV groups need.
            shadowOf(manager).simulateNmeaMessage(sentence, 0);
        }
        // Runs the queued main-thread work so every listener has handled the sentences when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void satelliteListShowsPhoneAndBoxSatellites() {
        SatelliteListActivity_ activity = Robolectric.buildActivity(SatelliteListActivity_.class).setup().get();
        phoneSends(NMEA);
        RecyclerView list = activity.findViewById(R.id.satelliteRV);
        // Seven rows: four plus one GPS satellites from the two GPGSV sentences and two BeiDou
        // ones.
        assertEquals(7, list.getAdapter().getItemCount());
        BDGSVInfo box = new BDGSVInfo();
        // A box sentence with one GLONASS satellite is parsed and passed to BdReceiveManager,
        // which adds it to the same list.
        box.build2_1("$GLGSV,1,1,01,65,30,200,35,,,,,,,,,,,,", BdReceiveManager.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void skyMapCountsAndPlacesSatellites() {
        SatelliteMapActivity_ activity = Robolectric.buildActivity(SatelliteMapActivity_.class).setup().get();
        phoneSends(NMEA);
        assertEquals("5", ((TextView) activity.findViewById(R.id.usaTotal)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.china_total)).getText().toString());
        GnssSkyView sky = activity.findViewById(R.id.gnssSkyView);
        // 1 << 30 is MeasureSpec.EXACTLY, so the view is measured at exactly 400 by 400 px, a
        // radius of 200.
        sky.measure(400 | 1 << 30, 400 | 1 << 30);
        sky.layout(0, 0, 400, 400);
        List<float[]> drawn = new ArrayList<>();
        // The canvas subclass records each bitmap instead of drawing it, so every satellite icon's
        // position can be checked.
        sky.draw(new Canvas(Bitmap.createBitmap(400, 420, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Each recorded point is the bitmap's top-left corner moved 16 px right and 6 px
                // down, the spot compared against below.
                drawn.add(new float[]{left + 16, top + 16 - 10});
            }
        });
        // Seven icons, one for each satellite in the NMEA sentences.
        assertEquals(7, drawn.size());
        // Satellite 05 at azimuth 90° and elevation 0°: the east edge of the 200 px radius.
        boolean east = false;
        for (float[] xy : drawn) {
            // Half a pixel of tolerance allows for rounding in the placement.
            east |= Math.abs(xy[0] - 400) < 0.5 && Math.abs(xy[1] - 200) < 0.5;
        }
        assertTrue(east);
    }

    /** Links an XY box stand-in as the search screen does, with no screen listening. */
    private static BoxLink connectXyBox() throws Exception {
        // Resets the static manager field by name, as setUp in the emergency tests does, so the
        // connection below is made by a fresh manager.
        BoxLink.reset(BluetoothManage.class, "bluetoothManagementTool");
        BoxLink link = new BoxLink();
        BdReceiveManager.getInstance().init(RuntimeEnvironment.getApplication());
        // BoxLink.NO_SCREEN is given to the receive manager because no screen is listening yet.
        BdReceiveManager.getInstance().setBlueToothInterface(BoxLink.NO_SCREEN);
        SendManager.INSTANCE.init(SendManager.xy_type);
        // Nothing waits for the connection here; callers wait for the values they need.
        BluetoothManage.getInstance().connectGatt(link.device);
        return link;
    }

    @Test
    public void statusTabsShowPhonePositionAndBoxStatus() throws Exception {
        connectXyBox();
        // Waiting for the box's power value means the box's reports have been handled before the
        // screen reads them.
        assertTrue(BoxLink.until(() -> BeidouBoxParams.kwh == 80));
        // phone_pos takes the position from the phone's NMEA and format 1 shows decimal degrees.
        SharePreManager.INSTANCE.addAttribute("position_mode", "phone_pos");
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        BdStatusActivity_ activity = Robolectric.buildActivity(BdStatusActivity_.class).setup().get();
        assertEquals("15012345", ((TextView) activity.findViewById(R.id.cardNumberTV)).getText().toString());
        // The box reported 80, which the screen shows as "80%".
        assertEquals("80%", ((TextView) activity.findViewById(R.id.powerTV)).getText().toString());
        activity.findViewById(R.id.positionInfoRB).performClick();
        // Runs the main looper so the position tab is showing before the GGA sentence arrives.
        shadowOf(Looper.getMainLooper()).idle();
        phoneSends("$GPGGA,092204.999,3958.1234,N,11619.5678,E,1,08,1.0,50.0,M,0.0,M,,*5C");
        // 3958.1234 is 39 degrees and 58.1234 minutes, 39 + 58.1234 / 60 = 39.968723; 11619.5678
        // gives 116 + 19.5678 / 60 = 116.326130.
        assertEquals("39.968723", ((TextView) activity.findViewById(R.id.latitudeTv)).getText().toString());
        assertEquals("116.326130", ((TextView) activity.findViewById(R.id.longitudeTv)).getText().toString());
    }

    @Test
    public void statusTabsShowTheBoxNmea() throws Exception {
        BoxLink link = connectXyBox();
        assertTrue(BoxLink.until(() -> BeidouBoxParams.isBoxConnectNormal));
        // bd_pos takes the position from the box, so the phone is not used here.
        SharePreManager.INSTANCE.addAttribute("position_mode", "bd_pos");
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        BdStatusActivity_ activity = Robolectric.buildActivity(BdStatusActivity_.class).setup().get();
        activity.findViewById(R.id.positionInfoRB).performClick();
        // The same GGA values as the phone test, so the same 39.968723 latitude is expected, this
        // time read from the box.
        link.box.nmea("BDGGA,092204.00,3958.1234,N,11619.5678,E,1,08,1.0,50.0,M,0.0,M,,");
        // Polled, as the box's sentence is handled apart from the test thread.
        assertTrue(BoxLink.until(() -> "39.968723".equals(((TextView) activity.findViewById(R.id.latitudeTv)).getText().toString())));
        activity.findViewById(R.id.satelliteRB).performClick();
        // Two BeiDou satellites are in the sentence, so the satellite tab's list should reach two
        // rows.
        link.box.nmea("BDGSV,1,1,02,07,68,015,30,08,45,180,33,,,,,,,,");
        assertTrue(BoxLink.until(() -> ((RecyclerView) activity.findViewById(R.id.satelliteRV)).getAdapter().getItemCount() == 2));
    }
}
