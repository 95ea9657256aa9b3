/*
 * Turns a benchmark mode on or off as the foreground app changes between apps on a configured list
 * and other apps. setAppChangeData records the previous package, next package and next activity
 * for each switch. handleBMEventFirst then sets the mNotBMDiaFlag2/3 flags and the postponed-exit
 * state, which handleBMEventSecond reads and clears, so the two run as a pair with First first.
 * The boost itself goes through BMHelper, and mode switches and the dialog go through
 * BMMethodCallUtil. Whether high performance mode was already on at entry is kept in the
 * BenchFlags preferences, so the dismiss path and BMHelper's timeout can tell whether to leave
 * that mode on.
 */
package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;

import com.oplus.plugincommon.constants.BatteryConstants;
import com.oplus.plugincommon.log.OplusLog;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;
import com.oplus.plugincommon.util.CommonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BMAppChangeManager {
    private static final String TAG = "BMAppChangeManager";
    private static BMAppChangeManager sManager = null;
    private Context mContext;
    private ConfigUpdateUtil mConfigUpdateUtil = null;
    /**
     * These are null until the first setAppChangeData call. After it each holds a string, empty
     * when the bundle lacked the key, so the null checks in the scene tests only matter before
     * that first call.
     */
    private String prePkg;
    private String nextPkg;
    private String nextActivity;
    private List<String> mListBMApp;
    private List<String> mListBMSkipApp;
    private Map<Integer, List<String>> mMapBMApp;
    private BMMethodCallUtil mCallUtil;

    /**
     * Mirrors the PreHighPerFlag preference: whether high performance mode was already on when a
     * listed app was entered. BMHelper's timeout reads it through getPreHighFlag.
     */
    private boolean mPreHighPerFlag = false;
    /**
     * Set when benchmark mode is left while the screen is off. The next handleBMEventWhenDismiss
     * consumes it and only cancels the dialog.
     */
    private boolean mBenchKillFlag = false;
    /**
     * True from entering a listed app until the exit branch of handleBMEventFirst runs. It gates
     * both that exit and re-entry, and handleBMEventWhenScreenOff leaves it set.
     */
    private boolean mOnBenchFlag = false;
    /**
     * mNotBMDiaFlag follows whether nextPkg is in NOT_BM_LIST. Flags 2 and 3 are set when
     * nextActivity is in it and suppress the dialog; handleBMEventSecond clears flag 2 at its end
     * and flag 3 when it enters a listed app.
     */
    private boolean mNotBMDiaFlag = false;
    private boolean mNotBMDiaFlag2 = false;
    private boolean mNotBMDiaFlag3 = false;
    private boolean mBMSkipOut = false;
    private SharedPreferences mSharedPreference = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Holds one package name and one activity class name. The activity test and both package tests
     * all search this same list.
     */
    private static final List<String> NOT_BM_LIST = Arrays.asList("com.android.permissioncontroller", "com.android.launcher3.dragndrop.AddItemActivity");

    private BMAppChangeManager(Context context) {
        mContext = context;
        mConfigUpdateUtil = ConfigUpdateUtil.getInstance();
        mCallUtil = new BMMethodCallUtil();
        // handleBMEventWhenDismiss reopens this same preference file to read PreHighPerFlag.
        mSharedPreference = mContext.getSharedPreferences("BenchFlags", Context.MODE_PRIVATE);
        mEditor = mSharedPreference.edit();
        setBMAppList();
    }

    /**
     * Creates the instance on the first call. The Context from that call is kept for good, and
     * later contexts are ignored.
     */
    public static synchronized BMAppChangeManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new BMAppChangeManager(context);
        }
        return sManager;
    }

    public void setAppChangeData(Bundle data) {
        if (data == null)
            return;
        // The empty-string defaults keep the fields non-null once a bundle arrives. nextPkg also
        // becomes CommonUtil's current package, which BMHelper.enableBenchBoost uses to pick the
        // related package group.
        prePkg = data.getString("pre_app_pkgname", "");
        nextPkg = data.getString("next_app_pkgname", "");
        nextActivity = data.getString("next_activity", "");
        CommonUtil.setCurrentPkgName(nextPkg);
        OplusLog.d(TAG, "prePkg:" + prePkg + " nextPkg: " + nextPkg + " nextActivity: " + nextActivity);
    }

    /**
     * Public so the lists can be reloaded. The scene tests always read whatever lists were loaded
     * last.
     */
    public void setBMAppList() {
        mListBMApp = mConfigUpdateUtil.getBMAppList();
        mMapBMApp = mConfigUpdateUtil.getBMAppMap();
        mListBMSkipApp = mConfigUpdateUtil.getBMSkipAppList();
    }

    public boolean isIntoSpecialScenenNoBMDiaOne() {
        if (nextActivity != null) {
            return NOT_BM_LIST.contains(nextActivity);
        }
        return false;
    }

    public boolean isIntoSpecialScenenNoBMDiaTwo() {
        if (nextPkg != null) {
            return NOT_BM_LIST.contains(nextPkg);
        }
        return false;
    }

    public boolean isOutSpecialScenenNoBMDia() {
        if (prePkg != null) {
            return NOT_BM_LIST.contains(prePkg);
        }
        return false;
    }

    public boolean isIntoBMScene() {
        // Entry needs the previous app to be unlisted and the next one listed. Example: unlisted U
        // to listed A is an entry, but listed A to listed B is neither entry nor exit, so
        // switching between listed apps leaves the mode as it is.
        if ((nextPkg != null && prePkg != null) && (!mListBMApp.contains(prePkg))) {
            OplusLog.d(TAG, "isIntoBMScene: pkg=" + nextPkg + " " + mListBMApp.contains(nextPkg));
            return mListBMApp.contains(nextPkg);
        }
        return false;
    }

    public boolean isOutBMScene() {
        // Mirror of isIntoBMScene: the previous app is listed and the next one is not.
        if ((prePkg != null && nextPkg != null) && (!mListBMApp.contains(nextPkg))) {
            OplusLog.d(TAG, "isOutBMScene: pkg=" + prePkg + " " + mListBMApp.contains(prePkg));
            return mListBMApp.contains(prePkg);
        }
        return false;
    }

    public void handleBMEventFirst() {
        // A NOT_BM_LIST activity sets both flags. Flag 2 stops the exit branch from cancelling the
        // dialog until handleBMEventSecond ends. Flag 3 blocks the entry branch below and
        // suppresses the dialog in handleBMEventSecond.
        if (isIntoSpecialScenenNoBMDiaOne()) {
            mNotBMDiaFlag2 = true;
            mNotBMDiaFlag3 = true;
        }
        boolean out = isOutBMScene();
        boolean in = isIntoBMScene();
        boolean directOut = false;

        // Leaving a listed app for an app on the skip list postpones the exit. Example: listed A
        // to skip app S sets mBMSkipOut and returns. Then S to unlisted U is neither in nor out,
        // but prePkg is S, so directOut applies the postponed exit.
        if (out && !in && mListBMSkipApp.contains(nextPkg)) {
            OplusLog.d(TAG, "BMSkipOut due to nextPkg " + nextPkg + " being skipped.");
            mBMSkipOut = true;
            return;
        } else if (!out && !in && mBMSkipOut && mListBMSkipApp.contains(prePkg)) {
            mBMSkipOut = false;
            directOut = true;
            OplusLog.d(TAG, "directOut due to prePkg " + prePkg + " being skipped.");
        }

        // The exit runs only while mOnBenchFlag is set, so a second exit in a row does nothing.
        if ((out && !in || directOut) && mOnBenchFlag) {
            if (!mNotBMDiaFlag2) {
                mCallUtil.cancelHighPerDialog();
            }
            mOnBenchFlag = false;
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // With the screen off, mBenchKillFlag makes the next handleBMEventWhenDismiss only
            // cancel the dialog rather than restore the mode.
            if (!powerManager.isScreenOn()) {
                mBenchKillFlag = true;
            }
            mPreHighPerFlag = mSharedPreference.getBoolean("PreHighPerFlag", false);
            BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_OFF);
            mCallUtil.setBenchModeOff();
        } else if (!out && in && !mNotBMDiaFlag3 && !mOnBenchFlag) {
            mOnBenchFlag = true;
            if (mCallUtil.getHighPerformanceModeOn() == 1) {
                mEditor.putBoolean("PreHighPerFlag", true);
                mEditor.commit();
                mPreHighPerFlag = mSharedPreference.getBoolean("PreHighPerFlag", false);
                OplusLog.d(TAG, "preflag1 = " + mPreHighPerFlag);
            } else {
                mEditor.putBoolean("PreHighPerFlag", false);
                mEditor.commit();
                mPreHighPerFlag = mSharedPreference.getBoolean("PreHighPerFlag", false);
                OplusLog.d(TAG, "preflag2 = " + mPreHighPerFlag);
            }
        }
    }

    public void handleBMEventSecond() {
        // Recomputed on every call, so it reflects only the current nextPkg.
        if (isIntoSpecialScenenNoBMDiaTwo()) {
            mNotBMDiaFlag = true;
        } else {
            mNotBMDiaFlag = false;
        }
        // This branch is the entry when high performance mode is not already on: power saving goes
        // off and the boost and bench mode go on. The dialog shows only if neither flag 2 nor flag
        // 3 is set. A NOT_BM_LIST next package skips all of that but still sets mOnBenchFlag.
        if (isIntoBMScene() && mCallUtil.getHighPerformanceModeOn() != 1) {
            mOnBenchFlag = true;
            if (!mNotBMDiaFlag) {
                PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                powerManager.setPowerSaveModeEnabled(false);
                BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_ON);
                mCallUtil.setBenchModeOn();
                OplusLog.d(TAG, "mNotBMDiaFlag2:" + mNotBMDiaFlag2 + " mNotBMDiaFlag3:" + mNotBMDiaFlag3
                        + " outSpecial:" + isOutSpecialScenenNoBMDia());
                if (!mNotBMDiaFlag2 && !mNotBMDiaFlag3) {
                    mCallUtil.setHighPerDialog();
                }
            }
            mNotBMDiaFlag3 = false;
        } else if (isIntoBMScene() && mCallUtil.getHighPerformanceModeOn() == 1) {
            mOnBenchFlag = true;
            BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_ON);
            mCallUtil.setBenchModeOn();
            mNotBMDiaFlag3 = false;
        }
        // Flag 2 lives for one First/Second pair only.
        if (mNotBMDiaFlag2) {
            mNotBMDiaFlag2 = false;
        }
    }

    public void handleBMEventWhenDismiss() {
        // Exit while the screen was off: clear the flag and cancel the dialog without restoring
        // anything.
        if (mBenchKillFlag) {
            mBenchKillFlag = false;
            mCallUtil.cancelHighPerDialog();
        } else {
            if (mOnBenchFlag) {
                // Re-reads PreHighPerFlag from the file. If it is true, high performance mode was
                // on before entry and only the boost is restored. Otherwise power saving is turned
                // off and the dialog is shown again, as on first entry.
                mSharedPreference = mContext.getSharedPreferences("BenchFlags", Context.MODE_PRIVATE);
                mEditor = mSharedPreference.edit();
                mPreHighPerFlag = mSharedPreference.getBoolean("PreHighPerFlag", false);
                if (mPreHighPerFlag) {
                    BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_ON);
                } else {
                    PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    powerManager.setPowerSaveModeEnabled(false);
                    BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_ON);
                    mCallUtil.setHighPerDialog();
                }
                mCallUtil.setBenchModeOn();
            }
        }
    }

    public void handleBMEventWhenScreenOff() {
        // Turns the boost and bench mode off but leaves mOnBenchFlag set, so a later
        // handleBMEventWhenDismiss turns them back on.
        if (mOnBenchFlag) {
            BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_OFF);
            mCallUtil.setBenchModeOff();
        }
    }

    /**
     * Reloads the cached flag from preferences. getPreHighFlag returns only the cached value.
     */
    public void setPreHighFlag() {
        mPreHighPerFlag = mSharedPreference.getBoolean("PreHighPerFlag", false);
    }

    public boolean getPreHighFlag() {
        return mPreHighPerFlag;
    }
}
