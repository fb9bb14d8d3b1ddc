/*
 * Encodes a string's bytes as uppercase hexadecimal, two characters per byte, for the report
 * protocol.
 */
package com.normera.openness.android.utils;

/**
 * 上报协议的编码转换
 */
public class DefaultProtocolConvert {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字符串转 16 进制字符串，每个字节两位大写，如 "^1" 得到 "5E31"
     */
    public static String string2hexstring(String str) {
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops the sign extension of negative bytes, so every index
            // stays within 0 to 15.
            sb.append(HEX[(b >> 4) & 0x0F]);
            sb.append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
