/*
 * Stand-in for the OS build information: the device's OS version comes from a system property,
 * given as a version code such as 1103 for 11.3; without it the version is below 11.3.
 */
package com.oplus.os;

import android.os.SystemProperties;

public final class OplusBuild {
    private static final String PROP_OS_VERSION = "ro.build.version.oplusos";

    public static final int OplusOS_11_3 = 1103;

    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return SystemProperties.getInt(PROP_OS_VERSION, 0);
    }
}
