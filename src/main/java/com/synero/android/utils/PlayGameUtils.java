/*
 * Forwards leaderboard, achievement and sign-in requests to the GameHelper of a BaseGameActivity,
 * which must first be stored with setBaseGameActivity. Each request reads the helper and then
 * posts its work to the UI thread, so it may run after the call returns. Screens that need a
 * player start sign-in when nobody is signed in, while score and achievement updates are dropped.
 * The native methods are implemented in native code, and signOut also notifies that side on the GL
 * thread.
 */
package com.synero.android.utils;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.games.basegameutils.BaseGameActivity;
import com.google.games.basegameutils.GameHelper;

public class PlayGameUtils {
    public static final String DEBUG_TAG = "PlayGameUtils";
    /**
     * Created lazily by sharedInstance(). Every static method goes through it, so all callers
     * share the one stored activity.
     */
    protected static PlayGameUtils sInstance = null;
    private BaseGameActivity mBaseGameActivity = null;

    public BaseGameActivity getBaseGameActivity() {
        return mBaseGameActivity;
    }

    public void setBaseGameActivity(BaseGameActivity activity) {
        mBaseGameActivity = activity;
    }

    public static PlayGameUtils sharedInstance() {
        if (sInstance == null) sInstance = new PlayGameUtils();
        return sInstance;
    }

    public static void showAllLeaderboards() {
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        // Sign-in state is checked when the task runs on the UI thread, not when the call is made.
        // The intent uses request code 0.
        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (gameHelper.isSignedIn()) {
                    baseGameActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
                            gameHelper.getApiClient()), 0);

                } else {
                    gameHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void showAchievements() {
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (gameHelper.isSignedIn()) {
                    baseGameActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(
                        gameHelper.getApiClient()), 0);
                } else {
                    gameHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void showLeaderBoard(final String leaderboardId) {
        Log.d(DEBUG_TAG, "showLeaderBoard " + leaderboardId);
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        // Opens the one leaderboard with this id when signed in. Otherwise it only starts sign-in,
        // and this code does not open the board afterwards.
        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (gameHelper.isSignedIn()) {
                    baseGameActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                        gameHelper.getApiClient(), leaderboardId), 0);
                } else {
                    gameHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void submitScore(final int highScore, final String leaderboardId) {
        Log.d(DEBUG_TAG, "submitHighScore " + highScore + " " + leaderboardId);
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A score sent while signed out is neither kept nor retried.
                if (!gameHelper.isSignedIn()) {
                    // can't submit to the leaderboard: not signed in
                    return;
                }
                Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboardId, highScore);
            }
        });
    }

    public static void unlockAchievement(final String achievementId) {
        Log.d(DEBUG_TAG, "unlockAchievement " + achievementId);
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (!gameHelper.isSignedIn()) {
                    // can't unlock the achievement: not signed in
                    return;
                }
                // unlockImmediate is the form that returns a result to wait on; that result is
                // ignored here.
                Games.Achievements.unlockImmediate(gameHelper.getApiClient(), achievementId );
            }
        });
    }

    public static void unlockAchievement(final String achievementId, int pstep, int step) {
        Log.d(DEBUG_TAG, "unlockAchievement " + achievementId);
        // Acts only once pstep reaches 100: pstep 99 returns at once, while pstep 100 unlocks.
        // Unlike the one-argument form, this one logs when the player is not signed in.
        if ( pstep < 100 ) return;
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                if ( gameHelper.isSignedIn() ) {
                    Log.i("PlayService","Achievement unlocked!");
                    // unlock is the fire-and-forget form of the call.
                    Games.Achievements.unlock(gameHelper.getApiClient(), achievementId );
                }
                else{
                    Log.d("PlayService","Player not sign in");
                }
            }
        });
    }
    public static void resetAchievements() {
    }
    public static boolean isAvailable() {
        BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        // Any code other than SUCCESS gives false, such as when the services are missing or out of
        // date.
        int errCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(baseGameActivity);
        return  (errCode == ConnectionResult.SUCCESS);
    }

    /**
     * Reads the sign-in state on the calling thread rather than on the UI thread.
     */
    public static boolean isSignedIn() {
        // query GP sign-in state.
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();
        return (gameHelper.isSignedIn());
    }

    public static void signIn() {
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();

        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Starts sign-in without checking whether a player is already signed in.
                gameHelper.beginUserInitiatedSignIn();
            }
        });
    }

    public static void signOut() {
        // call GP sign-out module.
        final BaseGameActivity baseGameActivity = sharedInstance().getBaseGameActivity();
        final GameHelper gameHelper = baseGameActivity.getGameHelper();
        baseGameActivity.runOnUiThread(new Runnable() {
            public void run() {
                gameHelper.signOut();
            }
        });
        // Posted to the GL thread separately from the UI-thread sign-out, so the two tasks may run
        // in either order.
        baseGameActivity.runOnGLThread( new Runnable() {
            public void run() {
                nativeOnSignedOut();
            }
        });
    }


    //JNI functions
    public static native boolean nativeIsAutoSignIn();
    public static native void nativeOnScoreReported(int num);
    public static native void nativeOnSignedIn(int num);
    public static native void nativeOnSignedOut();
}
