/*
 * Maps a ring-tone intention to and from JSON: an entity type obtained through
 * IntentUtils.readEntityType for "RingTone" and the variant, plus an optional "target" slot whose
 * value is the nested RingType enum. read builds the instance from the entity type and sets target
 * only when the key exists. write starts from IntentUtils.writeEntityType output and adds "target"
 * only when it was set. RingType converts between its constants and their name strings through
 * find, read and write.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class RingTone<T extends EntityType> extends IntentionEntity<T, general> {

    public RingTone() {
    }

    public static RingTone read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        RingTone ret = new RingTone(IntentUtils.readEntityType(json, "RingTone", variant));
        if (json.has("target")) {
            ret.setTarget(IntentUtils.readSlot(json.get("target"), RingType.class));
        }
        return ret;
    }

    public static JsonNode write(RingTone intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        if (intention.target.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot) intention.target.get()), "target");
        }
        return json;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Starts empty, so write omits "target" until setTarget runs.
     */
    private Optional<Slot<RingType>> target = (Optional<Slot<RingType>>) Optional.EMPTY;

    @Required
    private T entity_type;

    public Optional<Slot<RingType>> getTarget() {
        return this.target;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public RingTone(T entity_type
    ) {
        this.entity_type = entity_type;
    }

    public RingTone setTarget(Slot<RingType> target) {
        this.target = Optional.of(target);
        return this;
    }

    @Required
    public RingTone setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public enum RingType {
        @JsonEnumDefaultValue
        Phone(1, "Phone"),
        Alarm(2, "Alarm"),
        Schedule(3, "Schedule"),
        Notice(4, "Notice");

        public static RingType read(String type) {
            return find(type);
        }

        public static String write(RingType ringType) {
            return ringType.getName();
        }

        private RingType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Numeric code 1 to 4 in declaration order, exposed by getId but not used by read, write
         * or find.
         */
        private int id;

        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static RingType find(String value) {
            // Linear scan comparing the stored name exactly and case-sensitively; "Alarm" gives
            // Alarm, while "alarm" or a null value matches nothing and yields null.
            for (RingType item : values()) {
                if (item.name.equals(value)) {
                    return item;
                }
            }
            return null;
        }
    }
}
