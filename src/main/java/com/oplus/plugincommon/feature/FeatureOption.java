/*
 * Provides a static init hook that takes a Context and fetches its PackageManager. It stores no
 * state.
 */
package com.oplus.plugincommon.feature;

import android.content.Context;
import android.content.pm.PackageManager;

public class FeatureOption {
    private static final String TAG = "FeatureOption";



    public static void init(Context context) {
        final PackageManager packageManager = context.getPackageManager();

    }
}
