package com.normera.openness.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Rules that clock-in, grids and location upload rest on (plain JUnit, no Android runtime).
 */
public class UtilsRulesTest {

    /** A fix inside a work area clocks in as inside; outside does not. */
    @Test
    public void isInPolygonTellsInsideFromOutside() {
        // A concave "L": the notch at the upper right is outside.
        List<LatLng> area = Arrays.asList(
                new LatLng(31.0, 121.0), new LatLng(31.0, 121.2), new LatLng(31.1, 121.2),
                new LatLng(31.1, 121.1), new LatLng(31.2, 121.1), new LatLng(31.2, 121.0));
        assertTrue(Utils.isInPolygon(new LatLng(31.05, 121.15), area));
        assertTrue(Utils.isInPolygon(new LatLng(31.15, 121.05), area));
        assertFalse(Utils.isInPolygon(new LatLng(31.15, 121.15), area));
        assertFalse(Utils.isInPolygon(new LatLng(30.99, 121.05), area));
        assertFalse(Utils.isInPolygon(new LatLng(31.05, 121.21), area));
    }

    /** Positions are sent as WGS-84; the GCJ-02 fix is undone to within a few centimetres. */
    @Test
    public void toGpsPointUndoesTheGcjOffset() {
        double wgsLat = 31.2304;
        double wgsLng = 121.4737;
        double[] gcj = wgsToGcj(wgsLat, wgsLng);
        // Shanghai's offset is a few hundred metres, so the two systems really differ.
        assertTrue(Math.abs(gcj[1] - wgsLng) > 0.003);

        LatLonPoint point = LocationUtils.toGPSPoint(gcj[0], gcj[1]);
        assertEquals(wgsLat, point.getLatitude(), 1e-6);
        assertEquals(wgsLng, point.getLongitude(), 1e-6);

        // Outside China nothing is shifted.
        LatLonPoint paris = LocationUtils.toGPSPoint(48.8566, 2.3522);
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }

    /** A shift crossing midnight ends on the next day; late/early texts and minutes. */
    @Test
    public void clockInArithmetic() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Date d = day.parse("2024-02-28");
        assertEquals("2024-02-29", day.format(DateTimeUtil.addDateTime(d, 24)));
        assertEquals("2024-03-01", day.format(DateTimeUtil.addDateTime(day.parse("2024-02-29"), 24.0)));

        assertEquals("1小时5分钟", DateTimeUtil.getTimeDifference("2024-03-01 09:05:30", "2024-03-01 08:00"));
        assertEquals("20分钟", DateTimeUtil.getTimeDifference("2024-03-01 17:00:00", "2024-03-01 17:20:00"));
        assertEquals("", DateTimeUtil.getTimeDifference("09:05", "2024-03-01 08:00:00"));

        // Durations in ms become whole minutes; an alarm's minute total is rounded.
        assertEquals("2", DateTimeUtil.parseMin(2 * 60 * 1000L + 59 * 1000L));
        assertEquals("1小时30分钟", DateTimeUtil.getHour(DateTimeUtil.parseMin(Float.parseFloat("89.6"))));
        assertEquals("45分钟", DateTimeUtil.getHour("45"));

        assertEquals("08:30", DateTimeUtil.formatTime("2024-03-01 08:30:15"));
        assertEquals("22:00", DateTimeUtil.formatTime("22:00:00"));
        assertEquals("03-02 06:00", DateTimeUtil.formatTime2("2024-03-02 06:00:00"));

        assertEquals("1.01:01:01", DateTimeUtil.secondsToDayHour(90061));
        assertEquals("1小时30分钟", DateTimeUtil.secondsToMinHour(5400));

        // A leave may span at most two calendar months.
        assertEquals(1, DateTimeUtil.getMonths("2024-01-01", "2024-02-29"));
        assertEquals(2, DateTimeUtil.getMonths("2024-01-31", "2024-03-01"));
        assertEquals(1, DateTimeUtil.getMonths("2023-12-20", "2024-01-10"));
    }

    /** Phone numbers accepted for SMS codes. */
    @Test
    public void mobileNumbers() {
        assertTrue(Utils.isMobileNO("13800138000"));
        assertFalse(Utils.isMobileNO("12800138000"));
        assertFalse(Utils.isMobileNO("1380013800"));
        assertFalse(Utils.isMobileNO("138001380001"));
    }

    /** The published WGS-84 -> GCJ-02 forward formula, written out independently of LocationUtils. */
    private static double[] wgsToGcj(double lat, double lng) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }
}
