/*
 * Stand-in for the Epona router: a small in-process router that keeps each registered provider
 * under its name and hands a request to the provider registered under the request's component name.
 */
package com.oplus.epona;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Epona {
    private static final Map<String, DynamicProvider> sProviders = new ConcurrentHashMap<>();

    private Epona() {
    }

    public static void register(DynamicProvider provider) {
        sProviders.put(provider.getName(), provider);
    }

    public static Call newCall(Request request) {
        return new Call(sProviders.get(request.getComponentName()), request);
    }
}
