/*
 * Stand-in for Google Mobile Ads' AdRequest; no ad service is reached.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects test device ids, and the request only shows them in its text.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";
    private final List<String> testDevices;

    AdRequest(List<String> testDevices) { this.testDevices = testDevices; }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() { return new AdRequest(testDevices); }
    }

    @Override
    public String toString() { return "AdRequest, test devices " + testDevices; }
}
