/*
 * Stand-in for an Epona call: runs one request on the provider that Epona found for it.
 */
package com.oplus.epona;

import android.os.Bundle;

public final class Call {
    private final DynamicProvider mProvider;
    private final Request mRequest;

    Call(DynamicProvider provider, Request request) {
        mProvider = provider;
        mRequest = request;
    }

    /**
     * With no provider under the request's component name the answer holds an empty Bundle, since
     * callers read it without a null check.
     */
    public Response execute() {
        if (mProvider == null) {
            return Response.newResponse(new Bundle());
        }
        return mProvider.onCall(mRequest);
    }

    public interface Callback {
    }
}
