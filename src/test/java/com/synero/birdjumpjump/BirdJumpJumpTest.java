/*
 * Drives the game activity under Robolectric through launch, lifecycle, banner, sign-in and the
 * cloud save that merges local numbers with snapshots of this and other devices. Each test starts
 * from the state setUp resets. It observes the game through log tags, including the native calls
 * logged under native, and through the snapshot store in Games.Snapshots. launch, idle and logs
 * are shared with UtilsTest.
 */
package com.synero.birdjumpjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.synero.android.utils.PlayGameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirdJumpJumpTest {
	/**
	 * This device's snapshot name is Snapshot-, then the capitalized device name with underscores
	 * for spaces, then _0, as the device-name test shows with Maker_X1.
	 */
	static final String OWN = "Snapshot-Robolectric_0";
	static final String OTHER = "Snapshot-Other_0";
	/**
	 * LOCAL is what setLocal stores and CLOUD is another device's save; MERGED keeps the greater
	 * of each pair, e.g. high_score max(100, 1) = 100 and total_score max(2, 20) = 20.
	 */
	static final String LOCAL = "{\"high_score\":100,\"total_score\":2,\"total_play_time\":300,\"bug_count\":4,"
			+ "\"helicopters_count\":6,\"mouses_count\":500,\"play_times\":700,\"share_count\":8}";
	static final String CLOUD = "{\"high_score\":1,\"total_score\":20,\"total_play_time\":3,\"bug_count\":40,"
			+ "\"helicopters_count\":60,\"mouses_count\":5,\"play_times\":7,\"share_count\":80}";
	static final String MERGED = "{\"high_score\":100,\"total_score\":20,\"total_play_time\":300,\"bug_count\":40,"
			+ "\"helicopters_count\":60,\"mouses_count\":500,\"play_times\":700,\"share_count\":80}";

	@Before
	public void setUp() {
		// Games.Snapshots is static, so each test is given an empty store.
		Games.Snapshots = new Snapshots();
		// Zeroes the static game data so that values set by one test don't carry into the next.
		BirdJumpJump.nativeSetBasicData(0, 0, 0, 0, 0, 0, 0, 0);
		// AsyncTask background work runs at once on the caller; anything it posts to the main
		// looper still waits for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static BirdJumpJump launch() {
		// setup takes the activity through create, start and resume to visible; idle then runs the
		// work those steps posted.
		BirdJumpJump activity = Robolectric.buildActivity(BirdJumpJump.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the work queued for the GL thread and the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Collects every message under the tag since the last ShadowLog.clear, in the order
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static int nativeCalls(String name) {
		// Counts only messages exactly equal to the name.
		return Collections.frequency(logs("native"), name);
	}

	static void setLocal() {
		// The arguments follow a different order from the JSON keys: 500 lands on mouses_count and
		// 6 on helicopters_count, as LOCAL shows.
		BirdJumpJump.nativeSetBasicData(100, 2, 300, 4, 500, 6, 700, 8);
	}

	static void putSnapshot(String name, String json) {
		// Creates the snapshot if it is absent and commits the JSON, as another device's save
		// would.
		Snapshot snapshot = Games.Snapshots.open(null, name, true).await().getSnapshot();
		snapshot.getSnapshotContents().writeBytes(json.getBytes());
		Games.Snapshots.commitAndClose(null, snapshot, new SnapshotMetadataChange.Builder().build());
	}

	static String cloud(String name) throws Exception {
		// Opens without creating and decodes the whole contents with the default charset.
		return new String(Games.Snapshots.open(null, name, false).await().getSnapshot().getSnapshotContents().readFully());
	}

	@Test
	public void startShowsHiddenBannerTracksScreenAndSignsIn() {
		BirdJumpJump activity = launch();
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		// The banner is the decor's last child and stays invisible until it is shown.
		View banner = root.getChildAt(root.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertTrue(logs("Tracker").toString().contains("&cd=BirdJumpJump, &t=screenview"));
		assertTrue(activity.getGameHelper().isSignedIn());
	}

	@Test
	public void lifecycleReachesNativeSideAndBannerAndBackDoesNotFinish() {
		ActivityController<BirdJumpJump> controller = Robolectric.buildActivity(BirdJumpJump.class).setup();
		ShadowLog.clear();
		// One pause sends one music pause and one game pause, and pauses the banner.
		controller.pause();
		idle();
		assertEquals(1, nativeCalls("nativePauseMusic"));
		assertEquals(1, nativeCalls("nativePauseGame"));
		assertTrue(logs("AdView").contains("pause"));
		// Losing focus while already paused adds no further game pause.
		controller.windowFocusChanged(false);
		assertEquals(1, nativeCalls("nativePauseGame"));
		// After resume and regained focus, music resumes once and the count of game pauses reaches
		// 2.
		controller.resume().windowFocusChanged(true);
		idle();
		assertEquals(1, nativeCalls("nativeResumeMusic"));
		assertEquals(2, nativeCalls("nativePauseGame"));
		assertTrue(logs("AdView").contains("resume"));
		assertTrue(logs("AppEventsLogger").contains("activateApp 000000000000000"));
		// The game handles back itself, and the activity does not finish.
		controller.get().onBackPressed();
		assertFalse(controller.get().isFinishing());
		// Stopping disconnects the client with both APIs that were added at build time.
		controller.pause().stop();
		assertTrue(logs("GoogleApiClient").contains("disconnected: Games.API Drive.API"));
	}

	@Test
	public void signOutFromGamesScreensIsRememberedUntilNextSignIn() {
		BirdJumpJump activity = launch();
		// Result code 10001 from a games screen means the user signed out there; after idle the
		// game refreshes its data once and stores user_sign_out, so a new launch does not sign in.
		activity.onActivityResult(0, 10001, null);
		idle();
		assertFalse(activity.getGameHelper().isSignedIn());
		assertEquals(1, nativeCalls("nativeRefreshData"));
		activity = launch();
		assertFalse(activity.getGameHelper().isSignedIn());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("user_sign_out", false));
		// An explicit sign-in clears the flag; reading it with default true shows it was written
		// false, not removed.
		PlayGameUtils.signIn();
		assertTrue(activity.getGameHelper().isSignedIn());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("user_sign_out", true));
	}

	@Test
	public void cloudSaveUploadsOnConnectAndOnSave() throws Exception {
		launch();
		// Connecting during launch uploads the current data under this device's name.
		assertEquals(BirdJumpJump.getCurrentData(), cloud(OWN));
		setLocal();
		BirdJumpJump.saveCurrentData();
		idle();
		assertEquals(LOCAL, cloud(OWN));
		// One save done comes from the upload on connect and one from the explicit save.
		assertEquals(2, nativeCalls("nativeSaveGameDone"));
	}

	@Test
	public void loadAllAsksFirstUseOnceThenMergesAndLoadDialogWhenAnotherDeviceIsNewer() {
		BirdJumpJump activity = launch();
		ShadowLog.clear();
		// Two connects before idle still ask the first-use question once and set data once.
		activity.onConnected(null);
		activity.onConnected(null);
		idle();
		assertEquals(1, nativeCalls("nativeOpenLoadGameDialogFirstUse"));
		assertEquals(1, nativeCalls("nativeSetBasicData"));
		// Once another device's snapshot exists, a connect offers the load dialog.
		putSnapshot(OTHER, CLOUD);
		activity.onConnected(null);
		idle();
		assertEquals(1, nativeCalls("nativeOpenLoadGameDialog"));
		// A fresh store holding only the other device's save makes a new launch offer the dialog
		// again; the count reaches 2 because the log was not cleared in between.
		Games.Snapshots = new Snapshots();
		putSnapshot(OTHER, CLOUD);
		launch();
		assertEquals(2, nativeCalls("nativeOpenLoadGameDialog"));
	}

	@Test
	public void mergeKeepsGreaterValuesOfNewestOrPickedSnapshot() throws Exception {
		BirdJumpJump activity = launch();
		setLocal();
		putSnapshot(OTHER, CLOUD);
		activity.onConnected(null);
		// Loading the newest other snapshot merges it into the local data, writes the result to
		// this device's snapshot and closes the other one with discardAndClose.
		BirdJumpJump.loadLastUpdate();
		idle();
		assertEquals(MERGED, BirdJumpJump.getCurrentData());
		assertEquals(MERGED, cloud(OWN));
		assertTrue(logs("Snapshots").contains("discardAndClose " + OTHER));
		setLocal();
		// A snapshot picked from the list comes back under request code 9002, with its name in
		// EXTRA_SNAPSHOT_METADATA.
		Intent picked = new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, OTHER);
		// When the pick is cancelled, the local data stays as set.
		activity.onActivityResult(9002, Activity.RESULT_CANCELED, picked);
		idle();
		assertEquals(LOCAL, BirdJumpJump.getCurrentData());
		// When the pick is accepted, the picked snapshot is merged like the newest one.
		activity.onActivityResult(9002, Activity.RESULT_OK, picked);
		idle();
		assertEquals(MERGED, BirdJumpJump.getCurrentData());
	}

	@Test
	public void snapshotIsNamedAfterTheDevice() throws Exception {
		// The name is built from manufacturer and model: maker and X1 give Maker_X1.
		ShadowBuild.setManufacturer("maker");
		ShadowBuild.setModel("X1");
		BirdJumpJump activity = launch();
		assertEquals(BirdJumpJump.getCurrentData(), cloud("Snapshot-Maker_X1_0"));
		// A model that already starts with the manufacturer is not prefixed again and keeps its
		// space: Maker X1.
		ShadowBuild.setModel("maker X1");
		assertEquals("Maker X1", activity.getDeviceName());
	}

	@Test
	public void showMessageToastsAndCurrentDataIsJson() {
		launch();
		// The toast shows the title in brackets before the message.
		BirdJumpJump.showMessage("Title", "hello");
		assertEquals("[Title] hello", ShadowToast.getTextOfLatestToast());
		setLocal();
		// Current data is the eight values as JSON, in LOCAL's key order.
		assertEquals(LOCAL, BirdJumpJump.getCurrentData());
	}
}
