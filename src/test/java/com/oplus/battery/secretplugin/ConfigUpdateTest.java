/*
 * Checks that the stored guard-elf config row replaces the built-in benchmark lists and
 * thresholds, and that updateParameterList picks up a changed row. The values are read back both
 * from ConfigUpdateUtil and through the CommonRouteServer getters.
 */
package com.oplus.battery.secretplugin;

import static org.junit.Assert.assertEquals;

import com.oplus.plugincommon.romupdate.ConfigUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {
    private static String config(String threshold) {
        // a.bench appears twice, but the expected list holds it once. The non-numeric value x for
        // the again-threshold is expected back as 40.
        return "<config><BMApp>a.bench</BMApp><BMApp>b.bench</BMApp><BMApp>a.bench</BMApp>"
                + "<BMAppMap type=\"4\">a.bench</BMAppMap><BMAppMap type=\"4\">b.bench</BMAppMap>"
                + "<BMSkipApp>s.skip</BMSkipApp><StopDisableNetworkThreshold>" + threshold + "</StopDisableNetworkThreshold>"
                + "<StopDisableNetworkThresholdNoAI>31</StopDisableNetworkThresholdNoAI>"
                + "<DisableNetworkAgainThreshold>x</DisableNetworkAgainThreshold>"
                + "<DeepSleepPredictFeedbackSwitch>false</DeepSleepPredictFeedbackSwitch></config>";
    }

    private static String values() {
        ConfigUpdateUtil config = ConfigUpdateUtil.getInstance();
        // The lists and the map are read directly from ConfigUpdateUtil; the four values come
        // through the route server commands and their common_result key.
        return config.getBMAppList() + " " + config.getBMAppMap() + " " + config.getBMSkipAppList() + " "
                + Host.common("getStopDisableNetThresh", null).getInt("common_result") + " "
                + Host.common("getStopDisableNetThreshNoAI", null).getInt("common_result") + " "
                + Host.common("getStopDisableNetAgainThresh", null).getInt("common_result") + " "
                + Host.common("getPredictFeedbackSwitch", null).getBoolean("common_result");
    }

    @Test
    public void theConfigReplacesTheDefaultsAndARereadTakesAChangedRow() {
        Host host = new Host();
        host.putConfig("sys_guardelf_config_list", config("22"));
        host.start();
        assertEquals("[a.bench, b.bench] {4=[a.bench, b.bench]} [s.skip] 22 31 40 false", values());

        host.putConfig("sys_guardelf_config_list", config("55"));
        Host.common("updateParameterList", null);
        assertEquals("[a.bench, b.bench] {4=[a.bench, b.bench]} [s.skip] 55 31 40 false", values());
    }
}
