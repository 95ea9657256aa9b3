/*
 * Plays the battery host for the tests. The constructor installs the ROM update provider with two
 * config rows, registers the host's BatteryRouteServer with Epona, adds a screen-mode binder
 * service and makes the clean-service intent resolve. start then creates the plug-in through
 * Entry.onCreate, so the plug-in reads whatever rows putConfig wrote before start. The static
 * helpers build command Bundles for the plug-in's two route servers, and runBenchHelper advances
 * the plug-in's BenchHelper looper so queued work runs when a test chooses.
 */
package com.oplus.battery.secretplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.oplus.battery.host.BatteryRouteServer;
import com.oplus.battery.host.RomUpdateProvider;
import com.oplus.battery.host.ScreenModeService;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;
import com.oplus.screenmode.IOplusScreenMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;

/**
 * The host's part, for the start and the tests: the ROM update provider, the host's route server,
 * the screen-mode and clean services, then the real Entry, driven through Epona.
 */
public class Host {
    public static final String LAUNCHER = "com.android.launcher";
    public static final String ANTUTU = "com.antutu.ABenchMark";
    public static final String ANTUTU_3D = "com.antutu.benchmark.full";
    /**
     * Both ANTUTU packages form group type 7, the installer is skip-listed and
     * StopDisableNetworkThreshold is 25; LoadingTest reads that 25 back.
     */
    public static final String GUARD_ELF = "<config><BMApp>" + ANTUTU + "</BMApp><BMApp>" + ANTUTU_3D + "</BMApp>"
            + "<BMAppMap type=\"7\">" + ANTUTU + "</BMAppMap><BMAppMap type=\"7\">" + ANTUTU_3D + "</BMAppMap>"
            + "<BMSkipApp>com.android.packageinstaller</BMSkipApp>"
            + "<StopDisableNetworkThreshold>25</StopDisableNetworkThreshold></config>";
    /**
     * Only ANTUTU is listed as a benchmark, which is why PerformanceModeTest sees no bench-mode
     * change for its GEEKBENCH package.
     */
    public static final String BENCHMARK_LIST = "<list><BenchMarkPkg>" + ANTUTU + "</BenchMarkPkg></list>";

    public final Application context = RuntimeEnvironment.getApplication();
    public final BatteryRouteServer battery = new BatteryRouteServer();
    public final Entry entry = new Entry();

    public Host() {
        // Registers the provider before any config row is written.
        Robolectric.setupContentProvider(RomUpdateProvider.class, RomUpdateProvider.AUTHORITY);
        putConfig("sys_guardelf_config_list", GUARD_ELF);
        putConfig("sys_benchmark_list_config", BENCHMARK_LIST);
        Epona.register(battery);
        ShadowServiceManager.addBinderService("oplusscreenmode", IOplusScreenMode.class, new ScreenModeService());
        ResolveInfo clean = new ResolveInfo();
        clean.serviceInfo = new ServiceInfo();
        clean.serviceInfo.packageName = "com.oplus.athena";
        clean.serviceInfo.name = "com.oplus.athena.CleanService";
        // Makes the clean-request intent resolve to this service, so tests can check a started
        // clean service with getNextStartedService.
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent("oplus.intent.action.REQUEST_APP_CLEAN_RUNNING"), clean);
    }

    public Host start() {
        entry.onCreate(context, context);
        return this;
    }

    /**
     * ConfigUpdateTest relies on a later putConfig for the same filter name taking effect once
     * updateParameterList runs.
     */
    public void putConfig(String filterName, String xml) {
        ContentValues values = new ContentValues();
        values.put("filtername", filterName);
        values.put("xml", xml);
        context.getContentResolver().insert(ConfigUpdateUtil.CONTENT_URI, values);
    }

    /** Sends a command to one of the plug-in's route servers and returns its answer. */
    public static Bundle call(String server, String commandKey, String command, Bundle input) {
        // A caller's Bundle is reused and gains the command key, so passing one in changes it.
        Bundle bundle = input == null ? new Bundle() : input;
        bundle.putString(commandKey, command);
        // The server name must equal the target route server's getName value.
        Request request = new Request.Builder().setComponentName(server).build();
        request.putBundle(bundle);
        return Epona.newCall(request).execute().getBundle();
    }

    public static Bundle bm(String command) {
        return call("BMMonitorRouteServer", "bm_hostcall_command", command, null);
    }

    public static Bundle common(String command, Bundle input) {
        return call("CommonRouteServer", "common_hostcall_command", command, input);
    }

    public static void appChange(String command, String pre, String next, String activity) {
        Bundle data = new Bundle();
        data.putString("pre_app_pkgname", pre);
        data.putString("next_app_pkgname", next);
        data.putString("next_activity", activity);
        Bundle input = new Bundle();
        // The switch data travels as a nested Bundle under bmapp_data_hostcall_para.
        input.putBundle("bmapp_data_hostcall_para", data);
        call("BMMonitorRouteServer", "bm_hostcall_command", command, input);
    }

    /** A foreground switch as the host reports it: the data, then both event passes. */
    public static void switchApp(String pre, String next) {
        appChange("setAppChangeData", pre, next, next + ".Main");
        bm("handleBMEventFirst");
        bm("handleBMEventSecond");
    }

    /** Runs what the plug-in's BenchHelper thread has due after the given time. */
    public static void runBenchHelper(Duration after) {
        // Only the looper whose thread is named BenchHelper is advanced; with Duration.ZERO this
        // runs tasks already due without moving the clock.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("BenchHelper".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(after);
            }
        }
    }

    public String setting(String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }
}
