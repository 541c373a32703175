/*
 * Stand-in for a Google Analytics tracker: send logs the hit's fields with the tracker's own.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * send only logs the stored and hit fields, sorted by key, with hit values winning.
 */
public class Tracker {
    private final String trackingId;
    private final Map<String, String> fields = new TreeMap<String, String>();

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { fields.put("&cd", screenName); }

    public void enableAdvertisingIdCollection(boolean enabled) { fields.put("&ate", enabled ? "1" : "0"); }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i("Tracker", "send " + trackingId + " " + hit);
    }
}
