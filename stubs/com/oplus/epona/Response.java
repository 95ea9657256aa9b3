/*
 * Stand-in for an Epona response: the Bundle a provider answers with.
 */
package com.oplus.epona;

import android.os.Bundle;

public final class Response {
    private final Bundle mBundle;

    private Response(Bundle bundle) {
        mBundle = bundle;
    }

    public static Response newResponse(Bundle bundle) {
        return new Response(bundle);
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
