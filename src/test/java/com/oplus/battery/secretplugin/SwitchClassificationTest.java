/*
 * Checks how app switches are classified, run under Robolectric. Each switch is passed to
 * Host.appChange, and five queries are then read back as a string of T and F letters, so one
 * assertEquals covers all five answers for a switch. All five switches run in order on one started
 * Host.
 */
package com.oplus.battery.secretplugin;

import static com.oplus.battery.secretplugin.Host.ANTUTU;
import static com.oplus.battery.secretplugin.Host.ANTUTU_3D;
import static com.oplus.battery.secretplugin.Host.LAUNCHER;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchClassificationTest {
    /**
     * Package of the permission controller. Switching into it and out of it should give only the
     * special-scene answers.
     */
    private static final String PERMISSION = "com.android.permissioncontroller";
    private static final String ADD_ITEM = "com.android.launcher3.dragndrop.AddItemActivity";

    /** Answers of isIntoBMScene, isOutBMScene and the three special-scene queries, in that order. */
    private static String classify(String pre, String next, String activity) {
        // The switch is set before the queries, so the answers read below follow this switch.
        Host.appChange("setAppChangeData", pre, next, activity);
        StringBuilder answers = new StringBuilder();
        for (String query : new String[] {"isIntoBMScene", "isOutBMScene", "isIntoSpecialScenenNoBMDiaOne",
                "isIntoSpecialScenenNoBMDiaTwo", "isOutSpecialScenenNoBMDia"}) {
            // Bundle.getBoolean gives false for a missing key, so a query that puts no bm_result
            // reads as F.
            answers.append(Host.bm(query).getBoolean("bm_result") ? 'T' : 'F');
        }
        // For example, "TFFFF" means only isIntoBMScene answered true.
        return answers.toString();
    }

    @Test
    public void switchesAreClassifiedByTheListedAppsAndThePermissionController() {
        new Host().start();

        assertEquals("TFFFF", classify(LAUNCHER, ANTUTU, ANTUTU + ".Main"));
        assertEquals("FTFFF", classify(ANTUTU, LAUNCHER, LAUNCHER + ".Home"));
        // A switch between two listed apps is expected to give no true answer.
        assertEquals("FFFFF", classify(ANTUTU, ANTUTU_3D, ANTUTU_3D + ".Main"));
        // Moving from the launcher to the permission controller through ADD_ITEM is expected to
        // make both into-special queries true.
        assertEquals("FFTTF", classify(LAUNCHER, PERMISSION, ADD_ITEM));
        assertEquals("FFFFT", classify(PERMISSION, LAUNCHER, LAUNCHER + ".Home"));
    }
}
