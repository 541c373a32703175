/*
 * Stand-in for Play Games achievements: the screen's intent, and unlocks are logged.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    /**
     * Only logs the id here; Play Games itself would record the unlock for the signed-in player.
     */
    public void unlock(GoogleApiClient client, String achievementId) {
        Log.i("Achievements", "unlock " + achievementId);
    }

    public void unlockImmediate(GoogleApiClient client, String achievementId) {
        Log.i("Achievements", "unlockImmediate " + achievementId);
    }
}
