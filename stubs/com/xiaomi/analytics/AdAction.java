// Stand-in for the ad analytics SDK's ad event (com.xiaomi.analytics): an event type with monitor urls and parameters.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdAction {
    private final String eventType;
    private final List<String> adMonitors = new ArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public AdAction(String eventType) {
        this.eventType = eventType;
    }

    public AdAction addAdMonitor(List<String> monitors) {
        adMonitors.addAll(monitors);
        return this;
    }

    public AdAction addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "AdAction{" + eventType + ", monitors=" + adMonitors + ", params=" + params + "}";
    }
}
