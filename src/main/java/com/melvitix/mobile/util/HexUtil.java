/*
 * Converts between byte arrays and hex strings, two characters per byte, with the high nibble
 * first.
 */
package com.melvitix.mobile.util;

public class HexUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转小写十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because >> keeps the sign: for byte -1, (-1 >> 4) is still -1,
            // and & 0x0f turns it into 15, which is 'f'.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串转字节数组（大小写均可）
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // If the string has an odd length, its last digit is ignored; a non-hex pair throws
            // NumberFormatException. "ff" parses to 255, and the byte cast makes it -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
