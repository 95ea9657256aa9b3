/*
 * Stand-in for the host's plug-in interface: the host loads a plug-in and drives it through these
 * calls. The real interface ships with the host app.
 */
package com.oplus.navi;

import android.content.Context;

public interface IPlugin {
    void onCreate(Context hostContext, Context pluginContext);

    void onDestroy();

    int getVersion();
}
