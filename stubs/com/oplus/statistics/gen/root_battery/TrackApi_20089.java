/*
 * Stand-in for the statistics service's tracker, which is not here: commit logs the app code, the
 * event id and the data it was given.
 */
package com.oplus.statistics.gen.root_battery;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TrackApi_20089 {
    private static final String TAG = "TrackApi_20089";

    private TrackApi_20089() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static final class CommonTracker {
        private final String mAppCode;
        private final String mEventId;
        private final Map<String, String> mData = new HashMap<>();

        private CommonTracker(String appCode, String eventId) {
            mAppCode = appCode;
            mEventId = eventId;
        }

        public static CommonTracker obtain(String appCode, String eventId) {
            return new CommonTracker(appCode, eventId);
        }

        public CommonTracker add(Map<String, String> data) {
            if (data != null) {
                mData.putAll(data);
            }
            return this;
        }

        public void commit() {
            Log.i(TAG, "commit appCode=" + mAppCode + " eventId=" + mEventId + " data=" + mData);
        }
    }
}
