/*
 * Carries the list of phone numbers bound on the device.
 */
package com.miui.personalassistant.service.express.widget.model.params;

import java.util.List;

public class SyncBoundsInDeviceParamInfo {

    public List<String> phoneList;

    public SyncBoundsInDeviceParamInfo(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    /**
     * Prints "null" for both a null and an empty list, under the label phone.
     */
    @Override
    public String toString() {
        return "SyncBoundsInDeviceParamInfo{" +
                "phone=" + ((phoneList == null || phoneList.isEmpty()) ? "null" : phoneList) +
                '}';
    }
}
