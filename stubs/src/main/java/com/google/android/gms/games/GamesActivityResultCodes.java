/*
 * Stand-in for Play Games' result codes of its screens: the one that is read.
 */
package com.google.android.gms.games;

public class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
