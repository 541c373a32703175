package com.synero.android.utils;

import static com.synero.birdjumpjump.BirdJumpJumpTest.launch;
import static com.synero.birdjumpjump.BirdJumpJumpTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;

import com.synero.birdjumpjump.BirdJumpJump;
import com.synero.birdjumpjump.BirdJumpJumpTest;

import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private BirdJumpJump activity;

    @Before
    public void setUp() {
        new BirdJumpJumpTest().setUp();
        activity = launch();
    }

    @Test
    public void analyticsReachTheRunningGamesTracker() {
        AnalyticsUtils.trackScreen("Menu");
        AnalyticsUtils.trackEvent("game", "jump", "level1", 3);
        AnalyticsUtils.trackUserTiming("game", "load", "level1", 250);
        assertTrue(logged("Tracker", "&cd=Menu, &t=screenview"));
        assertTrue(logged("Tracker", "&ea=jump, &ec=game, &el=level1, &ev=3, &t=event"));
        assertTrue(logged("Tracker", "&t=timing, &utc=game, &utl=level1, &utt=250, &utv=load"));
    }

    @Test
    public void noActiveNetworkIsNotReachableWithoutPing() {
        
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ActivityUtils.isReachableInternetConnection());
        assertTrue(logged("ActivityUtils", "No network available!"));
    }

    @Test
    public void sha1FingerprintKeepsLeadingZeros() throws Exception {
        byte[] certificate = {0};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
            new Signature[] {new Signature(certificate)};
        String expected = "";
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
            expected += String.format("%02X", b);
        }
        assertEquals(40, expected.length());
        assertEquals(expected, ActivityUtils.getSHA1CertFingerprint());
    }
}
