/*
 * Holds a static outside-feature flag that starts false. init only logs its value as a warning,
 * which OplusLog always prints, and no code here changes it.
 */
package com.oplus.plugincommon.feature;

import android.content.Context;

import com.oplus.plugincommon.log.OplusLog;

public class AppFeature {
    private static final String TAG = "AppFeature";

    private static boolean sFeatureOutside = false;

    public static void init(Context context) {
        OplusLog.w(TAG, "FeatureExp= " + sFeatureOutside);
    }

    public static boolean isSupportOutside() {
        return sFeatureOutside;
    }

}
