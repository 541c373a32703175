/*
 * Stand-in for the game's native library under Robolectric: the native methods of BirdJumpJump.
 * It keeps the eight values that nativeSetBasicData sets, gives them back from the nativeGet
 * methods and logs the name of every other native call under the tag "native".
 */
package com.synero.birdjumpjump;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these Java bodies in place of BirdJumpJump's native methods: each nativeGet
 * method returns what the latest nativeSetBasicData call stored, or zero before any call, since
 * the fields are static ints; nativeSetBasicData logs only its name, not the values.
 */
@Implements(BirdJumpJump.class)
public class ShadowBirdJumpJump extends ShadowActivity {
	private static int highScore, totalScore, totalPlayTime, bugsCount, mousesAttack, helicoptersAttack, playTimes,
			shareCount;

	@Implementation
	protected static void nativeSetBasicData(int nHighScore, int nTotalScore, int nTotalPlayTime, int nBugsCount,
			int nMousesAttackCount, int nHelicoptersAttackCount, int nPlayTimes, int nShareCount) {
		highScore = nHighScore;
		totalScore = nTotalScore;
		totalPlayTime = nTotalPlayTime;
		bugsCount = nBugsCount;
		mousesAttack = nMousesAttackCount;
		helicoptersAttack = nHelicoptersAttackCount;
		playTimes = nPlayTimes;
		shareCount = nShareCount;
		Log.i("native", "nativeSetBasicData");
	}

	@Implementation
	protected static int nativeGetHighScore() { return highScore; }

	@Implementation
	protected static int nativeGetTotalScore() { return totalScore; }

	@Implementation
	protected static int nativeGetTotalPlayTime() { return totalPlayTime; }

	@Implementation
	protected static int nativeGetBugsCount() { return bugsCount; }

	@Implementation
	protected static int nativeGetMousesAttack() { return mousesAttack; }

	@Implementation
	protected static int nativeGetHelicoptersAttack() { return helicoptersAttack; }

	@Implementation
	protected static int nativeGetPlayTimes() { return playTimes; }

	@Implementation
	protected static int nativeGetShareCount() { return shareCount; }

	@Implementation
	protected static void nativePauseMusic() { Log.i("native", "nativePauseMusic"); }

	@Implementation
	protected static void nativePauseGame() { Log.i("native", "nativePauseGame"); }

	@Implementation
	protected static void nativeResumeMusic() { Log.i("native", "nativeResumeMusic"); }

	@Implementation
	protected static void nativeRefreshData() { Log.i("native", "nativeRefreshData"); }

	@Implementation
	protected static void nativeAchievementUnlock(String strID) { Log.i("native", "nativeAchievementUnlock " + strID); }

	@Implementation
	protected static void nativeAchievementLock(String strID) { Log.i("native", "nativeAchievementLock " + strID); }

	@Implementation
	protected static void nativeOpenLoadGameDialog() { Log.i("native", "nativeOpenLoadGameDialog"); }

	@Implementation
	protected static void nativeOpenLoadGameDialogFirstUse() { Log.i("native", "nativeOpenLoadGameDialogFirstUse"); }

	@Implementation
	protected static void nativeSaveGameDone() { Log.i("native", "nativeSaveGameDone"); }

	@Implementation
	protected static void nativeSaveGameFail() { Log.i("native", "nativeSaveGameFail"); }
}
