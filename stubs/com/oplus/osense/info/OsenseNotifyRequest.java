/*
 * Stand-in for the resource service's notification request: a type and the source that sent it.
 */
package com.oplus.osense.info;

public final class OsenseNotifyRequest {
    private final int mType;
    private final int mSource;

    public OsenseNotifyRequest(int type, int source) {
        mType = type;
        mSource = source;
    }

    @Override
    public String toString() {
        return "OsenseNotifyRequest{type=" + mType + ", source=" + mSource + "}";
    }
}
