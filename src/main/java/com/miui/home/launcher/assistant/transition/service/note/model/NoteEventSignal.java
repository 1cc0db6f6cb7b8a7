/*
 * Mutable data holder for a card event: ids, event type, version and a nested integer status.
 */
package com.miui.home.launcher.assistant.transition.service.note.model;

public class NoteEventSignal {

    public int cardId;
    public String eventType;
    public Info info;
    public String serviceKey;
    public String version;

    public static class Info {
        public int status;
    }


}
