/*
 * Stand-in for the system's screen-mode service ("oplusscreenmode"), which is not here: it logs
 * each refresh-rate request.
 */
package com.oplus.battery.host;

import android.os.IBinder;
import android.util.Log;

import com.oplus.screenmode.IOplusScreenMode;

public class ScreenModeService extends IOplusScreenMode.Stub {
    private static final String TAG = "ScreenModeService";

    @Override
    public void enterPSModeOnRateWithToken(boolean enter, int rateId, IBinder token) {
        Log.i(TAG, "enterPSModeOnRateWithToken enter=" + enter + " rateId=" + rateId);
    }
}
