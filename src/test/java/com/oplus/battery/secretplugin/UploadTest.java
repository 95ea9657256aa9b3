/*
 * Checks, under Robolectric, that the quick-enter and network-access uploads sent through
 * Host.common reach the tracker. The tracker's commits are read back from ShadowLog. A
 * network-access upload whose start time is not a number must add no commit.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Builds the input for a network-access upload: package, job and a start time given as a
     * string.
     */
    private static Bundle networkAccess(String startTime) {
        Bundle input = new Bundle();
        input.putString("pkg_hostcall_para", "a.app");
        input.putString("job_hostcall_para", "sync");
        input.putString("starttime_hostcall_para", startTime);
        return input;
    }

    @Test
    public void uploadsReachTheTrackerAndAnUnparsableStartTimeIsDropped() {
        new Host().start();
        HashMap<String, String> data = new HashMap<>();
        data.put("count", "3");
        Bundle input = new Bundle();
        // The map goes in as a Serializable. The tracker stub prints its data with Map.toString,
        // which gives the "{count=3}" expected below.
        input.putSerializable("data_hostcall_para", data);

        Host.common("doUploadDeepSleepQuickEnter", input);
        // "soon" is not a millisecond count, so this call should commit nothing.
        Host.common("doUploadDeepSleepAppNetWorkAcess", networkAccess("soon"));
        Host.common("doUploadDeepSleepAppNetWorkAcess", networkAccess(String.valueOf(System.currentTimeMillis())));

        List<ShadowLog.LogItem> commits = ShadowLog.getLogsForTag("TrackApi_20089");
        // Three items are expected under the tag. Item 0 is logged before the first upload (the
        // tracker stub's init logs under this tag too), then come the quick-enter commit and the
        // commit of the numeric-time call. If the "soon" call had committed, the count would be 4.
        assertEquals(3, commits.size());
        assertEquals("commit appCode=20089 eventId=quick_deepsleep_enter data={count=3}", commits.get(1).msg);
        // Only the prefix and two entries are checked, because HashMap order is not fixed and the
        // data may hold more keys.
        assertTrue(commits.get(2).msg.startsWith("commit appCode=20089 eventId=deepsleep_app_network_access data={"));
        assertTrue(commits.get(2).msg.contains("pkgName=a.app") && commits.get(2).msg.contains("job=sync"));
    }
}
