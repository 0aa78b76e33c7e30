package com.norlafen.tdwt.util;

import com.amap.api.maps.model.LatLng;

import org.osmdroid.util.GeoPoint;

/**
 * Converts between the GPS/BeiDou datum (WGS-84, what the box sends and receives) and the other
 * datum that the Chinese map apps draw in (type 1: GCJ-02, used by AMap and Tencent maps).
 * Points outside China are the same in both.
 */
public class BDToGPS {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** WGS-84 to the other datum. */
    public static LatLng castToOtherPoint(LatLng point, int type) {
        double[] p = toOther(point.latitude, point.longitude, type);
        return new LatLng(p[0], p[1]);
    }

    /** WGS-84 to the other datum. */
    public static GeoPoint castToOtherPoint(GeoPoint point, int type) {
        double[] p = toOther(point.getLatitude(), point.getLongitude(), type);
        return new GeoPoint(p[0], p[1]);
    }

    /** WGS-84 to the other datum (same as castToOtherPoint). */
    public static LatLng castToOtherLat(LatLng point, int type) {
        return castToOtherPoint(point, type);
    }

    /** The other datum back to WGS-84 (e.g. a GCJ-02 fix of the phone's location client). */
    public static GeoPoint castFromOtherPoint(GeoPoint point, int type) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        double[] p = toOther(lat, lon, type);
        return new GeoPoint(lat * 2 - p[0], lon * 2 - p[1]);
    }

    private static double[] toOther(double lat, double lon, int type) {
        if (type != 1 || outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
