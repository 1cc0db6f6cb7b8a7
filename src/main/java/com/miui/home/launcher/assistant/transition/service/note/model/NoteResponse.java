/*
 * Mutable data holder pairing a card id and service key with a nested integer status.
 */
package com.miui.home.launcher.assistant.transition.service.note.model;

public class NoteResponse {

    public int cardId;
    public String serviceKey;
    public Content content;

    public static class Content {
        public int status;
    }
}
