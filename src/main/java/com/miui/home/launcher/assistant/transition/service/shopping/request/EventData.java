package com.miui.home.launcher.assistant.transition.service.shopping.request;

/**
 * The reply to ShoppingRequest2's status upload: content echoes the status the server stored.
 */
public class EventData {
    public Content content;

    public static class Content {
        public int status;
    }
}
