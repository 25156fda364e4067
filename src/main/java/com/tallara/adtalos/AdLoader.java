package com.tallara.adtalos;

import android.util.Base64;

import java.nio.charset.Charset;

final class AdLoader {
    static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
