/*
 * Stand-in for the Play Games sample's GameHelper; no sign-in service is asked. Signing in connects
 * the helper's own GoogleApiClient stand-in and tells the listener; signed in means connected.
 */
package com.google.games.basegameutils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient mGoogleApiClient;
    private final GameHelperListener mListener;
    private boolean mConnectOnStart = true;

    public GameHelper(Activity activity, GameHelperListener listener) {
        mGoogleApiClient = new GoogleApiClient.Builder(activity).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        mListener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) { mConnectOnStart = connectOnStart; }

    public void onStart() {
        if (mConnectOnStart) beginUserInitiatedSignIn();
    }

    public void onStop() { disconnect(); }

    /**
     * Reports success at once and never calls onSignInFailed, while the sample's GameHelper waits
     * for the connection result and can report failure.
     */
    public void beginUserInitiatedSignIn() {
        Log.i("GameHelper", "sign in");
        mGoogleApiClient.connect();
        mListener.onSignInSucceeded();
    }

    public boolean isSignedIn() { return mGoogleApiClient.isConnected(); }

    public void signOut() {
        Log.i("GameHelper", "sign out");
        disconnect();
    }

    public void disconnect() { mGoogleApiClient.disconnect(); }

    public GoogleApiClient getApiClient() { return mGoogleApiClient; }
}
