/*
 * Feeds handlePerformanceModeAppChange a chain of switches and counts how often the host was told
 * to turn bench mode on and off. With the configured list holding only ANTUTU, the first switch to
 * a package outside it changes nothing. Entering ANTUTU sends on once, a same-package switch sends
 * nothing more, and leaving sends off once. A later switch to a package outside the list sends
 * nothing.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PerformanceModeTest {
    private static final String GEEKBENCH = "com.primatelabs.geekbench6";

    private Host mHost;

    /** The boost status and how often the host was told to turn bench mode on and off. */
    private String after(String pre, String next) {
        Host.appChange("handlePerformanceModeAppChange", pre, next, next + ".Main");
        Host.runBenchHelper(Duration.ZERO);
        return mHost.setting("enable_bench_boost") + " on=" + Collections.frequency(mHost.battery.getCommands(), "setBenchModeOn")
                + " off=" + Collections.frequency(mHost.battery.getCommands(), "setBenchModeOff");
    }

    @Test
    public void theConfiguredListReplacesTheDefaultsAndEachTransitionIsSentOnce() {
        mHost = new Host().start();

        // "null" means the boost setting has never been written.
        assertEquals("null on=0 off=0", after(LAUNCHER, GEEKBENCH));
        assertEquals("1 on=1 off=0", after(GEEKBENCH, ANTUTU));
        assertEquals("1 on=1 off=0", after(ANTUTU, ANTUTU));
        assertEquals("0 on=1 off=1", after(ANTUTU, LAUNCHER));
        assertEquals("0 on=1 off=1", after(LAUNCHER, GEEKBENCH));
    }
}
