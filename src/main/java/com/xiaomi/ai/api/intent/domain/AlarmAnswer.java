/*
 * Groups two enums of string-coded values, QuestionType and AnswerType. Each converts between a
 * constant and its name string through find, read and write, and also exposes an integer id.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class AlarmAnswer {
    /**
     * Ids are 1 to 5 in declaration order, but Some is 8, so getId() cannot be derived from
     * ordinal(). AnswerType's Some also has id 8.
     */
    public enum QuestionType {
        @JsonEnumDefaultValue YesOrNo(1, "YesOrNo"),
        WhichOne(2, "WhichOne"),
        OnceOrAlways(3, "OnceOrAlways"),
        AllOrNot(4, "AllOrNot"),
        AllOperateInstruct(5, "AllOperateInstruct"),
        Some(8, "Some");

        private int id;
        private String name;
        QuestionType(int id, String value) {
            this.id = id;
            this.name = value;
        }

        /**
         * Each stored name equals its constant's identifier, so find("WhichOne") returns WhichOne
         * as valueOf would. An unknown or null name returns null instead of throwing, and the
         * Jackson default YesOrNo is not used here.
         */
        public static QuestionType find(String name) {
            for (QuestionType e : QuestionType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static QuestionType read(String name) {
            return find(name);
        }

        /**
         * val must not be null; getName is called on it directly.
         */
        public static String write(QuestionType val) {
            return val.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * Ids run 1 to 8 in declaration order, matching ordinal() plus one. find returns null for
     * unmatched names here too.
     */
    public enum AnswerType {
        @JsonEnumDefaultValue Confirm(1, "Confirm"),
        Cancel(2, "Cancel"),
        Index(3, "Index"),
        All(4, "All"),
        Once(5, "Once"),
        Always(6, "Always"),
        Special(7, "Special"),
        Some(8, "Some");

        private int id;
        private String name;
        AnswerType(int id, String value) {
            this.id = id;
            this.name = value;
        }

        public static AnswerType find(String name) {
            for (AnswerType e : AnswerType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static AnswerType read(String name) {
            return find(name);
        }

        public static String write(AnswerType val) {
            return val.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
