/*
 * Stand-in for the Play Games sample's BaseGameActivity: a Cocos2dxActivity whose GameHelper is
 * made in onCreate, started in onStart and stopped in onStop.
 */
package com.google.games.basegameutils;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    protected GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new GameHelper(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    public GameHelper getGameHelper() { return mHelper; }
}
