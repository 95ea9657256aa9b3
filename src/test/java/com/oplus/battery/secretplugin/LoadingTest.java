/*
 * After start, both route servers answer through Epona, the threshold comes from the harness's
 * guard-elf row (25), and Entry reports version 1.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void onCreateRegistersBothRouteServersAndReadsTheGuardElfConfig() {
        Host host = new Host().start();

        assertTrue(Host.bm("isIntoBMScene").containsKey("bm_result"));
        assertEquals(25, Host.common("getStopDisableNetThresh", null).getInt("common_result"));
        assertEquals(1, host.entry.getVersion());
    }
}
