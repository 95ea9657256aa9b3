/*
 * Holds the host and plugin Contexts and the Android service managers as one process-wide instance
 * for the plugin. The two-argument getInstance must run first, as Entry.onCreate does, because the
 * no-argument form only returns the stored instance, which is null before then. The constructor
 * looks up each manager from the host context, and each getter looks it up again if the stored
 * value is null.
 */
package com.oplus.battery.secretplugin;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.PowerManager;

public class PluginContext {

    private Context mHostContext = null;

    private Context mPluginContext = null;

    private ActivityManager mActivityManager = null;

    private AlarmManager mAlarmManager = null;

    private PowerManager mPowerManager = null;

    private BatteryManager mBatteryManager = null;

    private PackageManager mPackageManager = null;

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PluginContext sInstance = null;

    private PluginContext(Context hostContext, Context pluginContext) {
        this.mHostContext = hostContext;
        this.mPluginContext = pluginContext;
        // Managers are looked up through the host context, not the plugin context.
        this.mActivityManager = (ActivityManager) hostContext.getSystemService(Context.ACTIVITY_SERVICE);
        this.mAlarmManager = (AlarmManager) hostContext.getSystemService(Context.ALARM_SERVICE);
        this.mPowerManager = (PowerManager) hostContext.getSystemService(Context.POWER_SERVICE);
        this.mBatteryManager = (BatteryManager) hostContext.getSystemService(Context.BATTERY_SERVICE);
        this.mPackageManager = hostContext.getPackageManager();
    }

    /**
     * Only the first call's contexts are kept; later calls ignore their arguments and return the
     * existing instance.
     */
    public static PluginContext getInstance(Context hostContext, Context pluginContext) {
        if (sInstance == null) {
            synchronized (PluginContext.class) {
                if (sInstance == null) {
                    sInstance = new PluginContext(hostContext, pluginContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until the two-argument overload has run.
     */
    public static PluginContext getInstance() {
        return sInstance;
    }

    public Context getHostContext() {
        return mHostContext;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }

    public PowerManager getPowerManager() {
        // Repeats the host-context lookup if the one made in the constructor gave null.
        if (mPowerManager == null) {
            mPowerManager = (PowerManager) mHostContext.getSystemService(Context.POWER_SERVICE);
        }
        return mPowerManager;
    }

    public ActivityManager getActivityManager() {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) mHostContext.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    public AlarmManager getAlarmManager() {
        if (mAlarmManager == null) {
            mAlarmManager = (AlarmManager) mHostContext.getSystemService(Context.ALARM_SERVICE);
        }
        return mAlarmManager;
    }

    public BatteryManager getBatteryManager() {
        if (mBatteryManager == null) {
            mBatteryManager = (BatteryManager) mHostContext.getSystemService(Context.BATTERY_SERVICE);
        }
        return mBatteryManager;
    }

    public PackageManager getPackageManager() {
        if (mPackageManager == null) {
            mPackageManager = mHostContext.getPackageManager();
        }
        return mPackageManager;
    }
}
