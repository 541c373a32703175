/*
 * Stand-in for Play Games leaderboards: the screens' intents, and submitted scores are logged.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
            .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    /**
     * Only logs the score here; Play Games itself would post it to the leaderboard.
     */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Log.i("Leaderboards", "submitScore " + leaderboardId + " " + score);
    }
}
