package com.tallara.adtalos;

final class HexUtil {

     static String toHex(int[] a) {
        final StringBuilder sb = new StringBuilder();
        if (a != null && a.length > 0) {
            for (int b : a) {
                final String tmp = Integer.toHexString(b & 0XFF);
                if (tmp.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmp);
            }
            return sb.toString();
        }
        return null;
    }

     static String toHex(byte[] a) {
        final StringBuilder sb = new StringBuilder();
        if (a != null && a.length > 0) {
            for (byte b : a) {
                final String tmp = Integer.toHexString(b & 0XFF);
                if (tmp.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmp);
            }
            return sb.toString();
        }
        return null;
    }

    private static int hexValue(char c) {
        return "0123456789ABCDEF".indexOf(c);
    }

     static int[] fromHex(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        s = s.toUpperCase();
        final int length = s.length() >> 1;
        final char[] chars = s.toCharArray();
        final int[] ret = new int[length];
        for (int i = 0; i < length; i++) {
            ret[i] = (hexValue(chars[i << 1]) << 4 | hexValue(chars[(i << 1) + 1]));
        }
        return ret;
    }

}
