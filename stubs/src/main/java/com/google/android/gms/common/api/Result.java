/*
 * Stand-in for Google Play services' Result: every result carries its status.
 */
package com.google.android.gms.common.api;

public class Result {
    private final Status status;

    public Result(boolean success) { status = new Status(success); }

    public Status getStatus() { return status; }
}
