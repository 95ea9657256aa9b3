/*
 * Stores a truncated benchmark-list XML, then checks that a performance-mode change to the
 * GEEKBENCH_6 default package still sets the boost flag. That package is in the built-in list but
 * not in the harness's configured list.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PerformanceModeDefaultsTest {
    @Test
    public void anUnparsableBenchmarkListKeepsTheDefaults() {
        Host host = new Host();
        host.putConfig("sys_benchmark_list_config", "<list><BenchMarkPkg>");
        host.start();

        Host.appChange("handlePerformanceModeAppChange", LAUNCHER, "com.primatelabs.geekbench6", "");
        Host.runBenchHelper(Duration.ZERO);
        assertEquals("1", host.setting("enable_bench_boost"));
    }
}
