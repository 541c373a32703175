/*
 * Stand-in for the game's native library under Robolectric: the native method of PlayGameUtils
 * that the code calls logs its name under the tag "native".
 */
package com.synero.android.utils;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlayGameUtils.class)
public class ShadowPlayGameUtils {
    @Implementation
    protected static void nativeOnSignedOut() { Log.i("native", "nativeOnSignedOut"); }
}
