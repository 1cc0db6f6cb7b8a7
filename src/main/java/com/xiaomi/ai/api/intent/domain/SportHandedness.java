/*
 * Models an intent entity whose only data is an optional handedness slot, with values from the
 * nested Handedness enum, and converts it to and from JSON. read builds an empty instance and
 * fills the slot only when the input node has a "handedness" key. write emits that key only when
 * the slot is present, so an absent slot stays absent across a round trip. entity() builds a new
 * general instance on every call rather than returning a stored field.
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

public class SportHandedness<T extends EntityType> extends IntentionEntity<T, general> {
    public enum Handedness {
        /**
         * This Jackson default-value marker only affects Jackson's own enum reading when its
         * unknown-as-default feature is on; find and read do not consult it.
         */
        @JsonEnumDefaultValue Left(1, "Left"),
        Right(2, "Right");

        private int id;
        private String name;

        Handedness(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Linear, case-sensitive match against each constant's stored name; any other string, such
         * as "left" or null, gives null rather than a default constant.
         */
        public static Handedness find(String str) {
            for (Handedness handedness : values()) {
                if (handedness.name.equals(str)) {
                    return handedness;
                }
            }
            return null;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static Handedness read(String str) {
            return find(str);
        }

        /**
         * Dereferences its argument, so passing null throws NullPointerException.
         */
        public static String write(Handedness handedness) {
            return handedness.getName();
        }
    }

    /**
     * Starts empty so write can tell an unset slot from a set one; only setHandedness makes it
     * present.
     */
    private Optional<Slot<Handedness>> handedness = (Optional<Slot<Handedness>>) Optional.EMPTY;

    @Override
    public T entity() {
        return (T) new general();
    }

    public static SportHandedness read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SportHandedness sportHandedness = new SportHandedness();
        if (jsonNode.has("handedness")) {
            sportHandedness.setHandedness(IntentUtils.readSlot(jsonNode.get("handedness"), Handedness.class));
        }
        return sportHandedness;
    }

    public static JsonNode write(SportHandedness sportHandedness) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        if (sportHandedness.handedness.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) sportHandedness.handedness.get()), "handedness");
        }
        return objectNode;
    }

    public Optional<Slot<Handedness>> getHandedness() {
        return this.handedness;
    }

    public SportHandedness setHandedness(Slot<Handedness> slot) {
        this.handedness = Optional.of(slot);
        return this;
    }
}
