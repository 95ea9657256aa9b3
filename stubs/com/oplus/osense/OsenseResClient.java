/*
 * Stand-in for the system's resource service client (osense), which is not here: it logs each
 * notification request it is given.
 */
package com.oplus.osense;

import android.util.Log;

import com.oplus.osense.info.OsenseNotifyRequest;

public final class OsenseResClient {
    private static final String TAG = "OsenseResClient";

    private final String mCaller;

    private OsenseResClient(String caller) {
        mCaller = caller;
    }

    public static OsenseResClient get(Class<?> caller) {
        return new OsenseResClient(caller.getName());
    }

    public void osenseSetNotification(OsenseNotifyRequest request) {
        Log.i(TAG, "osenseSetNotification from " + mCaller + ": " + request);
    }
}
