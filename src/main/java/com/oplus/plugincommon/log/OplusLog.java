/*
 * Wraps android.util.Log so that every message goes out under one shared tag, with the caller's
 * tag folded into the message text. Verbose, debug and info output is written only while develop
 * mode is on; warnings and errors are always written. Develop mode starts on if either
 * persist.sys.assert property is true or the shared tag is loggable at DEBUG. orDebugSwitch can
 * later only widen it, while setDynamicLog replaces it outright.
 */
package com.oplus.plugincommon.log;

import android.os.SystemProperties;
import android.util.Log;

public class OplusLog {

    private static final String TAG = "Battery_Secret_Plugin";

    private static final boolean IS_QE_LOG_ON =
            SystemProperties.getBoolean("persist.sys.assert.panic", false);

    private static final boolean IS_QE_LOG_ON_MTK =
            SystemProperties.getBoolean("persist.sys.assert.enable", false);

    private static boolean isDebugTagOn = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * Develop mode, if opened, show more logs
     */
    private static boolean mDevelopMode = IS_QE_LOG_ON || IS_QE_LOG_ON_MTK || isDebugTagOn;

    static {
        // Runs once when the class loads, and always logs at info level. This shows which of the
        // three sources turned develop mode on.
        Log.i(TAG, "OplusLog, IS_QE_LOG_ON = " + IS_QE_LOG_ON + ", IS_QE_LOG_ON_MTK = "
                + IS_QE_LOG_ON_MTK + ", isDebugTagOn = " + isDebugTagOn);
    }

    public static boolean isDevelopModeOn() {
        return mDevelopMode;
    }

    /**
     * ORs the switch into the flag, so this can turn develop mode on but never off. A false
     * argument leaves a true flag true.
     */
    public static void orDebugSwitch(boolean dbgSwitch) {
        mDevelopMode |= dbgSwitch;
    }

    public static void v(String tag, String msg) {
        if (mDevelopMode) {
            Log.v(TAG, tag + ": " + msg);
        }
    }

    public static void v(String msg) {
        if (mDevelopMode) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mDevelopMode) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void d(String msg) {
        if (mDevelopMode) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mDevelopMode) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void i(String msg) {
        if (mDevelopMode) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        // The throwable overloads append the caller's tag to the shared tag instead of to the
        // message. With tag "X", the log tag becomes Battery_Secret_PluginX.
        Log.w(TAG + tag, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG + tag, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * Overwrites the flag outright, unlike orDebugSwitch, so it can also silence verbose, debug
     * and info output.
     */
    public static void setDynamicLog(boolean enable) {
        mDevelopMode = enable;
    }

}
