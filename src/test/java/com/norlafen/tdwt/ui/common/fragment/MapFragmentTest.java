/*
 * Hosts MapFragment_ in a plain FragmentActivity with a local tile server set on MapType, then
 * reads the resulting map state back. showMap adds the fragment and moves the main looper's clock
 * past the delayed marker load, and map() takes the AMap from the fragment's MapView. Contacts are
 * cached before showMap so that delayed load finds them.
 */
package com.norlafen.tdwt.ui.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.stub.TileServer;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.util.BDToGPS;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The map tab: friends' last positions as markers, and the layer switch. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    private TileServer tiles;

    @Before
    public void setUp() throws Exception {
        tiles = new TileServer();
        // MapType reads this static base when it builds tile requests; tearDown clears it so no
        // later test reaches a stopped server.
        MapType.tileServer = tiles.start();
        Constant.token_value = "13800000000";
        // Granted up front so the fragment's location request is not refused when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        MapType.tileServer = null;
        tiles.stop();
    }

    private MapFragment_ showMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment_ fragment = new MapFragment_();
        // commitNow attaches the fragment at once, so its view exists before the clock is moved.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The markers come four seconds after the map starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return fragment;
    }

    private static AMap map(MapFragment_ fragment) {
        return ((MapView) fragment.getView().findViewById(R.id.mapView)).getMap();
    }

    @Test
    public void friendsLastPositionsAreMarked() {
        // Friends are stored as their messages arrive: one sent a position, the other only text.
        BoxContact.cacheFromBoxId("15900000001", 0, "位置", "118.78", "32.04", false);
        // No coordinates for this friend, so only the first gets a marker.
        BoxContact.cacheFromBoxId("15900000002", 0, "你好", null, null, false);

        List<Marker> markers = map(showMap()).getMapScreenMarkers();

        assertEquals(1, markers.size());
        // Stored points pass through castToOtherPoint mode 1 before display, so the expected value
        // uses the same call. LatLng takes latitude first, while cacheFromBoxId was given
        // longitude then latitude.
        assertEquals(BDToGPS.castToOtherPoint(new LatLng(32.04, 118.78), 1), markers.get(0).getPosition());
    }

    @Test
    public void layerSwitchDrawsTheChosenMapTiles() {
        MapFragment_ fragment = showMap();
        fragment.getView().findViewById(R.id.mapTypeImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.topographicLL).performClick();

        List<TileOverlay> overlays = map(fragment).getTileOverlays();
        assertEquals(1, overlays.size());
        // getTile(3, 2, 4) asks for x 3, y 2 at zoom 4; the server records it as zoom/x/y, so
        // "4/3/2" shows that this one tile was fetched and no other.
        assertNotNull(overlays.get(0).getTileProvider().getTile(3, 2, 4).data);
        assertEquals(Collections.singletonList("4/3/2"), tiles.served());
    }
}
