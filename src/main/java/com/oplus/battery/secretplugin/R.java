package com.oplus.battery.secretplugin;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int default_forcestop = 0x7f010000;

        private bool() {
        }
    }

    /**
     * Used to get string
     */
    public static final class string {
        public static final int app_name = 0x7f020000;

        private string() {
        }
    }
}
