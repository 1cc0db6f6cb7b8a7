/*
 * Abstract per-origin geolocation permission store whose shared instance is fetched lazily from
 * the factory provider and cached in the static field. Queries answer asynchronously through
 * ValueCallback.
 */
package com.miui.webkit_api;

import java.util.Set;

public abstract class GeolocationPermissions {

    public static GeolocationPermissions instance;

    public static GeolocationPermissions getInstance() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getGeolocationPermissions();
        }
        return instance;
    }

    public abstract void allow(String origin);

    public abstract void clear(String origin);

    public abstract void clearAll();

    /**
     * The answer arrives through the callback rather than a return value.
     */
    public abstract void getAllowed(String origin, ValueCallback<Boolean> callback);

    public abstract void getOrigins(ValueCallback<Set<String>> callback);

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
