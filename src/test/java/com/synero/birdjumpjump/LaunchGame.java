package com.synero.birdjumpjump;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		BirdJumpJumpTest.launch();
	}
}
