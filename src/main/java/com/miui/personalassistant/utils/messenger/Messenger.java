package com.miui.personalassistant.utils.messenger;

public interface Messenger {
    /**
     * Single callback through which a Message is handed over.
     */
    boolean handleMessage(Message message);
}
