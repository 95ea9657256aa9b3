/*
 * With the OS version property set to 1103, isOsVersion11_3 returns true; the other test sets 1102
 * and expects false.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertTrue;

import com.oplus.tingle.ipc.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OsVersionAtLeast11_3Test {
    @Test
    public void versionAt11_3IsAtLeast11_3() {
        ShadowSystemProperties.override("ro.build.version.oplusos", "1103");
        assertTrue(VersionUtils.isOsVersion11_3());
    }
}
