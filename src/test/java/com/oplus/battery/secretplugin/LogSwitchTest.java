/*
 * Switches the dynamic log through CommonRouteServer and counts debug lines under the plug-in's
 * log tag for one isIntoBMScene query: one line when logging is on, none when it is off.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogSwitchTest {
    private static int debugLinesOfQuery(boolean logOn) {
        Bundle input = new Bundle();
        input.putBoolean("enable_hostcall_para", logOn);
        Host.common("setDynamicLog", input);
        // Cleared after the switch call, so only the query's lines are counted.
        ShadowLog.clear();
        Host.bm("isIntoBMScene");
        return ShadowLog.getLogsForTag("Battery_Secret_Plugin").size();
    }

    @Test
    public void setDynamicLogTurnsTheDebugLinesOnAndOff() {
        new Host().start();

        assertEquals(1, debugLinesOfQuery(true));
        assertEquals(0, debugLinesOfQuery(false));
    }
}
