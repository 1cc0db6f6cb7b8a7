/*
 * Models the Microphone intent entity, which holds only a required entity type such as
 * frontPosition, rearPosition or timer. read passes the node, the domain name "Microphone" and the
 * caller's name to IntentUtils.readEntityType and wraps the result in a new entity. write returns
 * the node that IntentUtils.writeEntityType builds for entity_type, cast to JsonObjectNode, and
 * adds nothing. entity() and getEntityType() return the same field.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Microphone<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType is called. write passes that null on to
     * writeEntityType.
     */
    public Microphone() {
    }

    public static Microphone read(JsonNode jsonNode, Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Microphone entity =
                new Microphone(IntentUtils.readEntityType(jsonNode, "Microphone", name));
        return entity;
    }

    public static JsonNode write(Microphone entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast needs writeEntityType to return a JsonObjectNode. Any other node type throws
        // ClassCastException.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        return jsonNode;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Microphone setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Microphone(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * frontPosition and rearPosition carry no data: read ignores its node, and write returns a new
     * empty object node.
     */
    public static class frontPosition implements com.xiaomi.ai.api.intent.EntityType {
        public static frontPosition read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new frontPosition();
        }

        public static JsonObjectNode write(frontPosition et)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class rearPosition implements com.xiaomi.ai.api.intent.EntityType {
        public static rearPosition read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new rearPosition();
        }

        public static JsonObjectNode write(rearPosition et)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * A variant with one required duration slot, which is always read from and written to the
     * "duration" key.
     */
    public static class timer implements com.xiaomi.ai.api.intent.EntityType {
        @Required
        private Slot<Miai.Duration> duration;

        /**
         * The no-argument constructor leaves duration null until setDuration runs, and write still
         * emits the key.
         */
        public timer() {
        }

        public static timer read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            timer entityType = new timer();
            // If "duration" is missing, Jackson's get returns null, and that null is passed to
            // readSlot.
            entityType.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
            return entityType;
        }

        public static JsonObjectNode write(timer entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.put(IntentUtils.writeSlot(entityType.duration), "duration");
            return jsonNode;
        }

        @Required
        public Slot<Miai.Duration> getDuration() {
            return this.duration;
        }

        @Required
        public timer setDuration(Slot<Miai.Duration> duration) {
            this.duration = duration;
            return this;
        }

        public timer(Slot<Miai.Duration> duration) {
            this.duration = duration;
        }
    }
}
