/*
 * Body info for the bound-phones sync: the phone list read from ExpressPreferences when the
 * request is built.
 */
package com.miui.home.launcher.assistant.transition.service.express.model.params;

import java.util.List;

/**
 * @see ExpressCardParam
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class SyncBoundsInDeviceParamInfo {
    public List<String> phones;

    public SyncBoundsInDeviceParamInfo(List<String> phones) {
        this.phones = phones;
    }

    @Override
    public String toString() {
        // An empty list and a null list both print as null.
        return "SyncBoundsInDeviceParamInfo{" +
                "phone=" + ((phones == null || phones.isEmpty()) ? "null" : phones) +
                '}';
    }
}
