/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity; no engine runs here. It keeps the context,
 * shows the view from onCreateView and queues the work meant for the GL thread on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

    /** No GL thread runs: as on the engine's GL thread, the runnable runs later, in order. */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
