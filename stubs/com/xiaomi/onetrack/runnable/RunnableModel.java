// Stand-in for the analytics SDK's queued-event record (com.xiaomi.onetrack.runnable.RunnableModel):
// the package, time, session, configuration, event type and extras a track task carries.
package com.xiaomi.onetrack.runnable;

import com.xiaomi.onetrack.Configuration;

import java.util.Map;

public class RunnableModel {
    private final String packageName;
    private final long createTime;
    private final String sessionId;
    private final Configuration configuration;
    private final String eventType;
    private final Map<String, Object> extras;

    public RunnableModel(String packageName, long createTime, String sessionId, Configuration configuration,
            String eventType, Map<String, Object> extras) {
        this.packageName = packageName;
        this.createTime = createTime;
        this.sessionId = sessionId;
        this.configuration = configuration;
        this.eventType = eventType;
        this.extras = extras;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public String getEventType() {
        return eventType;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
}
