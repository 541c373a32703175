/*
 * Stand-in for the Facebook SDK's entry point; no Facebook service is reached.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
        Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
    }
}
