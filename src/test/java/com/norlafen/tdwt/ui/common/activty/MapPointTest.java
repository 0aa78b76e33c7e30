/*
 * Opens ChooseMapPopupWindow on a plain Activity with a longitude and a latitude, picks the app's
 * own map, and builds AppMapActivity_ from the intent that choice started. The screen must show
 * one marker and centre the camera on the point converted by BDToGPS.castToOtherPoint with mode 1,
 * while the label shows the coordinates as they were given.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow;
import com.norlafen.tdwt.util.BDToGPS;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A position chosen for the app's own map opens the map point screen, marked and labelled. */
@RunWith(RobolectricTestRunner.class)
public class MapPointTest {

    @Test
    public void chosenPointIsMarkedAndLabelled() {
        // Format 1 decides how the label below writes the coordinates.
        SharePreManager.INSTANCE.addAttribute("latitude_and_longitude_format", 1);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Longitude comes first and latitude second here, while LatLng below takes latitude first.
        // The callback does nothing; the result is read from the started activity.
        new ChooseMapPopupWindow(chat, "118.78", "32.04", (map, lon, lat) -> { }).show();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.app_map_tv).performClick();

        Intent open = shadowOf(chat).getNextStartedActivity();
        AppMapActivity_ point = Robolectric.buildActivity(AppMapActivity_.class, open).setup().get();

        AMap map = ((MapView) point.findViewById(R.id.map_view)).getMap();
        // The expected position is computed with the same conversion the screen applies, not as
        // fixed numbers.
        LatLng shown = BDToGPS.castToOtherPoint(new LatLng(32.04, 118.78), 1);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(shown, markers.get(0).getPosition());
        assertEquals(shown, map.getCameraPosition().target);
        assertEquals("东经：118.78  北纬：32.04", ((TextView) point.findViewById(R.id.location_tv)).getText().toString());
    }
}
