/*
 * Plain response holder that pairs a card id and service key with the match content and title
 * entities; toString prints all four fields.
 */
package com.miui.home.launcher.assistant.transition.service.sports.request;

import com.miui.home.launcher.assistant.transition.service.sports.model.SportsContentEntity;
import com.miui.home.launcher.assistant.transition.service.sports.model.SportsTitleEntity;

public class SportsCardResponse {
    public int cardId;
    public SportsContentEntity content;
    public SportsTitleEntity titles;
    public String serviceKey;

    @Override
    public String toString() {
        // The label reads SportsResponse rather than the class name; serviceKey is quoted, while
        // content and titles print through their own toString.
        return "SportsResponse{" +
                "cardId=" + cardId +
                ", serviceKey='" + serviceKey + '\'' +
                ", content=" + content +
                ", titles=" + titles +
                '}';
    }
}
