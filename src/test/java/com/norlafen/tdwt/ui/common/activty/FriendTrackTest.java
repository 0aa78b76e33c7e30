/*
 * Saves track points for two numbers, opens FriendTrackActivity for one of them by its "id" extra,
 * and checks that the map and the list show only that number's points in saved order. The map
 * holds a single polyline, and each expected point is passed through BDToGPS.castToOtherPoint with
 * mode 1. The test therefore checks that the screen applies that conversion without depending on
 * its numbers. The list's first row shows the first point's raw values, each with an N or E label.
 */
package com.norlafen.tdwt.ui.common.activty;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO;
import com.norlafen.tdwt.util.BDToGPS;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's track is drawn from that friend's stored track points. */
@RunWith(RobolectricTestRunner.class)
public class FriendTrackTest {

    /**
     * Stores one DeviceTrackVO through save(), so the activity reads it from storage like any
     * recorded point.
     */
    private static void point(String number, String lat, String lng) {
        DeviceTrackVO track = new DeviceTrackVO();
        track.number = number;
        track.latitude = lat;
        track.longitude = lng;
        track.save();
    }

    @Test
    public void trackLineRunsThroughTheFriendsPoints() {
        point("15900000001", "32.04", "118.78");
        // A point for another number between the friend's two, so a screen that loaded every point
        // would draw three points and fail the check.
        point("15900000002", "30.00", "120.00");
        point("15900000001", "32.06", "118.80");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendTrackActivity_.class).putExtra("id", "15900000001");
        // setup() runs the activity to the resumed state, so the map and list are filled before
        // they are read.
        FriendTrackActivity_ activity = Robolectric.buildActivity(FriendTrackActivity_.class, intent).setup().get();

        List<Polyline> lines = ((MapView) activity.findViewById(R.id.mapview)).getMap().getPolylines();
        assertEquals(1, lines.size());
        // Expected points are the friend's two points in save order, each converted with mode 1;
        // the 30.00, 120.00 point is absent.
        assertEquals(Arrays.asList(BDToGPS.castToOtherPoint(new LatLng(32.04, 118.78), 1),
                BDToGPS.castToOtherPoint(new LatLng(32.06, 118.80), 1)), lines.get(0).getPoints());
        // The track list labels each latitude N and each longitude E.
        RecyclerView.ViewHolder row = ((RecyclerView) activity.findViewById(R.id.track_list)).findViewHolderForAdapterPosition(0);
        // The row shows the stored strings unconverted, "32.04" and "118.78", with N and E in
        // front.
        assertEquals(Arrays.asList("N32.04", "E118.78"), Arrays.asList(
                ((TextView) row.itemView.findViewById(R.id.latitudeTv)).getText().toString(),
                ((TextView) row.itemView.findViewById(R.id.longitudeTv)).getText().toString()));
    }
}
