/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity; no engine runs here. It keeps the context,
 * shows the view from onCreateView and runs the work meant for the GL thread at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() { return sContext; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
        Log.i("Cocos2dxActivity", "content view set");
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** No GL thread runs: the runnable runs at once on the calling thread. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
