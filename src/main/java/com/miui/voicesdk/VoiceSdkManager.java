package com.miui.voicesdk;

import app.action.NodeListExecutor;

public final class VoiceSdkManager implements VoiceSdk {
    public static VoiceSdkManager instance;

    public NodeListExecutor delegate;

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls share one object.
     */
    public synchronized static VoiceSdk getInstance() {
        if (instance == null) {
            instance = new VoiceSdkManager();
        }
        return instance;
    }
}
