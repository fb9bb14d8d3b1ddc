/*
 * Stand-in for the vehicle-video SDK's NetClient (a vendor's native library, not served by any
 * registry, not rebuilt). It answers as a device with no video: the directory server is never
 * contacted, monitor/live/recording handles open and close, but no frame,
 * no audio format, no audio data and no picture ever come. Calls return 0 for success and -1
 * for failure; an open call returns a nonzero handle.
 */
package com.renvonia.gviewer;

import java.util.HashSet;
import java.util.Set;

public class NetClient {

    private static final Set<Long> sHandles = new HashSet<>();
    private static long sNextHandle = 1;

    private NetClient() {
    }

    public static int Initialize(String dataDir) {
        return 0;
    }

    public static int SetDirSvr(String address, String lanAddress, int port, int lanPort) {
        return 0;
    }

    private static synchronized long open() {
        long handle = sNextHandle++;
        sHandles.add(handle);
        return handle;
    }

    private static synchronized int known(long handle) {
        return sHandles.contains(handle) ? 0 : -1;
    }

    private static synchronized int close(long handle) {
        return sHandles.remove(handle) ? 0 : -1;
    }

    // ---- monitor (listening to a device's sound) ----

    public static long MTOpenMonitor(String devIdno, int channel, int mode) {
        return open();
    }

    public static int MTStartMonitor(long handle) {
        return known(handle);
    }

    public static int MTStopMonitor(long handle) {
        return known(handle);
    }

    public static int MTCloseMonitor(long handle) {
        return close(handle);
    }

    /** No audio ever arrives, so the format is never known. */
    public static int MTGetWavFormat(long handle, int[] format) {
        return -1;
    }

    public static int MTGetWavData(long handle, byte[] wavBuf, int wavLen) {
        return 0;
    }

    // ---- live view ----

    public static long RPOpenRealView(String devIdno, int channel, int streamType) {
        return open();
    }

    public static int RPStartRealView(long handle) {
        return known(handle);
    }

    public static int RPStopRealView(long handle) {
        return known(handle);
    }

    public static int RPCloseRealView(long handle) {
        return close(handle);
    }

    /** No frame ever arrives; wh is left at 0 x 0. */
    public static int RPGetRealImage(long handle, int rgbLength, byte[] pixel, int[] wh, int rgbFormat) {
        return -1;
    }

    public static int RPGetWavData(long handle, byte[] wavBuf, int wavLen) {
        return 0;
    }

    /** Without a frame there is no picture to save. */
    public static int RPCaptureBMP(long handle, String fileName) {
        return -1;
    }

    /** Without a stream there is nothing to record. */
    public static int RPStartRecord(long handle, String dir) {
        return -1;
    }

    public static int RPStopRecord(long handle) {
        return known(handle);
    }

    // ---- recorded file playback ----

    public static long RECOpenFile(String file) {
        return open();
    }

    public static int RECPlay(long handle) {
        return known(handle);
    }

    public static int RECStop(long handle) {
        return known(handle);
    }

    public static int RECCloseFile(long handle) {
        return close(handle);
    }

    public static int RECPause(long handle, int pause) {
        return known(handle);
    }

    public static int RECSetPlayTime(long handle, long msTime) {
        return known(handle);
    }

    public static long RECGetPlayTime(long handle) {
        return 0;
    }

    /** A file of no frames is at its end at once (0, as RecPlay reads it). */
    public static int RECIsPlayEnd(long handle) {
        return 0;
    }

    public static int RECGetPlayImage(long handle, int rgbLength, byte[] pixel, int[] wh, int rgbFormat) {
        return -1;
    }

    public static int RECGetWavData(long handle, byte[] wavBuf, int wavLen) {
        return 0;
    }

    public static int RECCaptureBMP(long handle, String fileName) {
        return -1;
    }
}
