/*
 * Sends single-command requests to the component named "BatteryRouteServer" through Epona and, for
 * query commands, reads a value back. Each public method puts its command string in a fresh Bundle
 * under the command key, places that Bundle on the one shared Request built in the constructor,
 * and executes the call. Any reply value is read from the result key of the response Bundle.
 * Because every call replaces the Bundle on the same Request, the Request carries only the most
 * recent command.
 */
package com.oplus.battery.module.bmMonitor;

import android.os.Bundle;

import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

/**
 * BMMethodCallUtil
 */
public class BMMethodCallUtil {
    private static final String STR_BM_PLUGIN_CALL_CMD = "bmmonitor_plugincall_command";
    private static final String STR_BM_PLUGIN_CALL_RESULT = "bm_result";

    private static final String STR_BM_PLUGIN_CALL_GET_HIGH_PER_DIA_FLAG = "getHighPerDiaFlag";
    private static final String STR_BM_PLUGIN_CALL_COMMON_UTIL_DEBUG = "CommonUtil.sDebug";
    private static final String STR_BM_PLUGIN_CALL_GET_PRE_HIGH_FLAG = "getPreHighFlag";
    private static final String STR_BM_PLUGIN_CALL_CLOSE_HIGH_PERFORMANCE_MODE = "closeHighPerformanceMode";

    private static final String STR_BM_PLUGIN_CALL_CANCEL_HIGH_PER_DIALOG = "cancelHighPerDialog";
    private static final String STR_BM_PLUGIN_CALL_GET_HIGH_PERFORMANCE_MODE_ON = "getHighPerformanceModeOn";
    private static final String STR_BM_PLUGIN_CALL_SET_HIGH_PER_DIALOG = "setHighPerDialog";

    private static final String STR_BM_PLUGIN_CALL_SET_BENCH_MODE_ON = "setBenchModeOn";
    private static final String STR_BM_PLUGIN_CALL_SET_BENCH_MODE_OFF = "setBenchModeOff";

    /**
     * Built once and reused by every method; only its Bundle changes between calls, so no method
     * rebuilds the component target.
     */
    private Request mRequest;

    public BMMethodCallUtil() {
        mRequest = new Request.Builder()
                .setComponentName("BatteryRouteServer")
                .build();
    }

    public boolean getHighPerDiaFlag(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_GET_HIGH_PER_DIA_FLAG);
            mRequest.putBundle(input);
            Response response = Epona.newCall(mRequest).execute();
            // If the reply has no boolean under the result key, getBoolean yields false, the same
            // value returned below when no call is made.
            return response.getBundle().getBoolean(STR_BM_PLUGIN_CALL_RESULT);
        }
        return false;
    }

    public boolean getCommonUtilDebug(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_COMMON_UTIL_DEBUG);
            mRequest.putBundle(input);
            Response response = Epona.newCall(mRequest).execute();
            return response.getBundle().getBoolean(STR_BM_PLUGIN_CALL_RESULT);
        }
        return false;
    }

    public void closeHighPerformanceMode(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_CLOSE_HIGH_PERFORMANCE_MODE);
            mRequest.putBundle(input);
            // The Response is discarded, so nothing here shows whether the receiving side acted on
            // the command.
            Epona.newCall(mRequest).execute();
        }
    }

    public void cancelHighPerDialog(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_CANCEL_HIGH_PER_DIALOG);
            mRequest.putBundle(input);
            Epona.newCall(mRequest).execute();
        }
    }

    // getHighPerformanceModeOn
    public int getHighPerformanceModeOn(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_GET_HIGH_PERFORMANCE_MODE_ON);
            mRequest.putBundle(input);
            Response response = Epona.newCall(mRequest).execute();
            // getInt falls back to 0 when the key is absent, matching the value returned below
            // when no call is made, so a reply of 0 and a missing reply look the same to callers.
            return response.getBundle().getInt(STR_BM_PLUGIN_CALL_RESULT);
        }
        return 0;
    }

    public void setHighPerDialog(){
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_SET_HIGH_PER_DIALOG);
            mRequest.putBundle(input);
            Epona.newCall(mRequest).execute();
        }
    }

    /**
     * The route server sends this right after it turns bench boost on locally, so the other
     * component learns of the change; setBenchModeOff is the counterpart for turning it off.
     */
    public void setBenchModeOn() {
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_SET_BENCH_MODE_ON);
            mRequest.putBundle(input);
            Epona.newCall(mRequest).execute();
        }
    }

    public void setBenchModeOff() {
        if(mRequest != null){
            Bundle input = new Bundle();
            input.putString(STR_BM_PLUGIN_CALL_CMD, STR_BM_PLUGIN_CALL_SET_BENCH_MODE_OFF);
            mRequest.putBundle(input);
            Epona.newCall(mRequest).execute();
        }
    }

}
