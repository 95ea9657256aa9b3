/*
 * Stand-in for the host app's BatteryRouteServer, which is not here: it keeps the host's state
 * (high-performance mode, whether its dialog shows, bench mode) and answers the plug-in's calls from
 * BMMethodCallUtil with it.
 */
package com.oplus.battery.host;

import android.os.Bundle;
import android.util.Log;

import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.ArrayList;
import java.util.List;

public class BatteryRouteServer implements DynamicProvider {
    private static final String TAG = "BatteryRouteServer";
    private static final String CMD = "bmmonitor_plugincall_command";
    private static final String RESULT = "bm_result";

    private final List<String> mCommands = new ArrayList<>();
    private int mHighPerformanceModeOn = 0;
    private boolean mHighPerDialogShown = false;
    private boolean mBenchModeOn = false;

    @Override
    public synchronized Response onCall(Request request) {
        String command = request.getBundle().getString(CMD);
        mCommands.add(command);
        Bundle answer = new Bundle();
        switch (String.valueOf(command)) {
            case "getHighPerDiaFlag":
                answer.putBoolean(RESULT, mHighPerDialogShown);
                break;
            case "CommonUtil.sDebug":
                // the host's debug flag, off
                answer.putBoolean(RESULT, false);
                break;
            case "getPreHighFlag":
                answer.putBoolean(RESULT, mHighPerformanceModeOn == 1);
                break;
            case "getHighPerformanceModeOn":
                answer.putInt(RESULT, mHighPerformanceModeOn);
                break;
            case "closeHighPerformanceMode":
                mHighPerformanceModeOn = 0;
                break;
            case "cancelHighPerDialog":
                mHighPerDialogShown = false;
                break;
            case "setHighPerDialog":
                mHighPerDialogShown = true;
                break;
            case "setBenchModeOn":
                mBenchModeOn = true;
                break;
            case "setBenchModeOff":
                mBenchModeOn = false;
                break;
            default:
                Log.w(TAG, "unknown command " + command);
                break;
        }
        return Response.newResponse(answer);
    }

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

    /** The user turns the host's high-performance mode on (1) or off (0). */
    public synchronized void setHighPerformanceModeOn(int on) {
        mHighPerformanceModeOn = on;
    }

    /** Every command received so far, in order. */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(mCommands);
    }

    @Override
    public synchronized String toString() {
        return "highPerformanceMode=" + mHighPerformanceModeOn + " dialogShown=" + mHighPerDialogShown
                + " benchMode=" + (mBenchModeOn ? "on" : "off");
    }
}
