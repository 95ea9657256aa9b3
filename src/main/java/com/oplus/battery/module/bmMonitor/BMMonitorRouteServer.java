/*
 * Receives plugin commands routed through Epona and dispatches each one, by the command string in
 * the request Bundle, to BMHelper, BMAppChangeManager or PerformanceModeBMManager, all obtained
 * with the host context. A single instance is created lazily through a holder class, and init must
 * register it before any request reaches onCall. Query commands answer with a boolean in the reply
 * Bundle. The bench-boost command also sends its new state back through BMMethodCallUtil. Replies
 * are built synchronously, and the provider declares that it needs no IPC.
 */
package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.os.Bundle;

import com.oplus.battery.secretplugin.PluginContext;
import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.plugincommon.log.OplusLog;

/**
 * BmMonitor
 */
public class BMMonitorRouteServer implements DynamicProvider {

    private static final String TAG = "BMMonitorRouteServer";

    private static final String STR_BM_CALL_PLUGIN_BMAPP_DATA = "bmapp_data_hostcall_para";
    private static final String STR_BM_CALL_PLUGIN_METHOD_CMD = "bm_hostcall_command";
    /**
     * Only the five query commands, the special-scene and BM-scene checks, put a boolean under
     * this key. Every other command replies with an empty Bundle, which a reader of this key sees
     * as false.
     */
    private static final String STR_BM_CALL_PLUGIN_METHOD_RESULT = "bm_result";
    private static final String STR_BM_CALL_PLUGIN_ENABLEBB = "enablebb_hostcall_para";

    private static final String STR_BM_METHOD_BM_HELPER_INIT = "BMHelperInit";
    private static final String STR_BM_METHOD_ENABLE_BENCH_BOOST = "enableBenchBoost";
    private static final String STR_BM_METHOD_SET_APP_CHANGE_DATA = "setAppChangeData";
    private static final String STR_BM_METHOD_IS_INTO_SPECIAL_SCENE_NO_BM_DIA_ONE = "isIntoSpecialScenenNoBMDiaOne";
    private static final String STR_BM_METHOD_IS_INTO_SPECIAL_SCENE_NO_BM_DIA_TWO = "isIntoSpecialScenenNoBMDiaTwo";
    private static final String STR_BM_METHOD_IS_OUT_SPECIAL_SCENE_NO_BM_DIA = "isOutSpecialScenenNoBMDia";
    private static final String STR_BM_METHOD_IS_INTO_BM_SCENE = "isIntoBMScene";
    private static final String STR_BM_METHOD_IS_OUT_BM_SCENE = "isOutBMScene";
    private static final String STR_BM_METHOD_SET_PRE_HIGH_FLAG = "setPreHighFlag";
    private static final String STR_BM_METHOD_HANDLE_BM_EVENT_FIRST = "handleBMEventFirst";
    private static final String STR_BM_METHOD_HANDLE_BM_EVENT_SECOND = "handleBMEventSecond";
    private static final String STR_BM_METHOD_HANDLE_BM_EVENT_WHEN_DISMISS = "handleBMEventWhenDismiss";
    private static final String STR_BM_METHOD_HANDLE_BM_EVENT_WHEN_SCREEN_OFF = "handleBMEventWhenScreenOff";
    private static final String STR_BM_METHOD_HANDLE_PERFORMANCE_MODE_APP_CHANGE = "handlePerformanceModeAppChange";


    /**
     * Used only by the bench-boost command, to report the new state to the "BatteryRouteServer"
     * component.
     */
    private BMMethodCallUtil mCallUtil = null;
    private Context mHostContext;
    private Context mPluginContext;


    private BMMonitorRouteServer() {
        mHostContext = PluginContext.getInstance().getHostContext();
        mPluginContext = PluginContext.getInstance().getPluginContext();

        mCallUtil = new BMMethodCallUtil();
    }

    /**
     * The holder class is loaded, and the instance built, only when getInstance first runs; JVM
     * class initialization makes that construction happen once even with concurrent callers.
     */
    private static class RouteServerInstance {
        private static final BMMonitorRouteServer sInstance = new BMMonitorRouteServer();
    }

    public static BMMonitorRouteServer getInstance() {
        return RouteServerInstance.sInstance;
    }

    /**
     * Must be called before commands can arrive, since registering with Epona is what lets
     * requests reach onCall.
     */
    public void init() {
        registerProvider();
    }

    private void registerProvider() {
        Epona.register(this);
    }

    @Override
    public Response onCall(Request request) {
        Bundle input = request.getBundle();
        // A missing command key makes command null, which skips the switch and yields an empty
        // reply.
        String command = input.getString(STR_BM_CALL_PLUGIN_METHOD_CMD);
        OplusLog.d(TAG,"command=" + command);
        // One reply Bundle per call; it stays empty unless a query case below fills it, so unknown
        // commands also get an empty reply.
        Bundle bundle = new Bundle();
        if(command != null){
            switch (command){
                case STR_BM_METHOD_BM_HELPER_INIT:
                    // Only the side effect of getInstance is wanted here; the returned object is
                    // discarded.
                    BMHelper.getInstance(mHostContext);
                    break;
                case STR_BM_METHOD_ENABLE_BENCH_BOOST:
                    // A missing flag reads as false, so a request without it turns bench boost off
                    // and sends setBenchModeOff.
                    boolean isEnableBB = input.getBoolean(STR_BM_CALL_PLUGIN_ENABLEBB);
                    // The boost is applied locally before the matching on or off command is sent
                    // through mCallUtil.
                    BMHelper.getInstance(mHostContext).enableBenchBoost(isEnableBB);
                    if(isEnableBB){
                        mCallUtil.setBenchModeOn();
                    } else {
                        mCallUtil.setBenchModeOff();
                    }
                    break;
                case STR_BM_METHOD_SET_APP_CHANGE_DATA:
                    // The app-change data arrives as a nested Bundle under the bmapp data key; if
                    // it is absent, getBundle gives null and that null is passed on unchanged.
                    Bundle bundleBMAppData = input.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA);
                    BMAppChangeManager.getInstance(mHostContext).setAppChangeData(bundleBMAppData);
                    break;
                case STR_BM_METHOD_IS_INTO_SPECIAL_SCENE_NO_BM_DIA_ONE:
                    bundle.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMAppChangeManager.getInstance(mHostContext).isIntoSpecialScenenNoBMDiaOne());
                    break;
                case STR_BM_METHOD_IS_INTO_SPECIAL_SCENE_NO_BM_DIA_TWO:
                    bundle.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMAppChangeManager.getInstance(mHostContext).isIntoSpecialScenenNoBMDiaTwo());
                    break;
                case STR_BM_METHOD_IS_OUT_SPECIAL_SCENE_NO_BM_DIA:
                    bundle.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMAppChangeManager.getInstance(mHostContext).isOutSpecialScenenNoBMDia());
                    break;
                case STR_BM_METHOD_IS_INTO_BM_SCENE:
                    bundle.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMAppChangeManager.getInstance(mHostContext).isIntoBMScene());
                    break;
                case STR_BM_METHOD_IS_OUT_BM_SCENE:
                    bundle.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMAppChangeManager.getInstance(mHostContext).isOutBMScene());
                    break;
                case STR_BM_METHOD_SET_PRE_HIGH_FLAG:
                    BMAppChangeManager.getInstance(mHostContext).setPreHighFlag();
                    break;
                case STR_BM_METHOD_HANDLE_BM_EVENT_FIRST:
                    BMAppChangeManager.getInstance(mHostContext).handleBMEventFirst();
                    break;
                case STR_BM_METHOD_HANDLE_BM_EVENT_SECOND:
                    BMAppChangeManager.getInstance(mHostContext).handleBMEventSecond();
                    break;
                case STR_BM_METHOD_HANDLE_BM_EVENT_WHEN_DISMISS:
                    BMAppChangeManager.getInstance(mHostContext).handleBMEventWhenDismiss();
                    break;
                case STR_BM_METHOD_HANDLE_BM_EVENT_WHEN_SCREEN_OFF:
                    BMAppChangeManager.getInstance(mHostContext).handleBMEventWhenScreenOff();
                    break;
                case STR_BM_METHOD_HANDLE_PERFORMANCE_MODE_APP_CHANGE:
                    // Uses the same nested-Bundle key as setAppChangeData; handleAppChange returns
                    // early on a null Bundle.
                    Bundle appchangeBundle = input.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA);
                    PerformanceModeBMManager.getInstance(mHostContext).handleAppChange(appchangeBundle);
                    break;
                default:
                    break;
            }
        }
        return Response.newResponse(bundle);
    }

    /**
     * Has an empty body; replies are produced only by the synchronous onCall above.
     */
    @Override
    public void onCall(Request request, Call.Callback callback) {

    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean needIPC() {
        return false;
    }

}
