/*
 * Models an intent whose only content is one required entity type, read and written through
 * IntentUtils under the name "ScreenLock". Five nested classes implement EntityType, each with its
 * own static read and write over a JsonNode. Three of them carry no data. auto holds a required
 * datetime slot, and sleep holds two optional slots. The outer read wraps whatever readEntityType
 * returns, and the outer write returns that type's JSON without adding anything.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class ScreenLock<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Has no fields, so read ignores the node and write returns an empty object. pictorial and
     * speedCamera follow the same pattern.
     */
    public static class alwaysOnDisplay implements EntityType {
        public static alwaysOnDisplay read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new alwaysOnDisplay();
        }

        public static JsonObjectNode write(alwaysOnDisplay entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class auto implements EntityType {
        /**
         * Marked required, but null after the no-arg constructor until setDatetime or the
         * one-argument constructor sets it.
         */
        @Required
        private Slot<Miai.Datetime> datetime;

        public auto() {
        }
        public auto(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        /**
         * Reads "datetime" without a has check, so a node lacking the key passes null to readSlot.
         */
        public static auto read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            auto entity = new auto();
            entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            return entity;
        }

        public static JsonObjectNode write(auto entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // The slot is written unconditionally, so whatever datetime holds, null included, is
            // handed to writeSlot.
            json.put(IntentUtils.writeSlot(entity.datetime), "datetime");
            return json;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return this.datetime;
        }

        @Required
        public auto setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }
    }

    public static class pictorial implements EntityType {
        public static pictorial read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new pictorial();
        }

        public static JsonObjectNode write(pictorial entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class sleep implements EntityType {
        /**
         * The two slots are independent. Either, both or neither may appear in the JSON, and each
         * starts as the shared empty value.
         */
        private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
        private Optional<Slot<Boolean>> is_never_lock = Optional.EMPTY;

        /**
         * Each key is checked with has before reading. For example, {} yields a sleep with both
         * slots empty, while a node with only "is_never_lock" fills just that slot.
         */
        public static sleep read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sleep entity = new sleep();
            if (node.has("duration")) {
                entity.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            if (node.has("is_never_lock")) {
                entity.setIsNeverLock(IntentUtils.readSlot(node.get("is_never_lock"), Boolean.class));
            }
            return entity;
        }

        public static JsonObjectNode write(sleep entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            // No raw cast is needed here, because the parameter is the non-generic sleep type and
            // get is already typed.
            if (entity.duration.isPresent()) {
                json.put(IntentUtils.writeSlot(entity.duration.get()), "duration");
            }
            if (entity.is_never_lock.isPresent()) {
                json.put(IntentUtils.writeSlot(entity.is_never_lock.get()), "is_never_lock");
            }
            return json;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public Optional<Slot<Boolean>> getIsNeverLock() {
            return this.is_never_lock;
        }

        public sleep setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public sleep setIsNeverLock(Slot<Boolean> isNeverLock) {
            this.is_never_lock = Optional.of(isNeverLock);
            return this;
        }
    }

    public static class speedCamera implements EntityType {
        public static speedCamera read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new speedCamera();
        }

        public static JsonObjectNode write(speedCamera entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Holds whichever EntityType readEntityType or a caller supplies. It is null after the no-arg
     * constructor.
     */
    @Required
    private T entity_type;
    public ScreenLock() {
    }

    public ScreenLock(T entity_type) {
        this.entity_type = entity_type;
    }

    public static ScreenLock read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new ScreenLock<>(IntentUtils.readEntityType(node, "ScreenLock", entityType));
    }

    public static JsonNode write(ScreenLock entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's JSON is returned as is, so this level contributes no keys of its own.
        // The cast assumes writeEntityType produced a JsonObjectNode.
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public ScreenLock setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }
}
