/*
 * Converts between int or byte arrays and lowercase hex strings, two digits per element.
 */
package com.tallara.adtalos;

final class HexUtil {
    /**
     * Only the low 8 bits of each int count: 10 gives "0a", and 300 & 0xFF = 44 gives "2c". A null
     * or empty array returns null.
     */
    static String toHex(int[] array) {
        StringBuilder sb = new StringBuilder();
        if (array == null || array.length <= 0) {
            return null;
        }
        for (int i : array) {
            String temp = Integer.toHexString(i & 0xFF);
            if (temp.length() < 2) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    static String toHex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        if (array == null || array.length <= 0) {
            return null;
        }
        // Each byte widens to int, so the mask turns -1 into 255, "ff".
        for (int i : array) {
            String temp = Integer.toHexString(i & 0xFF);
            if (temp.length() < 2) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    static int[] fromHex(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-cased to match hexValue's digits. Pairs are read from the start and the length
        // rounds down, so "abc" gives one value, 0xAB = 171.
        hex = hex.toUpperCase();
        int length = hex.length() >> 1;
        char[] hexChars = hex.toCharArray();
        int[] bytes = new int[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (hexValue(hexChars[i << 1]) << 4) | hexValue(hexChars[(i << 1) + 1]);
        }
        return bytes;
    }

    private static int hexValue(char ch) {
        String digits = "0123456789ABCDEF";
        return digits.indexOf(ch);
    }
}
