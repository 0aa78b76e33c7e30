/*
 * Checks what MainApp, started by Robolectric from the manifest, leaves behind: the default
 * uncaught-exception handler, preference defaults and one centre contact row. It also checks how
 * its AMap listener turns fixes into GlobalParams.positions and the formatted BeidouBoxParams
 * strings. The listener is read by reflection from the private mLocationListener field and fed
 * hand-built AMapLocation fixes. The main looper is idled 6 s between accepted fixes, so each
 * falls outside the 5 s drop window.
 */
package com.norlafen.tdwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.norlafen.tdwt.base.AppliectionErrorHandler;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table;
import com.norlafen.tdwt.ui.common.vo.Position;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** MainApp as the manifest starts it: the first-run settings and rows, and the phone's location fixes. */
@RunWith(RobolectricTestRunner.class)
public class MainAppTest {

    /**
     * The centre contact is the BoxContact row with this boxId; counting such rows shows whether a
     * start added a duplicate.
     */
    private static List<BoxContact> centreRows() {
        return SQLite.select().from(BoxContact.class).where(BoxContact_Table.boxId.eq("110110110")).queryList();
    }

    @Test
    public void firstStartStoresDefaultsAndTheCentreContact() {
        // MainApp installs AppliectionErrorHandler as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppliectionErrorHandler);
        assertEquals("phone_pos", SharePreManager.INSTANCE.getAttribute("position_mode"));
        assertEquals(2, SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format"));
        // Each notification, sound and vibration switch defaults to "Y".
        for (String key : new String[]{"switch_bg_notification", "unread_msg_not_Sw", "switch_sound", "switch_shock"}) {
            assertEquals("Y", SharePreManager.INSTANCE.getAttribute(key));
        }
        assertEquals("code_pattern", SharePreManager.INSTANCE.getAttribute("msg_mode"));
        // The default centre number is both stored in preferences and copied into GlobalParams.
        assertEquals("15950044", SharePreManager.INSTANCE.getAttribute("platform_center_num"));
        assertEquals("15950044", GlobalParams.rdCentreNumber);
        assertEquals(3, Constant.DEVICE_MODE);
        List<BoxContact> rows = centreRows();
        assertEquals(1, rows.size());
        assertEquals("指挥中心", rows.get(0).getName());
        assertEquals("欢迎使用北斗盒子", rows.get(0).getLastTimeContent());
        assertEquals(Constant.token_value, rows.get(0).getAccount());

        // A later start keeps the stored centre number and adds no second centre row.
        SharePreManager.INSTANCE.addAttribute("platform_center_num", "424524");
        // Called again by hand to act as a later start: the stored number wins over the default,
        // and the row count stays 1.
        MainApp.Companion.getInstance().initChannelNumber();
        assertEquals("424524", GlobalParams.rdCentreNumber);
        assertEquals(1, centreRows().size());
    }

    /** AMap's client cannot locate here: the fix is handed to the listener that initMap gives it. */
    @Test
    public void phoneFixLandsInPositionsInTheChosenFormat() throws Exception {
        // Reflection reaches the listener because the field is private and AMap's client produces
        // no fixes under Robolectric.
        Field field = MainApp.class.getDeclaredField("mLocationListener");
        field.setAccessible(true);
        AMapLocationListener listener = (AMapLocationListener) field.get(MainApp.Companion.getInstance());
        // Zeroed last coordinates and cleared positions make the next fix count as the first.
        GlobalParams.gpsLongitude = 0;
        GlobalParams.gpsLatitude = 0;
        BeidouBoxParams.init();
        GlobalParams.positions.clear();

        listener.onLocationChanged(fix(116.3, 39.9));
        assertEquals(1, GlobalParams.positions.size());
        Position position = GlobalParams.positions.get(0);
        // gpsLongitude keeps the raw value exactly, while the Position values are checked within
        // 0.01.
        assertEquals(116.3, GlobalParams.gpsLongitude, 0.0);
        assertEquals(116.3, position.getLongitude(), 0.01);
        assertEquals(39.9, position.getLatitude(), 0.01);
        // Format 2 (the default) shows degrees and minutes; the first fix gives the sunrise.
        assertTrue(BeidouBoxParams.gpsLongitude, BeidouBoxParams.gpsLongitude.startsWith("116°"));
        assertTrue(BeidouBoxParams.gpsLatitude, BeidouBoxParams.gpsLatitude.startsWith("39°"));
        assertFalse(BeidouBoxParams.sunRise.isEmpty());
        // The computed sunrise string is also saved to preferences under "sunRise".
        assertEquals(BeidouBoxParams.sunRise, SharePreManager.INSTANCE.getAttribute("sunRise"));

        // A fix within 5 s of the last one is dropped.
        listener.onLocationChanged(fix(116.4, 40.0));
        assertEquals(1, GlobalParams.positions.size());

        // Format 1 shows decimal degrees.
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        // Moves the main looper's clock 6 s, past the 5 s window; the format 1 just stored applies
        // to this next fix.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        listener.onLocationChanged(fix(116.4, 40.0));
        assertEquals(2, GlobalParams.positions.size());
        // In format 1 the latitude string equals String.valueOf of the stored double.
        assertEquals(String.valueOf(GlobalParams.positions.get(1).getLatitude()), BeidouBoxParams.gpsLatitude);

        // Moving due north keeps the longitude; the fix still counts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        listener.onLocationChanged(fix(116.4, 40.1));
        assertEquals(3, GlobalParams.positions.size());
    }

    /**
     * Error code 0 and the "gps" provider make a fix the listener accepts; altitude is 50 in every
     * fix.
     */
    private static AMapLocation fix(double longitude, double latitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setErrorCode(0);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAltitude(50);
        return location;
    }
}
