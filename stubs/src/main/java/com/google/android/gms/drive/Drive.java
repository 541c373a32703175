/*
 * Stand-in for Google Drive's API and scope names in Google Play services.
 */
package com.google.android.gms.drive;

public final class Drive {
    public static final String API = "Drive.API";
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";
}
