/*
 * Turns bench boost on while the foreground app is in a list of benchmark packages and off when
 * the foreground app leaves that list. The list starts from a default set and is replaced at
 * construction by package names parsed from a config provider row, if any are found. Each
 * app-change Bundle drives startBenchMarkMode or exitBenchMarkMode, and mIsBenchModeAlreadyClose
 * makes repeated calls with the same outcome act only once.
 */
package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.oplus.plugincommon.constants.BatteryConstants;
import com.oplus.plugincommon.log.OplusLog;
import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;
import com.oplus.plugincommon.util.CommonUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PerformanceModeBMManager {

    private static final String TAG = "PerformanceModeService";
    private static PerformanceModeBMManager sManager;
    private static final String TAG_BM_PKG = "BenchMarkPkg";
    private Context mContext;

    private String mPrePkg = null;
    private String mNextPkg = null;
    private String mNextActivity;

    /**
     * True while boost is taken to be off; start and exit check it so each acts only on a real
     * change.
     */
    private boolean mIsBenchModeAlreadyClose = true;
    private List<String> mBMAppList = new ArrayList<>(BatteryConstants.DFT_BM_APP_LIST);

    private PerformanceModeBMManager(Context context) {
        mContext = context;
        updateBMAppList();
        // Seeded from the current bench boost status, so the first app change does not re-apply a
        // state that already matches.
        mIsBenchModeAlreadyClose = !CommonUtil.getBenchBoostStatus(mContext);
    }

    /**
     * Synchronized so only one instance is built; the context from the first call is kept, and
     * later contexts are ignored.
     */
    public static synchronized PerformanceModeBMManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new PerformanceModeBMManager(context);
        }
        return sManager;
    }

    public void handleAppChange(Bundle bundle) {
        if (bundle == null) return;
        // The two-argument getString returns "" when a key is missing, so the names are never null
        // after this point; mPrePkg and mNextActivity are read only for logging.
        mPrePkg = bundle.getString("pre_app_pkgname", "");
        mNextPkg = bundle.getString("next_app_pkgname", "");
        mNextActivity = bundle.getString("next_activity", "");

        OplusLog.d(TAG, "prePkg:" + mPrePkg + " nextPkg: " + mNextPkg + " nextActivity: " + mNextActivity);
        // Example: with the list holding package a, moving to a calls startBenchMarkMode, and
        // moving from a to b calls exitBenchMarkMode. Moving from a to another listed app keeps
        // boost on without a second enable.
        if (mNextPkg != null && mBMAppList != null && mBMAppList.contains(mNextPkg)) {
            startBenchMarkMode();
        } else {
            exitBenchMarkMode();
        }
    }

    private void startBenchMarkMode() {
        OplusLog.d(TAG ,"start perf mode " + mNextPkg + " isClose = " + mIsBenchModeAlreadyClose);
        if (mIsBenchModeAlreadyClose) {
            mIsBenchModeAlreadyClose = false;
            BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_ON);
            BMHelper.getInstance(mContext).changeBenchModeForRM(BatteryConstants.BM_BOOST_ON);
        }
    }

    private void exitBenchMarkMode() {
        OplusLog.d(TAG, "exit perf mode " + mNextPkg + " isClose = " + mIsBenchModeAlreadyClose);
        if (!mIsBenchModeAlreadyClose) {
            // Boost is disabled before the flag is reset, and changeBenchModeForRM follows;
            // startBenchMarkMode sets the flag first instead.
            BMHelper.getInstance(mContext).enableBenchBoost(BatteryConstants.BM_BOOST_OFF);
            mIsBenchModeAlreadyClose = true;
            BMHelper.getInstance(mContext).changeBenchModeForRM(BatteryConstants.BM_BOOST_OFF);
        }
    }

    public void updateBMAppList() {
        String xmlValue = getDataFromProvider(BatteryConstants.SYSTEM_BM_CONFIG_KEY);
        List<String> packageNameList = parserConfigXmlValue(xmlValue);
        // A missing row, a failed query, or XML with no BenchMarkPkg element leaves the current
        // list untouched, so the defaults survive a bad config.
        if (packageNameList != null && !packageNameList.isEmpty()) {
            mBMAppList.clear();
            mBMAppList.addAll(packageNameList);
        }
    }

    private String getDataFromProvider(String filterName) {
        Cursor cursor = null;
        final String[] projection = new String[]{ConfigUpdateUtil.COLUMN_NAME_XML};
        String xmlValue = null;
        try {
            // Selects rows whose filtername equals the given name; only the XML column of the
            // first row is read.
            cursor = mContext.getContentResolver().query(ConfigUpdateUtil.CONTENT_URI, projection,
                    "filtername" + "=\"" + filterName + "\"",
                    null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                final int xmlColumn = cursor.getColumnIndex(ConfigUpdateUtil.COLUMN_NAME_XML);
                cursor.moveToNext();
                xmlValue = cursor.getString(xmlColumn);
            } else {
                OplusLog.i(TAG, "The Filtrate app cursor is null !!!" + " " +
                        " filterName=" + filterName);
            }
            if (cursor != null) {
                cursor.close();
            }
            return xmlValue;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            OplusLog.i(TAG, "We can not get Filtrate app data from provider,because of " + e);
            return null;
        }
    }

    private List<String> parserConfigXmlValue(String xmlValue) {
        if (xmlValue == null || xmlValue.isEmpty()) {
            return null;
        }

        List<String> appList = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlValue));
            // Moves to the root start tag, so the loop begins inside the root and the root itself
            // is never taken as a package tag.
            parser.nextTag();
            int eventType;
            String name;
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (TAG_BM_PKG.equals(name)) {
                            // nextText returns the element's text, "" for an empty element, and
                            // throws if the element has child tags, which ends parsing at the
                            // catch blocks.
                            String value = parser.nextText();
                            if (value != null) {
                                appList.add(value);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            OplusLog.d(TAG, "plugin parserConfigXmlValue success");
        } catch (NullPointerException e) {
            OplusLog.i(TAG, "failed parsing " + e);
        } catch (NumberFormatException e) {
            OplusLog.i(TAG, "failed parsing " + e);
        } catch (XmlPullParserException e) {
            OplusLog.i(TAG, "failed parsing " + e);
        } catch (IOException e) {
            OplusLog.i(TAG, "failed parsing " + e);
        } catch (IndexOutOfBoundsException e) {
            OplusLog.i(TAG, "failed parsing " + e);
        }
        // After a caught parse error the packages gathered so far are still returned; a failure
        // after two BenchMarkPkg elements yields those two.
        return appList;
    }
}
