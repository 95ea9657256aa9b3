/*
 * Stand-in for an Epona request: the component it goes to and the Bundle it carries.
 */
package com.oplus.epona;

import android.os.Bundle;

public final class Request {
    private final String mComponentName;
    private Bundle mBundle = new Bundle();

    private Request(String componentName) {
        mComponentName = componentName;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public void putBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public static final class Builder {
        private String mComponentName;

        public Builder setComponentName(String componentName) {
            mComponentName = componentName;
            return this;
        }

        public Request build() {
            return new Request(mComponentName);
        }
    }
}
