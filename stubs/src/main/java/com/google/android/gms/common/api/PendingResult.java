/*
 * Stand-in for Google Play services' PendingResult: the result is ready when the call returns.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public R await() { return result; }

    public void setResultCallback(ResultCallback<R> callback) { callback.onResult(result); }
}
