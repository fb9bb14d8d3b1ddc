/*
 * Converts a GCJ-02 coordinate back to WGS-84. transformLat and transformLng give raw offset
 * polynomials around a reference point, and delta scales them into degrees for a given WGS-84
 * point. toGPSPoint inverts that forward offset by fixed-point iteration. Points outside a rough
 * bounding rectangle pass through unchanged.
 */
package com.normera.openness.android.utils;

import com.amap.api.services.core.LatLonPoint;

/**
 * 坐标转换：高德定位得到的火星坐标(GCJ-02)转为 GPS 坐标(WGS-84)
 */
public class LocationUtils {

    /**
     * Ellipsoid semi-major axis, used with EE in delta to compute the radii of curvature.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 转 WGS-84。先按 GCJ-02 点估算偏移，再迭代修正，误差在厘米级；中国境外不偏移
     */
    public static LatLonPoint toGPSPoint(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new LatLonPoint(latitude, longitude);
        }
        // Solves w + delta(w) = g starting from w = g, adding the remaining gap on each pass. The
        // loop ends when both corrections drop below 1e-9 degrees or after 10 passes.
        double wgsLat = latitude;
        double wgsLng = longitude;
        for (int i = 0; i < 10; i++) {
            double[] delta = delta(wgsLat, wgsLng);
            double dLat = latitude - (wgsLat + delta[0]);
            double dLng = longitude - (wgsLng + delta[1]);
            wgsLat += dLat;
            wgsLng += dLng;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
                break;
            }
        }
        return new LatLonPoint(wgsLat, wgsLng);
    }

    /**
     * WGS-84 点加上的 GCJ-02 偏移(纬度, 经度)
     */
    private static double[] delta(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the raw offsets to degrees. Latitude divides by the meridian radius of
        // curvature, and longitude by the prime-vertical radius A/sqrtMagic times cos(lat).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        // This is a rectangle test only, so points inside the box but outside the country are
        // still shifted.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        // Inputs are longitude and latitude offsets from 105°E, 35°N, as computed in delta.
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
