// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: a result
// to come, handed to the callback on the main thread.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
