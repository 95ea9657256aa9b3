/*
 * With the OS version property set to 1102, one below the 1103 of the other test, isOsVersion11_3
 * returns false.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertFalse;

import com.oplus.tingle.ipc.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OsVersionBelow11_3Test {
    @Test
    public void versionBelow11_3IsNot() {
        ShadowSystemProperties.override("ro.build.version.oplusos", "1102");
        assertFalse(VersionUtils.isOsVersion11_3());
    }
}
