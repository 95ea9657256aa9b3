/*
 * Stand-in for the Epona router's provider interface: a provider registered with Epona answers the
 * requests sent to its name.
 */
package com.oplus.epona;

public interface DynamicProvider {
    Response onCall(Request request);

    void onCall(Request request, Call.Callback callback);

    String getName();

    boolean needIPC();
}
