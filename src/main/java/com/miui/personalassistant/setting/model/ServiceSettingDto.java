/*
 * Models a service list payload: online services with full details, keys of services now offline,
 * and a list version.
 */
package com.miui.personalassistant.setting.model;

import java.util.List;

public class ServiceSettingDto {

    public List<ServiceSettingInfoDto> onlineServiceList;

    public List<String> offlineServiceKeyList;

    /**
     * Boxed, so it stays null when the payload has no version.
     */
    public Long version;

    public static class ServiceSettingInfoDto {

        public String serviceKey;

        public long groupId;

        public int serviceType;
        public long version;
        public int serviceId;

        public String title;
        public String desp;
        public String iconUrl;
        public String detail;
        public String detailIconUrl;
        public String previewUrl;
    }
}
