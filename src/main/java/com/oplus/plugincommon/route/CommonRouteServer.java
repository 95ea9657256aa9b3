/*
 * Dispatches the host's synchronous Epona calls by a command string read from the request Bundle.
 * Upload commands pass a string map, or a few separate strings, to UploadDataUtil, which is built
 * on the host context captured when the single instance was created. The configuration commands
 * either reread the configuration or read a value from the ConfigUpdateUtil singleton and put it
 * under one result key. One command switches debug logging. The instance is created lazily, and
 * init must register it with Epona before any call can reach it.
 */
package com.oplus.plugincommon.route;

import android.content.Context;
import android.os.Bundle;

import com.oplus.battery.secretplugin.PluginContext;
import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.plugincommon.dcs.UploadDataUtil;
import com.oplus.plugincommon.log.OplusLog;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;

import java.util.HashMap;

/**
 * Common: the host reaches the plugincommon uploads, the config values and the log switch here.
 */
public class CommonRouteServer implements DynamicProvider {

    /**
     * getName also returns this string, so it doubles as the name this provider is registered
     * under.
     */
    private static final String TAG = "CommonRouteServer";

    /**
     * Key holding the command name. A missing or unknown command gets an empty reply Bundle.
     */
    private static final String STR_COMMON_CALL_PLUGIN_METHOD_CMD = "common_hostcall_command";
    /**
     * Only the four getters, the thresholds and the feedback switch, put their value under this
     * key.
     */
    private static final String STR_COMMON_CALL_PLUGIN_METHOD_RESULT = "common_result";
    /**
     * The upload data, a Serializable HashMap of strings.
     */
    private static final String STR_COMMON_CALL_PLUGIN_DATA = "data_hostcall_para";
    /**
     * Package string used by the app-network-access and missed-broadcast uploads; Bundle.getString
     * yields null when the host leaves it out.
     */
    private static final String STR_COMMON_CALL_PLUGIN_PKG = "pkg_hostcall_para";
    /**
     * Job, start time and reason are read only for the app-network-access upload, each as its own
     * string and not inside the data map.
     */
    private static final String STR_COMMON_CALL_PLUGIN_JOB = "job_hostcall_para";
    private static final String STR_COMMON_CALL_PLUGIN_START_TIME = "starttime_hostcall_para";
    private static final String STR_COMMON_CALL_PLUGIN_REASON = "reason_hostcall_para";
    /**
     * Read only by setDynamicLog.
     */
    private static final String STR_COMMON_CALL_PLUGIN_ENABLE = "enable_hostcall_para";

    /**
     * Command names the host puts under the command key; a switch on strings compares with equals,
     * so the spelling and case must match exactly.
     */
    private static final String STR_COMMON_METHOD_DO_UPLOAD_AI_STATISTICS = "doUploadAiStatistics";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_NET_WORK_CHANGING_STATUS = "doUploadDeepSleepNetWorkChangingStatus";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_APP_NET_WORK_ACESS = "doUploadDeepSleepAppNetWorkAcess";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_NET_STATE_ERR = "doUploadDeepSleepNetStateErr";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_QUICK_ENTER = "doUploadDeepSleepQuickEnter";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_STATISTICS = "doUploadDeepSleepStatistics";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_CPU_MONITOR_DATA = "doUploadCpuMonitorData";
    private static final String STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_APP_MISS_START_BRD = "doUploadDeepSleepAppMissStartBrd";
    private static final String STR_COMMON_METHOD_UPDATE_PARAMETER_LIST = "updateParameterList";
    /**
     * The three threshold getters reply with putInt and the feedback getter with putBoolean, so
     * the host must read the result key with the matching Bundle getter.
     */
    private static final String STR_COMMON_METHOD_GET_STOP_DISABLE_NET_THRESH = "getStopDisableNetThresh";
    private static final String STR_COMMON_METHOD_GET_STOP_DISABLE_NET_THRESH_NO_AI = "getStopDisableNetThreshNoAI";
    private static final String STR_COMMON_METHOD_GET_STOP_DISABLE_NET_AGAIN_THRESH = "getStopDisableNetAgainThresh";
    private static final String STR_COMMON_METHOD_GET_PREDICT_FEEDBACK_SWITCH = "getPredictFeedbackSwitch";
    private static final String STR_COMMON_METHOD_SET_DYNAMIC_LOG = "setDynamicLog";

    /**
     * Host application context, fixed for the life of the singleton and handed to every
     * UploadDataUtil lookup.
     */
    private Context mHostContext;

    /**
     * The host context is read from PluginContext here, once, as in BMMonitorRouteServer.
     */
    private CommonRouteServer() {
        mHostContext = PluginContext.getInstance().getHostContext();
    }

    /**
     * Holder idiom: the JVM builds sInstance on the first getInstance call, and class
     * initialisation runs only once, even across threads. PluginContext must already hold the host
     * context by then, because the constructor reads it that one time.
     */
    private static class RouteServerInstance {
        private static final CommonRouteServer sInstance = new CommonRouteServer();
    }

    public static CommonRouteServer getInstance() {
        return RouteServerInstance.sInstance;
    }

    /**
     * The provider must be registered before Epona can route calls to it.
     */
    public void init() {
        Epona.register(this);
    }

    /**
     * Answers on the caller's thread. The reply Bundle is created before any check, so every path
     * returns a Response, including a null command; only the getters put anything in it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Response onCall(Request request) {
        Bundle input = request.getBundle();
        String command = input.getString(STR_COMMON_CALL_PLUGIN_METHOD_CMD);
        OplusLog.d(TAG, "command=" + command);
        Bundle bundle = new Bundle();
        if (command != null) {
            // Looked up on every call with a non-null command rather than cached; only the upload
            // cases use it.
            UploadDataUtil uploadDataUtil = UploadDataUtil.getInstance(mHostContext);
            // Read for every command before the switch; if the key is absent it is null and is
            // passed on as null. The cast is unchecked: only the HashMap type is checked when it
            // runs, not that the keys and values are strings.
            HashMap<String, String> data = (HashMap<String, String>) input.getSerializable(STR_COMMON_CALL_PLUGIN_DATA);
            switch (command) {
                case STR_COMMON_METHOD_DO_UPLOAD_AI_STATISTICS:
                    uploadDataUtil.doUploadAiStatistics(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_NET_WORK_CHANGING_STATUS:
                    uploadDataUtil.doUploadDeepSleepNetWorkChangingStatus(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_APP_NET_WORK_ACESS:
                    // This upload takes four separate strings instead of the map; any one the host
                    // omits arrives as null.
                    uploadDataUtil.doUploadDeepSleepAppNetWorkAcess(input.getString(STR_COMMON_CALL_PLUGIN_PKG),
                            input.getString(STR_COMMON_CALL_PLUGIN_JOB),
                            input.getString(STR_COMMON_CALL_PLUGIN_START_TIME),
                            input.getString(STR_COMMON_CALL_PLUGIN_REASON));
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_NET_STATE_ERR:
                    uploadDataUtil.doUploadDeepSleepNetStateErr(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_QUICK_ENTER:
                    uploadDataUtil.doUploadDeepSleepQuickEnter(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_STATISTICS:
                    uploadDataUtil.doUploadDeepSleepStatistics(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_CPU_MONITOR_DATA:
                    uploadDataUtil.doUploadCpuMonitorData(data);
                    break;
                case STR_COMMON_METHOD_DO_UPLOAD_DEEP_SLEEP_APP_MISS_START_BRD:
                    uploadDataUtil.doUploadDeepSleepAppMissStartBrd(input.getString(STR_COMMON_CALL_PLUGIN_PKG));
                    break;
                case STR_COMMON_METHOD_UPDATE_PARAMETER_LIST:
                    // Rereads the configuration. In ConfigUpdateTest, a stored threshold changed
                    // from 22 to 55 is returned by the next getStopDisableNetThresh call.
                    ConfigUpdateUtil.getInstance().updateParameterList();
                    break;
                case STR_COMMON_METHOD_GET_STOP_DISABLE_NET_THRESH:
                    // With the harness's guard-elf row, whose StopDisableNetworkThreshold is 25,
                    // the reply holds common_result=25.
                    bundle.putInt(STR_COMMON_CALL_PLUGIN_METHOD_RESULT, ConfigUpdateUtil.getInstance().getStopDisableNetThresh());
                    break;
                case STR_COMMON_METHOD_GET_STOP_DISABLE_NET_THRESH_NO_AI:
                    bundle.putInt(STR_COMMON_CALL_PLUGIN_METHOD_RESULT, ConfigUpdateUtil.getInstance().getStopDisableNetThreshNoAI());
                    break;
                case STR_COMMON_METHOD_GET_STOP_DISABLE_NET_AGAIN_THRESH:
                    bundle.putInt(STR_COMMON_CALL_PLUGIN_METHOD_RESULT, ConfigUpdateUtil.getInstance().getStopDisableNetAgainThresh());
                    break;
                case STR_COMMON_METHOD_GET_PREDICT_FEEDBACK_SWITCH:
                    // With DeepSleepPredictFeedbackSwitch set to false in the stored config, the
                    // reply holds common_result=false.
                    bundle.putBoolean(STR_COMMON_CALL_PLUGIN_METHOD_RESULT, ConfigUpdateUtil.getInstance().getPredictFeedbackSwitch());
                    break;
                case STR_COMMON_METHOD_SET_DYNAMIC_LOG:
                    // A missing flag reads as false, so this turns the debug lines off.
                    OplusLog.setDynamicLog(input.getBoolean(STR_COMMON_CALL_PLUGIN_ENABLE));
                    break;
                default:
                    break;
            }
        }
        return Response.newResponse(bundle);
    }

    /**
     * Asynchronous calls are accepted but do nothing, as in BMMonitorRouteServer.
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
