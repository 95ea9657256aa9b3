package com.oplus.battery.secretplugin;

import android.content.Context;

import com.oplus.battery.module.bmMonitor.BMMonitorRouteServer;
import com.oplus.navi.IPlugin;
import com.oplus.plugincommon.feature.AppFeature;
import com.oplus.plugincommon.feature.FeatureOption;
import com.oplus.plugincommon.log.OplusLog;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;
import com.oplus.plugincommon.route.CommonRouteServer;
import com.oplus.statistics.gen.root_battery.TrackApi_20089;

/*
 * This class is the plugin entry
 * All plugin functions should call by this entry here
 *
 */
public class Entry implements IPlugin {
    private static final String TAG = Entry.class.getSimpleName();

    /**
     * Returned by getVersion and kept apart from the build's VERSION_CODE, so changing one leaves
     * the other unchanged.
     */
    private static final int PLUGIN_VERSION = 1;

    @Override
    public void onCreate(Context hostContext, Context pluginContext) {
        OplusLog.d(TAG, "OplusGuardElf secretPlugin onCreate");
        // Must initialize plugin here for other modules' use context
        PluginContext.getInstance(hostContext, pluginContext);

        // Feature options are set up from the host context before the route servers and the config
        // updater are started.
        FeatureOption.init(hostContext);
        AppFeature.init(hostContext);

        // Register plugin RouteServer here for host routeServer to find BMMonitorServer
        registerPluginRouteServer();
        // Init module plugin here if your functions will be called as service by other modules
        initLoadupNeededModel();
        initOtherNeededModel();

        TrackApi_20089.init(hostContext);
    }

    /**
     * Only logs; nothing set up in onCreate is released here, and the PluginContext singleton is
     * never cleared.
     */
    @Override
    public void onDestroy() {
        OplusLog.d(TAG, "OplusGuardElf secretPlugin onDestroy");
    }

    @Override
    public int getVersion() {
        return PLUGIN_VERSION;
    }

    private void registerPluginRouteServer() {
        BMMonitorRouteServer.getInstance().init();
        CommonRouteServer.getInstance().init();
    }

    private void initOtherNeededModel() {
        ConfigUpdateUtil.getInstance().init();
    }

    // Nothing to do currently
    private void initLoadupNeededModel() {

    }

}
