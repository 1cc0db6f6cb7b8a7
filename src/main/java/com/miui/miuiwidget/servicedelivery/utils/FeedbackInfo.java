package com.miui.miuiwidget.servicedelivery.utils;

import java.util.Map;

/**
 * A user's feedback on one service card (its instance id, the feedback type and its arguments),
 * sent to the intention provider as JSON.
 */
public class FeedbackInfo {
    public final String instanceId;
    public final int type;
    public final Map<String, String> feedbackArgs;

    public FeedbackInfo(String instanceId, int type, Map<String, String> feedbackArgs) {
        this.instanceId = instanceId;
        this.type = type;
        this.feedbackArgs = feedbackArgs;
    }
}
