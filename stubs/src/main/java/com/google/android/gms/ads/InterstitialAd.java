/*
 * Stand-in for Google Mobile Ads' InterstitialAd: loaded after loadAd; once shown it must load again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "loadAd " + adUnitId + ", " + request);
        loaded = true;
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
        loaded = false;
    }
}
