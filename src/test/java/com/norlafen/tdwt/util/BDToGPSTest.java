package com.norlafen.tdwt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BDToGPSTest {

    @Test
    public void shiftsPointsInChinaAndBackAndLeavesOthers() {
        LatLng other = BDToGPS.castToOtherPoint(new LatLng(39.9, 116.4), 1);
        // In Beijing the GCJ-02 offset is about +0.0014° latitude and +0.0062° longitude.
        assertEquals(39.9014, other.latitude, 0.0003);
        assertEquals(116.4062, other.longitude, 0.0003);
        // The phone's GCJ-02 fix goes back to the WGS-84 point (within about a metre).
        GeoPoint back = BDToGPS.castFromOtherPoint(new GeoPoint(other.latitude, other.longitude), 1);
        assertEquals(39.9, back.getLatitude(), 0.00002);
        assertEquals(116.4, back.getLongitude(), 0.00002);

        LatLng paris = BDToGPS.castToOtherPoint(new LatLng(48.85, 2.35), 1);
        assertTrue(paris.latitude == 48.85 && paris.longitude == 2.35);
    }
}
