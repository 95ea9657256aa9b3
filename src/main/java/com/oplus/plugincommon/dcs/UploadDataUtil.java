/*
 * Sends deep-sleep and CPU-monitor statistics events through the TrackApi_20089 common tracker,
 * always under app code 20089. Callers take the process-wide instance from getInstance and call
 * one of the doUpload methods. Each one fixes an event id, then either forwards a map the caller
 * built or builds a small map itself. It hands the result to realUploadOnCommon or
 * realUploadKvEvent, which both obtain a tracker, add the map and commit it.
 */
package com.oplus.plugincommon.dcs;

import android.content.Context;

import com.oplus.plugincommon.log.OplusLog;
import com.oplus.statistics.gen.root_battery.TrackApi_20089;

import java.util.HashMap;
import java.util.Map;

public class UploadDataUtil {

    private static final String TAG = "UDataUtil";
    private static final String APP_CODE = "20089";

    private static final String DEEPSLEEP_AI_STATISTICS = "deepsleep_ai_predict_statistics";
    private static final String DEEPSLEEP_NETWORK_CHANGING_STATUS = "deepsleep_network_changing_status";
    private static final String DEEPSLEEP_APP_NETWORK_ACCESS = "deepsleep_app_network_access";
    private static final String DEEPSLEEP_NETSTATE_ERR = "deepsleep_netstate_err";
    private static final String DEEPSLEEP_QUICK_ENTER = "quick_deepsleep_enter";
    private static final String DEEPSLEEP_DETAIL_STATISTICS = "deepsleep_detail_statistics";
    private static final String CPU_MONITOR_ID = "cpu_monitor_event";

    private static final String DEEPSLEEP_APP_MISS_START_BRD = "deepsleep_app_miss_start_broadcast";

    private static final boolean DO_UPLOAD = true;

    private static UploadDataUtil sUploadDataUtil = null;

    private Context mContext = null;

    private UploadDataUtil(Context context) {
        mContext = context;
    }

    /**
     * Creates the single instance lazily under the class lock. Only the context from the first
     * call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized UploadDataUtil getInstance(Context context) {
        if (sUploadDataUtil == null) {
            sUploadDataUtil = new UploadDataUtil(context);
        }
        return sUploadDataUtil;
    }

    public void doUploadAiStatistics(Map<String, String> data) {
        realUploadOnCommon(DEEPSLEEP_AI_STATISTICS, data, false);
    }

    public void doUploadDeepSleepNetWorkChangingStatus(Map<String, String> data) {
        realUploadOnCommon(DEEPSLEEP_NETWORK_CHANGING_STATUS, data, false);
    }

    /**
     * startTime is a millisecond epoch value given as text, and the uploaded duration is the time
     * elapsed since then. For example, with startTime "1000" and a current time of 5000, duration
     * is sent as "4000". A startTime that fails to parse drops the event, leaving only a debug
     * log.
     */
    public void doUploadDeepSleepAppNetWorkAcess(String packageName, String job, String startTime, String reason) {
        long start;
        try {
            start = Long.parseLong(startTime);
        } catch (Exception e) {
            OplusLog.d(TAG, "Deep Sleep App NetWork Acess: excption.");
            return;
        }
        long duration = System.currentTimeMillis() - start;

        Map<String, String> data = new HashMap<>();
        data.put("pkgName", packageName);
        data.put("job", job);
        data.put("stopReason", reason);
        data.put("duration", String.valueOf(duration));

        // The map keys pkgName, job, stopReason and duration are the fields this event carries.
        realUploadOnCommon(DEEPSLEEP_APP_NETWORK_ACCESS, data, false);

        OplusLog.d(TAG, "Deep Sleep App NetWork Acess: pkgName=" + packageName + ", job=" + job + ", duration=" + duration + ", reason=" + reason);
    }

    public void doUploadDeepSleepNetStateErr(Map<String, String> data) {
        realUploadOnCommon(DEEPSLEEP_NETSTATE_ERR, data, false);
    }

    public void doUploadDeepSleepQuickEnter(Map<String, String> data) {
        realUploadOnCommon(DEEPSLEEP_QUICK_ENTER, data, false);
    }

    public void doUploadDeepSleepStatistics(Map<String, String> data) {
        realUploadOnCommon(DEEPSLEEP_DETAIL_STATISTICS, data, false);
    }

    /**
     * A null map is dropped here. The other forwarding methods pass their map on without a null
     * check.
     */
    public void doUploadCpuMonitorData(HashMap<String, String> data) {
        if (data == null) {
            return;
        }
        realUploadKvEvent(CPU_MONITOR_ID, data);
    }

    /**
     * Wraps the single package name in a one-entry map under the key pkgName.
     */
    public void doUploadDeepSleepAppMissStartBrd(String packageName){
        Map<String, String> data = new HashMap<>();
        data.put("pkgName", packageName);

        realUploadOnCommon(DEEPSLEEP_APP_MISS_START_BRD, data, false);
    }

    /**
     * Public, so code outside this class can send any event id under the same app code. The map's
     * entries are added as they are, and one commit sends the event.
     */
    public void realUploadOnCommon(String eventId, Map<String, String> data, boolean doUpload) {
        TrackApi_20089.CommonTracker.obtain(APP_CODE, eventId).add(data).commit();
    }

    private void realUploadKvEvent(String eventId, Map<String, String> data) {
        TrackApi_20089.CommonTracker.obtain(APP_CODE, eventId).add(data).commit();
    }

}
