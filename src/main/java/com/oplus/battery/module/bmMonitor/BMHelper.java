/*
 * Switches a benchmark boost on and off on its own HandlerThread. Callers use
 * enableBenchBoost(boolean), which posts enable, disable and a 45-minute timeout message to
 * BenchHandler, and the handler runs the private enableBenchBoost or disableBenchBoost. On timeout
 * it first calls closeHighPerformanceMode, unless BMAppChangeManager reports that the mode was
 * already on at entry. Enable notifies Osense, sets a system property, writes the related packages
 * to a system setting and requests a background clean. Disable reverses the property and setting,
 * calls the screen mode service with enter false and, on Android R and later, disables the
 * multi-thread optimization. Both steps check CommonUtil's stored boost status, so a repeated
 * enable or disable returns at once.
 */
package com.oplus.battery.module.bmMonitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.oplus.compat.os.PerformanceManagerNative;
import com.oplus.osense.OsenseResClient;
import com.oplus.osense.info.OsenseNotifyRequest;
import com.oplus.plugincommon.constants.BatteryConstants;
import com.oplus.plugincommon.log.OplusLog;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;
import com.oplus.plugincommon.util.CommonUtil;
import com.oplus.screenmode.IOplusScreenMode;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class BMHelper {
    private static final String TAG = "PS mode-Helper";

    /**
     * Sent as the caller_package extra of the clean request.
     */
    private static final String CALLER_NAME = "com.oplus.battery.highperform";

    /* extra for intent to  clean*/
    private static final String EXTRA_CLEAR_CALLER_PKG = "caller_package";     // String
    private static final String EXTRA_CLEAR_NEED_CLEAR_TASK = "clear_task";
    private static final String EXTRA_CLEAR_NEED_CLEAR_TRASH = "clean_trash";
    private static final String EXTRA_CLEAR_NEED_SHOW_TOAST = "IsShowCleanFinishToast";
    private static final String EXTRA_CLEAR_NEED_CLEAR_SYS_TASK = "clear_system";

    /* handler thread */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Message codes for BenchHandler. The timeout delay is 45 * 60 * 1000 = 2,700,000 ms.
     */
    private static final int MSG_BENCH_ENABLE = 1;
    private static final int MSG_BENCH_DISABLE = -1;
    private static final int MSG_BENCH_TIMEOUT = -999;
    private static final int BENCH_MODE_TIMEOUT = 45 * 60 * 1000; // 45min

    /* perf props */
    private static final String PERF_PROP = "sys.oplus.high.performance";
    private static final String BENCH_SPEC_PROP = "sys.oplus.high.performance.spec";
    private static final String BENCH_SETTINGS = "sys_oplus_high_performance_spec";
    private static final String SETTINGS_BENCH_BOOST = "enable_bench_boost";

     // notification source definition;
    private static final int NOTIF_SRC_BENCH_MODE_CLOSE  = 0;
    private static final int NOTIF_SRC_BENCH_MODE_OPEN   = 1;

    private static BMHelper benchHelper;
    private Context mContext;
    /**
     * Read once in the constructor from CommonUtil's stored status; after that it appears only in
     * the logP messages.
     */
    private boolean mBoostStat = false;
    /**
     * Wall-clock time of the last started clean request; 0 means none has started yet.
     */
    private long mLastClearTimeMillis = 0;

    private static final int REFRESH_RATE_AUTO = 0;
    private static final int REFRESH_RATE_90 = 1;
    private static final int REFRESH_RATE_60 = 2;
    private static final int REFRESH_RATE_120 = 3;
    /**
     * Refresh rate id passed on every requestRefreshRate call.
     */
    private static final int REFRESH_RATE_ID_HIGH = 7;
    private static final String OPLUS_SCREENMODE_SERVICE_NAME = "oplusscreenmode";
    private IOplusScreenMode mOplusScreenModeService = null;
    /**
     * Created by the first refresh rate request and reused, so the screen mode service sees the
     * same token on each call.
     */
    private IBinder mToken = null;
    private BMMethodCallUtil mCallUtil;

    /**
     * Every message is handled on mHandlerThread, so enable, disable and timeout work run one
     * after another and never overlap.
     */
    private class BenchHandler extends Handler {
        BenchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BENCH_ENABLE:
                    enableBenchBoost();
                    break;
                case MSG_BENCH_DISABLE:
                    disableBenchBoost();
                    break;
                // On timeout, closeHighPerformanceMode runs only when BMAppChangeManager's cached
                // PreHighPerFlag is false, so a mode that was on before entry stays on. The boost
                // is disabled either way.
                case MSG_BENCH_TIMEOUT:
                    if (mCallUtil.getCommonUtilDebug()) {
                        OplusLog.d(TAG, "PS mode Helper time out");
                    }
                    if (!BMAppChangeManager.getInstance(mContext).getPreHighFlag())
                        mCallUtil.closeHighPerformanceMode();
                    disableBenchBoost();
                    break;
                default:
                    OplusLog.w(TAG, "Unexpected PS mode Helper handler message.");
                    break;
            }
        }
    }

    /**
     * Created on the first call; later calls return it and ignore their context.
     */
    public static BMHelper getInstance(Context context) {
        if (benchHelper == null) {
            benchHelper = new BMHelper(context);
        }
        return benchHelper;
    }

    public BMHelper(Context context) {
        mCallUtil = new BMMethodCallUtil();
        if(mCallUtil.getHighPerDiaFlag()) {
            OplusLog.d(TAG, "PS mode Helper init start");
            if (context == null) {
                Log.e(TAG, "PS mode Helper init with null Context");
                return;
            }
        }
        this.mContext = context;

        mHandlerThread = new HandlerThread("BenchHelper");
        mHandlerThread.start();
        // getLooper waits for the started thread's looper and returns null only if the thread is
        // no longer alive.
        if (mHandlerThread.getLooper() != null) {
            mHandler = new BenchHandler(mHandlerThread.getLooper());
        }
        mBoostStat = CommonUtil.getBenchBoostStatus(context);
        // Looked up only once. If the service is not registered yet, mOplusScreenModeService stays
        // null, and the later requestRefreshRate call fails inside its try and is only logged.
        IBinder binder = ServiceManager.getService(OPLUS_SCREENMODE_SERVICE_NAME);
        if (binder == null) {
            OplusLog.e(TAG, "screen mode service not ready");
        } else {
            mOplusScreenModeService = IOplusScreenMode.Stub.asInterface(binder);
        }
        if (mCallUtil.getCommonUtilDebug()) {
            OplusLog.d(TAG, "PS mode Helper init end");
        }
    }

    /**
     * Switches bench mode through BMMethodCallUtil only, without the boost messages, the timeout
     * or the stored status.
     */
    public void changeBenchModeForRM(boolean openbench){
        OplusLog.d(TAG, "changeBenchModeForRM :" + openbench);
        if (!openbench) {
            mCallUtil.setBenchModeOff();
        } else {
            mCallUtil.setBenchModeOn();
        }
    }

    public void enableBenchBoost(boolean enable) {
        OplusLog.d(TAG, "enableBenchBoost :" + enable);
        // Each enable removes the pending timeout and sets a new one, so the 45 minutes count from
        // the latest enable. Disable removes the pending timeout too.
        if (enable) {
            mHandler.removeMessages(MSG_BENCH_TIMEOUT);
            mHandler.sendEmptyMessage(MSG_BENCH_ENABLE);
            mHandler.sendEmptyMessageDelayed(MSG_BENCH_TIMEOUT, BENCH_MODE_TIMEOUT);
        } else {
            mHandler.removeMessages(MSG_BENCH_TIMEOUT);
            mHandler.sendEmptyMessage(MSG_BENCH_DISABLE);
        }
    }

    private void enableBenchBoost() {
        if (mCallUtil.getCommonUtilDebug()) {
            OplusLog.i(TAG, "Enable PS mode");
        }
        // A true stored status means the boost is already on, so a second enable does nothing. The
        // status is set true only at the end of this method.
        if (CommonUtil.getBenchBoostStatus(mContext)) {
            return;
        }

        OsenseNotifyRequest reqBench = new OsenseNotifyRequest(BatteryConstants.OSENSE_TYPE_BENCH_MODE,
                NOTIF_SRC_BENCH_MODE_OPEN);
        OsenseResClient osenseClient = OsenseResClient.get(BMHelper.class);
        if (osenseClient != null) {
            osenseClient.osenseSetNotification(reqBench);
        }else{
            OplusLog.e(TAG, "open bm mode: osenseClient is null");
        }

        try {
            // Without permission, set throws a RuntimeException. It is caught so the setting and
            // clean steps still run.
            SystemProperties.set(BENCH_SPEC_PROP, String.valueOf(1));
        }catch(RuntimeException e){
            OplusLog.e(TAG, "you do not have the permission to set the prop"+e.toString());
        }
        // Builds "true" followed by "#pkg" for each package of the first map group that contains
        // the current package. Example: current package b with groups [a, b] and [c] gives
        // "true#a#b". If no group contains it, the value is just "true"; disable writes "false".
        Map<Integer, List<String>> mapBMApp =  ConfigUpdateUtil.getInstance().getBMAppMap();
        String curPkg = CommonUtil.getCurrentPkgName();
        StringBuilder param = new StringBuilder();
        param.append("true");
        for (List<String> pkgList : mapBMApp.values() ) {
            if (pkgList.contains(curPkg)){
                for (String pkgName : pkgList ) {
                    param.append("#").append(pkgName);
                }
                break;
            }
        }
        String extraPkgList = param.toString();
        Settings.System.putString(mContext.getContentResolver(), BENCH_SETTINGS, extraPkgList);
        OplusLog.d(TAG, "related packages: " + extraPkgList);
        // Subject to backgroundClear's 30 s limit, so a quick re-enable may skip the clean.
        backgroundClear();
        CommonUtil.setBenchBoostStatus(mContext, true);
        OplusLog.d(TAG, "bm: 1");
        logP("Quality", "Bentch: "+mBoostStat);
    }

    private void disableBenchBoost() {
        if (mCallUtil.getCommonUtilDebug()) {
            OplusLog.i(TAG, "Disable PS mode");
        }
        // Returns early when the stored status is already false, so a disable after the timeout,
        // or a second disable, does nothing.
        if (!CommonUtil.getBenchBoostStatus(mContext)) {
            return;
        }
        OsenseNotifyRequest reqBench = new OsenseNotifyRequest(BatteryConstants.OSENSE_TYPE_BENCH_MODE,
                NOTIF_SRC_BENCH_MODE_CLOSE);
        OsenseResClient osenseClient = OsenseResClient.get(BMHelper.class);
        if (osenseClient != null) {
            osenseClient.osenseSetNotification(reqBench);
        }else{
            OplusLog.e(TAG, "close bm mode: osenseClient is null");
        }

        try {
            SystemProperties.set(BENCH_SPEC_PROP, String.valueOf(0));
        } catch(RuntimeException e){
            OplusLog.e(TAG, "you do not have the permission to set the prop"+e.toString());
        }
        Settings.System.putString(mContext.getContentResolver(), BENCH_SETTINGS, "false");

        // set refresh rate
        requestRefreshRate(false);

        //close thread limit
        try {
            // PerformanceManagerNative is called only on API 30 (R) and later. Any exception is
            // logged, and the stored status is still cleared below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PerformanceManagerNative.disableMultiThreadOptimize();
            }
        } catch (Exception e) {
            OplusLog.e(TAG, e.toString());
        }
        CommonUtil.setBenchBoostStatus(mContext, false);
        OplusLog.d(TAG, "bm: 0");
        logP("Quality", "Bentch: "+mBoostStat);
    }

    private void requestRefreshRate(final boolean enter) {
        try {
            // The token is created lazily, so no Binder exists until the first call.
            if (mToken == null) {
                mToken = new Binder();
            }
            // Any exception here, including one from a null service, is caught and logged. The
            // finally log runs on both paths.
            mOplusScreenModeService.enterPSModeOnRateWithToken(enter,REFRESH_RATE_ID_HIGH,mToken);
            OplusLog.d(TAG, "enterPSMode: " + enter);
        } catch (Exception e) {
            Log.e(TAG, "requestRefreshRate exception : "+e.toString());
        } finally {
            Log.d(TAG, "do requestRefreshRate " + enter);
        }
    }

    /**
     * At most one clean request per 30,000 ms (30 s). mLastClearTimeMillis stays 0 until the
     * first request. It is set only when the service is actually started, so a failed lookup does
     * not start the throttle.
     */
    private void backgroundClear() {
        if (mLastClearTimeMillis > 0) {
            long timeDiff = System.currentTimeMillis() - mLastClearTimeMillis;
            // Example: a request 10,000 ms after the last started one returns here, while one
            // 30,000 ms or more after it goes ahead.
            if (timeDiff < 30000) {
                Log.d(TAG, "Clear too frequently. return.");
                return;
            }
        }
        if (mCallUtil.getHighPerDiaFlag()) {
            Log.i(TAG, "start background clear.");
        }
        try {

            Intent cleanServiceIntent = new Intent("oplus.intent.action.REQUEST_APP_CLEAN_RUNNING");
            // Resolves the action to one explicit service. Null means the query found zero or
            // several matches, and no request is made.
            cleanServiceIntent = getExplicitIntent(mContext, cleanServiceIntent);
            if (cleanServiceIntent == null){
                Log.i(TAG, "getExplicitIntent, resolveInfo == null or more than one service have same intent action, return null");
            } else{
                cleanServiceIntent.putExtra(EXTRA_CLEAR_CALLER_PKG, CALLER_NAME);
                Log.i(TAG, "start to call app clean service except");
                // The time is stamped before startService, so the limit also covers a start that
                // throws afterwards.
                mLastClearTimeMillis = System.currentTimeMillis();
                mContext.startService(cleanServiceIntent);
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, "clearALLTasksExcept NullPointerException: " + npe);
            npe.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "clearALLTasksExcept Exception: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Returns a copy of the implicit intent aimed at the single service that handles it, or null
     * when the query gives null, no match or more than one match.
     */
    private static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        if(resolveInfo == null || resolveInfo.size() != 1)  {
            Log.i(TAG, "getExplicitIntent, resolveInfo == null or more than one service have same intent action, return null");
            return null;
        }

        ResolveInfo info = resolveInfo.get(0);

        String packageName = info.serviceInfo.packageName;
        String className = info.serviceInfo.name;

        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        explicitIntent.setPackage(context.getPackageName());

        return explicitIntent;
    }
    /**
     * Calls android.util.Log.p by reflection. If the method is absent or the call fails, the stack
     * trace is printed and 0 is returned.
     */
    private int logP(String tag, String msg) {
        int ret = 0;
        try {
            Class<?> clazz = Class.forName("android.util.Log");
            Method pMethod = clazz.getMethod("p", String.class, String.class);
            ret = (Integer) pMethod.invoke(null, tag, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
