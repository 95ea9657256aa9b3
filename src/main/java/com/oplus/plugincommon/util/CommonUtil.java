package com.oplus.plugincommon.util;

import android.content.Context;
import android.provider.Settings;

import com.oplus.constants.OplusConstants;
import com.oplus.plugincommon.constants.BatteryConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtil {

    /**
     * Set by BMAppChangeManager on the route server's thread and read by BMHelper on its own
     * thread, so it is volatile.
     */
    private static volatile String sCurrentPkgName = null;

    /**
     * The status is stored in Settings.System as 1 or 0; absent reads as off.
     */
    public static boolean getBenchBoostStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), BatteryConstants.ENABLE_BM_BOOST, 0) == 1;
    }

    public static void setBenchBoostStatus(Context context, boolean enable) {
        Settings.System.putInt(context.getContentResolver(), BatteryConstants.ENABLE_BM_BOOST, enable ? 1 : 0);
    }

    public static String getCurrentPkgName() {
        return sCurrentPkgName;
    }

    public static void setCurrentPkgName(String pkgName) {
        sCurrentPkgName = pkgName;
    }

    /**
     * System packages that may always wake the device.
     */
    public static List<String> getTmpWakeWhiteList() {
        return new ArrayList<>(Arrays.asList("com.android.deskclock", "com.android.phone"));
    }

    public static List<String> getRealmeDefaultBMappList() {
        return OplusConstants.getDefaultBMAppList();
    }
}
