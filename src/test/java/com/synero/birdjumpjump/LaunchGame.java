package com.synero.birdjumpjump;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the game under Robolectric and prints its log: mvn -B test -Dtest=LaunchGame
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(BirdJumpJump.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
