/*
 * Models the Bluetooth intent entity: a required entity type T plus an optional delay slot holding
 * a Miai.Duration. Static read and write convert between this object and a JSON object node. read
 * builds the object from IntentUtils.readEntityType using the name "Bluetooth" and the raw entity
 * text, then attaches delay only when the node has that key. write does the reverse, starting from
 * the node that IntentUtils.writeEntityType produces for the entity type. The four nested entity
 * types follow the same read/write pattern, and only notification has a field.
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

/**
 * T is the concrete entity type, such as one of the nested classes below; the second type argument
 * of IntentionEntity is fixed to general.
 */
public class Bluetooth<T extends EntityType> extends IntentionEntity<T, general> {
    /** 实体类型 */
    @Required
    private T entity_type;
    /**
     * Starts as the empty Optional, so write leaves out the "delay" key until setDelay is called;
     * no method here sets it back to empty.
     */
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    /**
     * Leaves entity_type null, so setEntityType must run before write, which hands entity_type
     * straight to writeEntityType.
     */
    public Bluetooth() {}

    public Bluetooth(T _aiApiStartObject) {
        this.entity_type = _aiApiStartObject;

    }

    public static Bluetooth read(
            JsonNode entityNode,
            Optional<String> rawEntity
    ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is read first, keyed by the literal "Bluetooth", so the object exists
        // before any optional slot is attached to it.
        Bluetooth e = new Bluetooth(IntentUtils.readEntityType(entityNode, "Bluetooth", rawEntity));

        // The has() check keeps delay empty when the key is absent, so reading and then writing a
        // node without "delay" does not add one.
        if (entityNode.has("delay")) {
            e.setDelay(IntentUtils.readSlot(entityNode.get("delay"), Miai.Duration.class));
        }

        return e;
    }

    public static JsonNode write(Bluetooth entityObj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node becomes the base object, so its fields and the "delay" slot end
        // up in one JSON object; the cast relies on writeEntityType returning a JsonObjectNode.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(entityObj.entity_type);

        if (entityObj.delay.isPresent()) {
            // This set takes the value first and the key second.
            objectNode.set(IntentUtils.writeSlot((Slot) entityObj.delay.get()), "delay");
        }

        return objectNode;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Miai.Duration>> getDelay() {
        return this.delay;
    }

    /** 实体类型 */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Wraps the slot with Optional.of and returns this for chaining; a second call replaces the
     * earlier delay.
     */
    public Bluetooth setDelay(Slot<Miai.Duration> _aiApiArgObject_delay) {
        this.delay = Optional.of(_aiApiArgObject_delay);
        return this;
    }

    /** 实体类型 */
    @Required
    public Bluetooth setEntityType(T _aiApiArgObject_entity_type) {
        this.entity_type = _aiApiArgObject_entity_type;
        return this;
    }

    /**
     * status, finding and setting have no fields: read ignores the node, and write returns a fresh
     * empty object node from the shared IntentUtils.objectMapper.
     */
    public static class status implements EntityType {
        public static status read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            status e = new status();

            return e;
        }

        public static JsonObjectNode write(status entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }

    public static class finding implements EntityType {
        public static finding read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            finding e = new finding();

            return e;
        }

        public static JsonObjectNode write(finding entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }

    public static class notification implements EntityType {
        /**
         * Stays empty until setDisconnect runs, and write emits "disconnect" only when it is
         * present.
         */
        private Optional<Slot<Boolean>> disconnect = (Optional<Slot<Boolean>>) Optional.EMPTY;

        public static notification read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            notification e = new notification();

            // Missing "disconnect" leaves the field empty rather than setting a slot.
            if (entityNode.has("disconnect")) {
                e.setDisconnect(IntentUtils.readSlot(entityNode.get("disconnect"), Boolean.class));
            }

            return e;
        }

        public static JsonObjectNode write(notification entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            if (entityObj.disconnect.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.disconnect.get()), "disconnect");
            }

            return objectNode;
        }

        public Optional<Slot<Boolean>> getDisconnect() {
            return this.disconnect;
        }

        public notification setDisconnect(Slot<Boolean> _aiApiArgObject_disconnect) {
            this.disconnect = Optional.of(_aiApiArgObject_disconnect);
            return this;
        }
    }

    public static class setting implements EntityType {
        public static setting read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            setting e = new setting();

            return e;
        }

        public static JsonObjectNode write(setting entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }
}
