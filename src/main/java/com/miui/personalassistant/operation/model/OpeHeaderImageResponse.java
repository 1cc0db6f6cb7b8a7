/*
 * Plain data holder for a response that pairs a channel string with a list of OpeHeaderImageInfo
 * display configs, read and written only through its getters and setters.
 */
package com.miui.personalassistant.operation.model;

import java.util.List;

public class OpeHeaderImageResponse {
    private String channel;
    private List<OpeHeaderImageInfo> displayConfigs;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<OpeHeaderImageInfo> getDisplayConfigs() {
        return displayConfigs;
    }

    public void setDisplayConfigs(List<OpeHeaderImageInfo> displayConfigs) {
        this.displayConfigs = displayConfigs;
    }
}
