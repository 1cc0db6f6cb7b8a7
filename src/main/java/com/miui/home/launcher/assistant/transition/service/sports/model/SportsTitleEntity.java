/*
 * Holds the title part of a sports response. SportsViewModel reads only the first entry of
 * contents and shows its content text when that text is non-empty.
 */
package com.miui.home.launcher.assistant.transition.service.sports.model;

import java.util.List;

public class SportsTitleEntity {
    public int step;
    public List<ContentEntity> contents;

    public static class ContentEntity {
        public String content;
        /**
         * type and order are kept as raw Object values and appear only in toString.
         */
        public Object type;
        public Object order;

        @Override
        public String toString() {
            return "ContentsEntity{" +
                    "content='" + content + '\'' +
                    ", type=" + type +
                    ", order=" + order +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SportsTitleEntity{" +
                "step=" + step +
                ", contents=" + contents +
                '}';
    }
}
