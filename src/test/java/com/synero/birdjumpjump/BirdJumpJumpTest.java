package com.synero.birdjumpjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BirdJumpJumpTest {
	@Before
	public void setUp() {
		Games.Snapshots = new Snapshots();
		BirdJumpJump.nativeSetBasicData(0, 0, 0, 0, 0, 0, 0, 0);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public static BirdJumpJump launch() {
		BirdJumpJump activity = Robolectric.buildActivity(BirdJumpJump.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) return true;
		}
		return false;
	}

	@Test
	public void startShowsHiddenBannerTracksScreenAndSignsIn() {
		BirdJumpJump activity = launch();
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		View banner = root.getChildAt(root.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertTrue(logged("Tracker", "&cd=BirdJumpJump, &t=screenview"));
		assertTrue(activity.getGameHelper().isSignedIn());
	}
}
