/*
 * Checks the static helpers in ActivityUtils, AnalyticsUtils and PlayGameUtils against a game
 * activity that is launched afresh before each test. The helpers act on that running activity, so
 * their effects are read back from it. Started intents are captured by its ShadowActivity, and log
 * lines written by the stub libraries and the game are fetched by tag through
 * BirdJumpJumpTest.logs. The stub GoogleApiClient connects during launch, so the games tests begin
 * signed in.
 */
package com.synero.android.utils;

import static com.synero.birdjumpjump.BirdJumpJumpTest.idle;
import static com.synero.birdjumpjump.BirdJumpJumpTest.launch;
import static com.synero.birdjumpjump.BirdJumpJumpTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.synero.birdjumpjump.BirdJumpJump;
import com.synero.birdjumpjump.BirdJumpJumpTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Launched in setUp for each test; the static helpers are checked against this running game.
     */
    private BirdJumpJump activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // The other class's @Before is called by hand because JUnit runs only this class's own; it
        // installs an empty snapshot store, zeroes the game data and makes async tasks run inline.
        new BirdJumpJumpTest().setUp();
        activity = launch();
        shadow = shadowOf(activity);
    }

    /**
     * Adds a package with only its name to Robolectric's package manager, so lookups of that name
     * succeed; the tests use it for the Facebook app and Play services.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The next intent started for result, checked to carry the given request code. */
    private Intent startedForResult(int requestCode) {
        // Takes the oldest intent still queued, so intents must be read in the order they were
        // started; if none was started, started is null and the test fails here.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private Uri viewed() {
        // Links are expected as ACTION_VIEW intents started for result with request code 5001.
        Intent intent = startedForResult(5001);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    private Intent chosen() {
        // Shares go through a chooser started without a request code; the share intent itself is
        // carried in the chooser's EXTRA_INTENT.
        return shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void bannerShowsAndHides() {
        ActivityUtils.setBannerAdVisible(true);
        assertTrue(ActivityUtils.isBannerAdVisible());
        ActivityUtils.setBannerAdVisible(false);
        assertFalse(ActivityUtils.isBannerAdVisible());
    }

    /**
     * Same order as the expected arrays below: left, top, right, bottom.
     */
    private static int[] margins(FrameLayout.LayoutParams lp) {
        return new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
    }

    @Test
    public void bannerAlignmentSetsMarginsOrRules() {
        FrameLayout root = (FrameLayout) activity.getWindow().getDecorView();
        root.layout(0, 0, 1080, 1920);
        // The banner is expected as the decor's last child.
        View banner = root.getChildAt(root.getChildCount() - 1);
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Layout has just run, so a true result after the helper's call can only come from the
        // helper asking for a new pass.
        assertFalse(banner.isLayoutRequested());
        // Arguments are horizontal then vertical, 0 start, 1 center, 2 end; the 320x50 pixel
        // banner gives left 0, top 1920-50=1870, right 1080-320=760, bottom 0.
        ActivityUtils.setBannerAdAlignment(0, 2);
        assertArrayEquals(new int[] {0, 1870, 760, 0}, margins(frame));
        assertTrue(banner.isLayoutRequested());
        ActivityUtils.setBannerAdAlignment(1, 1);
        // Centered: (1080-320)/2=380 on each side and (1920-50)/2=935 above and below.
        assertArrayEquals(new int[] {380, 935, 380, 935}, margins(frame));
        ActivityUtils.setBannerAdAlignment(2, 0);
        assertArrayEquals(new int[] {760, 0, 0, 1870}, margins(frame));
        // With RelativeLayout params the helper sets parent rules instead of margins; (1, 2)
        // centers horizontally and pins to the bottom, leaving the left rule unset.
        RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(320, 50);
        banner.setLayoutParams(relative);
        ActivityUtils.setBannerAdAlignment(1, 2);
        assertEquals(RelativeLayout.TRUE, relative.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, relative.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, relative.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void interstitialShowsWhenLoadedElseLoads() {
        // The interstitial is expected to be loaded by launch, so the first call shows it; the
        // stub's show clears its loaded flag, so the second call loads a new one.
        ActivityUtils.showInterstitialAd();
        ActivityUtils.showInterstitialAd();
        assertEquals(Arrays.asList("enter", "Showing", "enter", "Loading"), logs("Interstitial"));
    }

    @Test
    public void linksOpenUrlMoreGamesAndStorePage() {
        // openURL passes the address through unchanged, openMoreGames uses BasePartnerConfig's
        // link, and rate builds the store details page from the package name.
        ActivityUtils.openURL("https://example.com/");
        assertEquals("https://example.com/", viewed().toString());
        ActivityUtils.openMoreGames();
        assertEquals("https://play.google.com/store/apps/developer?id=Synero", viewed().toString());
        ActivityUtils.rate();
        assertEquals("https://play.google.com/store/apps/details?id=com.synero.birdjumpjump", viewed().toString());
    }

    @Test
    public void socialPagesOpenInBrowserWithoutTheirApps() {
        ActivityUtils.openFacebookPage("page1");
        assertEquals("https://www.facebook.com/page1", viewed().toString());
        ActivityUtils.openFacebookLink("https://www.facebook.com/post1");
        assertEquals("https://www.facebook.com/post1", viewed().toString());
        ActivityUtils.openGooglePlusPage("gp1");
        assertEquals("https://plus.google.com/gp1/posts", shadow.getNextStartedActivity().getDataString());
        ActivityUtils.openTwitterPage("tw1");
        assertEquals("twitter://user?screen_name=tw1", viewed().toString());
    }

    @Test
    public void facebookOpensInItsAppWhenInstalled() {
        install("com.facebook.katana");
        ActivityUtils.openFacebookPage("page1");
        assertEquals("fb://page/page1", viewed().toString());
        ActivityUtils.openFacebookLink("https://www.facebook.com/post1");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/post1", viewed().toString());
    }

    @Test
    public void feedbackMailGoesToFeedbackAddress() {
        ActivityUtils.sendFeedbackByMail("BirdJumpJump");
        // The mail intent is wrapped in a chooser started for result 5001, and its subject appends
        // the given name to Feedbacks for.
        Intent mail = startedForResult(5001).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedbacks for BirdJumpJump", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void appFactsGiveFingerprintVersionAndBuildCode() throws Exception {
        // A one-byte certificate is used; the expected fingerprint is the SHA-1 of those bytes as
        // uppercase hex with no separators, 20 bytes giving 40 characters.
        byte[] certificate = {0};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
            new Signature[] {new Signature(certificate)};
        String expected = "";
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
            expected += String.format("%02X", b);
        }
        assertEquals(40, expected.length());
        assertEquals(expected, ActivityUtils.getSHA1CertFingerprint());
        // Version name and version code are both expected as strings: 1.0 and 1.
        assertEquals("1.0", ActivityUtils.getAppVersion());
        assertEquals("1", ActivityUtils.getAppBuildCode());
    }

    @Test
    public void shareSendsTextOrAttachesImageAsPng() throws Exception {
        // Without a path, the share is plain text.
        ActivityUtils.shareToSocialNetwork("score 5");
        Intent text = chosen();
        assertEquals("text/plain", text.getType());
        assertEquals("score 5", text.getStringExtra(Intent.EXTRA_TEXT));
        // A real 4x4 PNG written to a temp file serves as the screenshot path.
        File shot = File.createTempFile("shot", ".png");
        shot.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityUtils.shareToSocialNetwork("score 6", shot.getPath());
        Intent image = chosen();
        assertEquals("image/*", image.getType());
        assertEquals("score 6", image.getStringExtra(Intent.EXTRA_TEXT));
        byte[] head = new byte[4];
        // The attached stream's URI path must open as a file whose first four bytes are the PNG
        // signature.
        try (FileInputStream in = new FileInputStream(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            in.read(head);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void noActiveNetworkIsNotReachableWithoutPing() {
        // Pointed at the loopback address so any ping stays on this machine; with no active
        // network the helper is expected to answer false and log the message.
        ActivityUtils.PING_ADDRESS = "127.0.0.1";
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ActivityUtils.isReachableInternetConnection());
        assertTrue(logs("ActivityUtils").contains("No network available!"));
    }

    @Test
    public void analyticsReachTheRunningGamesTracker() {
        // The stub Tracker logs fields sorted by key, so each expected substring lists its keys
        // alphabetically; &cd=Menu comes from setScreenName and stays on the tracker for the later
        // hits.
        AnalyticsUtils.trackScreen("Menu");
        AnalyticsUtils.trackEvent("game", "jump", "level1", 3);
        // Arguments map to category &utc, variable &utv, label &utl and value &utt, so load
        // becomes &utv and 250 becomes &utt.
        AnalyticsUtils.trackUserTiming("game", "load", "level1", 250);
        assertTrue(logs("Tracker").toString().contains("&cd=Menu, &t=screenview"));
        assertTrue(logs("Tracker").toString().contains("&ea=jump, &ec=game, &el=level1, &ev=3, &t=event"));
        assertTrue(logs("Tracker").toString().contains("&t=timing, &utc=game, &utl=level1, &utt=250, &utv=load"));
    }

    @Test
    public void gamesScreensOpenWhenSignedIn() {
        // The stub client connected during launch, so each screen starts at once with request code
        // 0.
        PlayGameUtils.showAllLeaderboards();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", startedForResult(0).getAction());
        PlayGameUtils.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", startedForResult(0).getAction());
        PlayGameUtils.showLeaderBoard("lb1");
        assertEquals("lb1", startedForResult(0).getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void scoresAndAchievementsAreSentWhenSignedIn() {
        PlayGameUtils.submitScore(42, "lb1");
        PlayGameUtils.unlockAchievement("a1");
        // The three-argument form with 100 goes through the plain unlock call, not
        // unlockImmediate.
        PlayGameUtils.unlockAchievement("a2", 100, 1);
        assertTrue(logs("Leaderboards").contains("submitScore lb1 42"));
        assertTrue(logs("Achievements").contains("unlockImmediate a1"));
        assertTrue(logs("Achievements").contains("unlock a2"));
    }

    @Test
    public void signOutTellsNativeSideAndSignInComesBack() {
        assertTrue(PlayGameUtils.isSignedIn());
        PlayGameUtils.signOut();
        // Sign-out completes through work posted to the main looper, so the state change and the
        // native notice appear only after idle.
        idle();
        assertFalse(PlayGameUtils.isSignedIn());
        assertTrue(logs("native").contains("nativeOnSignedOut"));
        // No idle is needed here, because the stub client calls back during connect.
        PlayGameUtils.signIn();
        assertTrue(PlayGameUtils.isSignedIn());
    }

    @Test
    public void signedOutDropsScoresAndScreensStartSignInAndUnlockNeedsFullStep() {
        PlayGameUtils.signOut();
        // While signed out, nothing reaches the leaderboard or achievement logs.
        PlayGameUtils.submitScore(42, "lb1");
        PlayGameUtils.unlockAchievement("a1");
        PlayGameUtils.unlockAchievement("a2", 100, 1);
        assertTrue(logs("Leaderboards").isEmpty());
        assertTrue(logs("Achievements").isEmpty());
        // A games screen asked for while signed out starts sign-in instead, which the stub
        // completes at once, and no screen is opened.
        PlayGameUtils.showAchievements();
        assertTrue(PlayGameUtils.isSignedIn());
        assertNull(shadow.getNextStartedActivityForResult());
        // Signed in again, yet 99 is short of 100, so nothing is unlocked.
        PlayGameUtils.unlockAchievement("a3", 99, 1);
        assertTrue(logs("Achievements").isEmpty());
    }

    @Test
    public void playServicesAvailableOnlyWhenInstalled() {
        // Robolectric's package manager lacks the Play services package until it is installed, and
        // the stub availability check looks only for that package.
        assertFalse(PlayGameUtils.isAvailable());
        install("com.google.android.gms");
        assertTrue(PlayGameUtils.isAvailable());
    }
}
