/*
 * When host high-performance mode is on before a benchmark starts, entering the benchmark sets
 * boost and bench mode without a dialog. The 45-minute timeout then clears only the boost flag and
 * leaves the host mode at 1.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HighPerformanceModeOnTest {
    @Test
    public void withTheHostModeOnBeforeEntryThereIsNoDialogAndTheTimeoutLeavesTheModeOn() {
        Host host = new Host().start();
        host.battery.setHighPerformanceModeOn(1);

        Host.switchApp(LAUNCHER, ANTUTU);
        Host.runBenchHelper(Duration.ZERO);
        assertEquals("1 highPerformanceMode=1 dialogShown=false benchMode=on",
                host.setting("enable_bench_boost") + " " + host.battery);

        Host.runBenchHelper(Duration.ofMinutes(45));
        assertEquals("0 highPerformanceMode=1 dialogShown=false benchMode=on",
                host.setting("enable_bench_boost") + " " + host.battery);
    }
}
