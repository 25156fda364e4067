package com.tallara.adtalos;

interface AdLoadCallback {
    void onAdLoaded(AdData ad, Exception error);
}
