/*
 * Drives the benchmark-mode flow through foreground switches and screen events, checking the boost
 * setting and the host's state after each one. A proxy power service records each power-save
 * request, so the test can check that entering a benchmark asks to turn power-save off. Switching
 * from the benchmark to the skip-listed installer keeps bench mode, and a later switch to the
 * launcher ends it. Screen-off clears boost and bench mode, and a dismiss restores both.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.IPowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BMEventsTest {
    private static final String INSTALLER = "com.android.packageinstaller";
    private final List<Object> mPowerSaveCalls = new ArrayList<>();
    private Host mHost;

    /** The boost status, then the host's state. */
    private String state() {
        // Runs the BenchHelper thread's due work first, so settings written from that thread are
        // visible before they are read.
        Host.runBenchHelper(Duration.ZERO);
        return mHost.setting("enable_bench_boost") + " " + mHost.battery;
    }

    @Test
    public void benchModeFollowsSwitchesSkipAppsAndTheScreen() {
        // The phone's power service, recording the power-save requests the plug-in makes.
        ShadowServiceManager.addBinderService(Context.POWER_SERVICE, IPowerManager.class,
                (IPowerManager) Proxy.newProxyInstance(IPowerManager.class.getClassLoader(),
                        new Class<?>[] {IPowerManager.class}, (proxy, method, args) -> {
                            if (method.getName().equals("setPowerSaveModeEnabled")) {
                                mPowerSaveCalls.add(args[0]);
                            }
                            // Boolean methods answer false and every other method answers null.
                            return method.getReturnType() == boolean.class ? false : null;
                        }));
        mHost = new Host().start();

        Host.switchApp(LAUNCHER, ANTUTU);
        // Exactly one request, with the argument false, reached the power service when the
        // benchmark was entered.
        assertEquals(List.of(false), mPowerSaveCalls);
        assertEquals("1 highPerformanceMode=0 dialogShown=true benchMode=on", state());
        Host.switchApp(ANTUTU, LAUNCHER);
        assertEquals("0 highPerformanceMode=0 dialogShown=false benchMode=off", state());

        Host.switchApp(LAUNCHER, ANTUTU);
        Host.switchApp(ANTUTU, INSTALLER);
        assertEquals("1 highPerformanceMode=0 dialogShown=true benchMode=on", state());
        Host.switchApp(INSTALLER, LAUNCHER);
        assertEquals("0 highPerformanceMode=0 dialogShown=false benchMode=off", state());

        Host.switchApp(LAUNCHER, ANTUTU);
        Host.bm("handleBMEventWhenScreenOff");
        assertEquals("0 highPerformanceMode=0 dialogShown=true benchMode=off", state());
        Host.bm("handleBMEventWhenDismiss");
        assertEquals("1 highPerformanceMode=0 dialogShown=true benchMode=on", state());
    }
}
