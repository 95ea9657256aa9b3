/*
 * Checks the enableBenchBoost command. Enabling writes the current package's group as "true#a#b",
 * sets the boost flag, starts the clean service and turns host bench mode on; disabling writes
 * "false" and clears both. When host high-performance mode is already on, enabling starts no clean
 * service, and 45 minutes later the boost flag is cleared and that mode is switched off. If boost
 * is disabled before then, the mode stays on.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.ANTUTU_3D;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BenchBoostTest {
    /**
     * JUnit builds a new test instance for each method, so each method starts the plug-in afresh.
     */
    private Host mHost = new Host().start();

    private void enableBenchBoost(boolean enable) {
        Bundle input = new Bundle();
        input.putBoolean("enablebb_hostcall_para", enable);
        Host.call("BMMonitorRouteServer", "bm_hostcall_command", "enableBenchBoost", input);
        // Lets the BenchHelper thread apply the request before the assertions run.
        Host.runBenchHelper(Duration.ZERO);
    }

    @Test
    public void enableWritesTheGroupAndCleansOnceIn30sDisableClearsAndCancelsTheTimeoutThatClosesTheHostMode() {
        // Records the foreground package, so enabling can write that package's group from the type
        // map.
        Host.appChange("setAppChangeData", LAUNCHER, ANTUTU, ANTUTU + ".Main");
        enableBenchBoost(true);
        assertEquals("true#" + ANTUTU + "#" + ANTUTU_3D, mHost.setting("sys_oplus_high_performance_spec"));
        assertEquals("1", mHost.setting("enable_bench_boost"));
        assertEquals("com.oplus.athena.CleanService",
                shadowOf(mHost.context).getNextStartedService().getComponent().getClassName());
        assertEquals("highPerformanceMode=0 dialogShown=false benchMode=on", mHost.battery.toString());

        enableBenchBoost(false);
        assertEquals("false", mHost.setting("sys_oplus_high_performance_spec"));
        assertEquals("0", mHost.setting("enable_bench_boost"));
        assertEquals("highPerformanceMode=0 dialogShown=false benchMode=off", mHost.battery.toString());

        mHost.battery.setHighPerformanceModeOn(1);
        enableBenchBoost(true);
        // Null here: with host high-performance mode at 1, no clean service was started this time.
        assertNull(shadowOf(mHost.context).getNextStartedService());
        Host.runBenchHelper(Duration.ofMinutes(45));
        assertEquals("0", mHost.setting("enable_bench_boost"));
        assertEquals("highPerformanceMode=0 dialogShown=false benchMode=on", mHost.battery.toString());

        enableBenchBoost(true);
        enableBenchBoost(false);
        mHost.battery.setHighPerformanceModeOn(1);
        Host.runBenchHelper(Duration.ofMinutes(45));
        assertEquals("highPerformanceMode=1 dialogShown=false benchMode=off", mHost.battery.toString());
    }
}
