/*
 * Walks once through the plug-in's main paths on the test harness, printing after each step the
 * commands the host was told and the two settings. It turns the dynamic log on and streams log
 * output to stdout, so the plug-in's logging appears beside the steps. The steps are a switch into
 * and out of ANTUTU, a performance-mode change, a threshold query and an AI-statistics upload.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * The start: a host loads the plug-in and drives it through Epona. Run it with
 * mvn -B test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    private Host mHost;
    /**
     * How many host commands have already been printed, so each step shows only the new ones.
     */
    private int mSeen = 0;

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        mHost = new Host().start();
        Bundle log = new Bundle();
        log.putBoolean("enable_hostcall_para", true);
        Host.common("setDynamicLog", log);
        print("loaded, version " + mHost.entry.getVersion());

        Host.switchApp(LAUNCHER, ANTUTU);
        print("switch in " + LAUNCHER + " -> " + ANTUTU);
        Host.switchApp(ANTUTU, LAUNCHER);
        print("switch out " + ANTUTU + " -> " + LAUNCHER);

        Host.appChange("handlePerformanceModeAppChange", LAUNCHER, ANTUTU, ANTUTU + ".Main");
        print("handlePerformanceModeAppChange " + LAUNCHER + " -> " + ANTUTU);

        print("getStopDisableNetThresh = " + Host.common("getStopDisableNetThresh", null).getInt("common_result"));

        HashMap<String, String> data = new HashMap<>();
        data.put("predict", "hit");
        Bundle upload = new Bundle();
        // Upload data must be a HashMap of strings under data_hostcall_para, the key
        // CommonRouteServer reads and casts.
        upload.putSerializable("data_hostcall_para", data);
        Host.common("doUploadAiStatistics", upload);
        print("doUploadAiStatistics " + data);
    }

    private void print(String step) {
        // Runs BenchHelper work first, so the printed state includes whatever the step queued.
        Host.runBenchHelper(Duration.ZERO);
        System.out.println("=== " + step);
        List<String> commands = mHost.battery.getCommands();
        System.out.println("    host: " + mHost.battery + ", told " + commands.subList(mSeen, commands.size()));
        mSeen = commands.size();
        System.out.println("    sys_oplus_high_performance_spec=" + mHost.setting("sys_oplus_high_performance_spec")
                + " enable_bench_boost=" + mHost.setting("enable_bench_boost"));
    }
}
