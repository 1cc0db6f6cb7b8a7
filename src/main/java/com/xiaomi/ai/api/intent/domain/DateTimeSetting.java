/*
 * Models a general-domain intent with one optional slot, "page", whose value is a DateTimeSubPage
 * constant. read sets the slot only when the node has a "page" field, passing
 * DateTimeSubPage.class to IntentUtils.readSlot so it knows the value type. write adds "page" only
 * when the slot is present, so absence round-trips as absence. The nested enum turns each constant
 * into a string name and back through its own read and write.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class DateTimeSetting<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }

    /**
     * Empty at construction. setPage is the only way it becomes present, and write checks it
     * before emitting "page".
     */
    private Optional<Slot<DateTimeSubPage>> page = (Optional<Slot<DateTimeSubPage>>) Optional.EMPTY;

    public Optional<Slot<DateTimeSubPage>> getPage() {
        return this.page;
    }

    public DateTimeSetting setPage(Slot<DateTimeSubPage> page) {
        this.page = Optional.of(page);
        return this;
    }

    public static DateTimeSetting read(
            JsonNode jsonNode, Optional<String> intentName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        DateTimeSetting intent = new DateTimeSetting<>();
        if (jsonNode.has("page")) {
            intent.setPage(IntentUtils.readSlot(jsonNode.get("page"),
                                                DateTimeSubPage.class));
        }
        return intent;
    }

    public static JsonNode write(
            DateTimeSetting intent)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (intent.page.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) intent.page.get()), "page");
        }
        return objectNode;
    }

    public enum DateTimeSubPage {
        @JsonEnumDefaultValue TimeZone(1, "TimeZone"),
        ClockStyle(2, "ClockStyle"),
        DualClock(3, "DualClock"), SecondClock(4, "SecondClock");
        private int    id;
        private String name;

        DateTimeSubPage(int id, String name) {
            this.id = id;
            this.name = name;

        }

        /**
         * Scans all four constants and compares the name field exactly, case included. For
         * example, "DualClock" gives DualClock, while "dualclock" or null gives null.
         */
        public static DateTimeSubPage find(
                String name) {
            for (DateTimeSubPage value : values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public static DateTimeSubPage read(
                String jsonNode) {
            return find(jsonNode);
        }

        /**
         * Returns the name field, so write(SecondClock) yields "SecondClock", which find maps back
         * to the same constant.
         */
        public static String write(
                DateTimeSubPage jsonNode) {
            return jsonNode.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
