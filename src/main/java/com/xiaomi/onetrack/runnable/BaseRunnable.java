/*
 * Abstract Runnable whose accessors all read from the model that subclasses return from getModel;
 * getAppId2 goes one level deeper, into the model's configuration.
 */
package com.xiaomi.onetrack.runnable;

import java.util.Map;

public abstract class BaseRunnable implements Runnable {

    /**
     * Each accessor below calls this again rather than keeping the model.
     */
    public abstract RunnableModel getModel();

    public String getPackageName() {
        return getModel().getPackageName();
    }

    public long getCreateTime() {
        return getModel().getCreateTime();
    }

    public String getSessionId() {
        return getModel().getSessionId();
    }

    public String getAppId2() {
        return getModel().getConfiguration().getAppId();
    }

    public String getEventType() {
        return getModel().getEventType();
    }

    public Map<String, Object> getExtras() {
        return getModel().getExtras();
    }
}
