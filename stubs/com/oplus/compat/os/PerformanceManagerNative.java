/*
 * Stand-in for the system's performance manager, which is not here: it logs the call.
 */
package com.oplus.compat.os;

import android.util.Log;

public final class PerformanceManagerNative {
    private static final String TAG = "PerformanceManagerNative";

    private PerformanceManagerNative() {
    }

    public static void disableMultiThreadOptimize() {
        Log.i(TAG, "disableMultiThreadOptimize");
    }
}
