/*
 * Loads tunable battery settings from the ROM-update content provider and keeps them in one
 * process-wide instance. init or updateParameterList reads the XML stored under the guard-elf
 * config key. A pull parser then walks that XML and routes each known element to an update method.
 * The methods fill a benchmark app list, a type-keyed benchmark app map, a skip list, three
 * integer network thresholds and an AI feedback switch. Fields start from the BatteryConstants
 * defaults, 40 for each threshold and true for the switch, and the getters expose the current
 * values.
 */
package com.oplus.plugincommon.romupdate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.battery.secretplugin.PluginContext;
import com.oplus.plugincommon.constants.BatteryConstants;
import com.oplus.plugincommon.log.OplusLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigUpdateUtil {
    private static final String TAG = "ConfigUpdateUtil";
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.nearme.romupdate.provider.db/update_list");
    public static final String COLUMN_NAME_XML = "xml";
    private static final int DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD = 40;
    private static final int DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD_NOAI = 40;
    private static final int DFT_DEEP_SLEEP_DISABLENETWORK_AGAIN_THRESHOLD = 40;
    // AI for predict
    private static final boolean DFT_DEEPSLEEP_PREDICT_FEEDBACK_SWITCH = true;

    private static final String TAG_BM_APP = "BMApp";
    private static final String TAG_BM_APP_MAP = "BMAppMap";
    private static final String TAG_BM_SKIP_APP = "BMSkipApp";
    private static final String TAG_STOP_DISABLENETWORK_THRESH =
            "StopDisableNetworkThreshold";
    private static final String TAG_STOP_DISABLENETWORK_THRESH_NOAI =
            "StopDisableNetworkThresholdNoAI";
    private static final String TAG_DISABLENETWORK_AGAIN_THRESH =
            "DisableNetworkAgainThreshold";
    private static final String TAG_DEEPSLEEP_PREDICT_FEEDBACK_SWITCH =
            "DeepSleepPredictFeedbackSwitch";
    private static ConfigUpdateUtil sConfigUpdateUtil = null;
    /**
     * The host context from PluginContext, used for every provider query.
     */
    private Context mContext = null;

    // disablenetwork thresholds, default 40
    private int mStopDisableNetThresh = DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD;
    private int mStopDisableNetThreshNoAI = DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD_NOAI;
    private int mStopDisableNetAgainThresh = DFT_DEEP_SLEEP_DISABLENETWORK_AGAIN_THRESHOLD;

    // For AI predict feeback switch
    private boolean mPredictFeedbackSwitch = DFT_DEEPSLEEP_PREDICT_FEEDBACK_SWITCH;
    /**
     * Starts as the built-in benchmark list. The first BMApp element of a parse clears it, so a
     * document with any BMApp replaces the defaults instead of adding to them. A document with no
     * BMApp leaves the current list in place.
     */
    private List<String> mListBMApp = new ArrayList<>(BatteryConstants.BM_APP_LIST);
    /**
     * Makes the clear happen once per document, so that the second and later BMApp elements of the
     * same parse append. The next two flag pairs work the same way for the map and the skip list.
     */
    private boolean mIsBMAppClear = false;
    private Map<Integer, List<String>> mMapBMApp = new HashMap<>(BatteryConstants.BM_APP_MAP);
    private boolean mIsBMAppMapClear = false;
    private List<String> mListBMSkipApp = new ArrayList<>(BatteryConstants.BM_SKIP_APP_LIST);
    private boolean mIsBMSkipAppClear = false;

    private ConfigUpdateUtil() {
        mContext = PluginContext.getInstance().getHostContext();
    }

    public static synchronized ConfigUpdateUtil getInstance() {
        if (sConfigUpdateUtil == null) {
            sConfigUpdateUtil = new ConfigUpdateUtil();
        }
        return sConfigUpdateUtil;
    }

    public void init() {
        updateParameterList();
    }

    public void updateParameterList() {
        final String xmlValue = getDataFromProvider(BatteryConstants.GUARD_ELF_CONFIG_KEY);
        parserConfigXmlValue(xmlValue);
    }

    /**
     * Selects the xml column of update_list rows whose filtername equals the key, which is quoted
     * straight into the selection text. Only the first row is read. The method returns null when
     * the cursor is null or empty, or when the query throws; the caller treats null as nothing to
     * apply.
     */
    private String getDataFromProvider(String filtername) {
        Cursor cursor = null;
        String[] projection = {COLUMN_NAME_XML};
        String xml = null;

        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            cursor = contentResolver.query(CONTENT_URI,
                    projection,
                    "filtername" + "=" + "\"" + filtername + "\"",null,null);
            if (cursor != null && cursor.getCount() > 0) {
                int xmlIndex = cursor.getColumnIndex(COLUMN_NAME_XML);
                // The cursor starts before the first row, so it must move to row 0 before
                // getString can read it.
                cursor.moveToNext();
                xml = cursor.getString(xmlIndex);
            } else {
                OplusLog.i(TAG, "The Filtrate app cursor is null !!! "
                        + " filterName=" + filtername);
            }
        } catch (Exception e) {
            OplusLog.i(TAG, "We can not get Filtrate app data from provider,"
                    + "because of " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return xml;
    }

    /**
     * Null or empty input leaves every field as it was. Unknown elements are skipped, and the walk
     * ends at END_DOCUMENT. An exception stops the walk part way through, and values set before it
     * stay set, including a list that was already cleared.
     */
    private boolean parserConfigXmlValue(String xml) {
        if ((xml == null) || (xml.isEmpty())) {
            return false;
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            // nextTag moves onto the root start tag, so the loop begins with the root's content.
            // The root element's own name is never checked against the names below.
            xmlPullParser.nextTag();
            do {
                int event = xmlPullParser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = xmlPullParser.getName();
                    if (TAG_BM_APP.equals(name)) {
                        if (!mIsBMAppClear) {
                            mListBMApp.clear();
                            mIsBMAppClear = true;
                        }
                        updateBMAppList(xmlPullParser.nextText(), mListBMApp);
                    } else if (TAG_BM_APP_MAP.equals(name)) {
                        if (!mIsBMAppMapClear) {
                            mMapBMApp.clear();
                            mIsBMAppMapClear = true;
                        }
                        // The parser itself is passed here, because a map entry needs the
                        // element's type attribute as well as its text.
                        updateBMAppMap(xmlPullParser, mMapBMApp);
                    } else if (TAG_BM_SKIP_APP.equals(name)) {
                        if (!mIsBMSkipAppClear) {
                            mListBMSkipApp.clear();
                            mIsBMSkipAppClear = true;
                        }
                        updateBMAppList(xmlPullParser.nextText(), mListBMSkipApp);
                    } else if (TAG_STOP_DISABLENETWORK_THRESH.equals(name)) {
                        updateStopDisableNetConfig(xmlPullParser.nextText());
                    } else if (TAG_DEEPSLEEP_PREDICT_FEEDBACK_SWITCH.equals(name)) {
                        updatePredictFeedbackSwitchConfig(xmlPullParser.nextText());
                    } else if (TAG_STOP_DISABLENETWORK_THRESH_NOAI.equals(name)) {
                        updateStopDisableNetNoAIConfig(xmlPullParser.nextText());
                    } else if (TAG_DISABLENETWORK_AGAIN_THRESH.equals(name)) {
                        updateStopDisableNetAgainConfig(xmlPullParser.nextText());
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            } while (true);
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
        } finally {
            // These flags are reset after every parse, so the next document replaces the lists again.
            mIsBMAppClear = false;
            mIsBMAppMapClear = false;
            mIsBMSkipAppClear = false;
        }
        return false;
    }

    /**
     * Adds the name only if it is absent, so repeated entries collapse. For example, two BMApp
     * elements both holding a leave the list as [a]. Only null is rejected, so an empty element
     * adds an empty string.
     */
    private void updateBMAppList(String packageName, List<String> appList) {
        if (packageName == null) {
            return;
        }
        try {
            if (!appList.contains(packageName)) {
                appList.add(packageName);
            }
        } catch (NumberFormatException e) {
            OplusLog.i(TAG, "updateBMAppList: failed parsing value " + e);
        }
    }

    /**
     * Reads the type attribute before nextText, because nextText moves the parser off the start
     * tag, where attributes can be read. Elements with no type or empty text are skipped. For type
     * 3 with text pkg, pkg is appended to the list under key 3, which is created if absent;
     * duplicates are kept. A non-numeric type throws NumberFormatException, which is not caught
     * here and ends the whole parse in the caller.
     */
    private void updateBMAppMap(XmlPullParser xmlPullParser,
                                Map<Integer, List<String>> appMap) {
        if (xmlPullParser == null) {
            return;
        }
        try {
            String typeString = xmlPullParser.getAttributeValue(null, "type");
            String appname = xmlPullParser.nextText();
            if (typeString == null) {
                return;
            }
            if (TextUtils.isEmpty(appname)) {
                return;
            }
            int type = Integer.parseInt(typeString);
            if (!appMap.containsKey(type)) {
                appMap.put(type, new ArrayList<>());
            }
            appMap.get(type).add(appname);
        } catch (XmlPullParserException | IOException e) {
            OplusLog.i(TAG, "updateBMAppMap failed parsing " + e);
        }
    }

    /**
     * A non-numeric value resets this threshold to 40 instead of keeping its previous value.
     */
    private void updateStopDisableNetConfig(String value) {
        try {
            mStopDisableNetThresh = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            mStopDisableNetThresh = DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD;
            OplusLog.i(TAG, "failed parsing " + "value " + e);
        }
    }

    // For AI feeback switch
    private void updatePredictFeedbackSwitchConfig(String value) {
        // Boolean.parseBoolean does not throw. Any text other than true, ignoring case, turns the
        // switch off.
        try {
            mPredictFeedbackSwitch = Boolean.parseBoolean(value);
        } catch (NumberFormatException e) {
            mPredictFeedbackSwitch = DFT_DEEPSLEEP_PREDICT_FEEDBACK_SWITCH;
            OplusLog.i(TAG, "failed parsing " + "value " + e);
        }
    }

    // For disablenetwork without AI
    private void updateStopDisableNetNoAIConfig(String value) {
        // Same rule as the threshold above: on bad input this falls back to 40, not to the last
        // parsed value.
        try {
            mStopDisableNetThreshNoAI = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            mStopDisableNetThreshNoAI = DFT_DEEP_SLEEP_DISABLENETWORK_THRESHOLD_NOAI;
            OplusLog.i(TAG, "failed parsing " + "value " + e);
        }
    }

    // For disablenetwork again
    private void updateStopDisableNetAgainConfig(String value) {
        // Bad input resets to 40, just like the two other thresholds.
        try {
            mStopDisableNetAgainThresh = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            mStopDisableNetAgainThresh = DFT_DEEP_SLEEP_DISABLENETWORK_AGAIN_THRESHOLD;
            OplusLog.i(TAG, "failed parsing " + "value " + e);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<String> getBMAppList() {
        return new ArrayList<>(mListBMApp);
    }

    /**
     * The copy is shallow: the lists held as map values are the same objects this instance keeps,
     * so changing one changes the stored data.
     */
    public Map<Integer, List<String>> getBMAppMap() {
        return new HashMap<>(mMapBMApp);
    }

    /**
     * Unlike the two getters above, this returns the stored list itself, so a caller's changes
     * alter it directly.
     */
    public List<String> getBMSkipAppList() {
        return mListBMSkipApp;
    }

    /**
     * Holds 40 until the config sets StopDisableNetworkThreshold to a parsed value.
     */
    public int getStopDisableNetThresh() {
        return mStopDisableNetThresh;
    }

    public boolean getPredictFeedbackSwitch() {
        return mPredictFeedbackSwitch;
    }

    public int getStopDisableNetThreshNoAI() {
        return mStopDisableNetThreshNoAI;
    }

    public int getStopDisableNetAgainThresh() {
        return mStopDisableNetAgainThresh;
    }
}
