package com.xiaomi.ai.api.intent.domain;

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

/**
 * Entity for the "DeviceControl" domain. It has no slots of its own, so read and write carry only
 * the entity type.
 */
public class DeviceControl<T extends EntityType> extends IntentionEntity<T, general> {

    public static DeviceControl read (final JsonNode node, final Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final DeviceControl obj = new DeviceControl<>(IntentUtils.readEntityType(node, "DeviceControl", domain));
        return obj;
    }

    public static JsonNode write (final DeviceControl obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws ClassCastException if writeEntityType returns any node other than a
        // JsonObjectNode.
        return (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    }

    @Override
    public T entity () {
        return entity_type;
    }

    @Required
    private T entity_type;

    public static class pureNumber implements EntityType {

        public static pureNumber read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final pureNumber obj = new pureNumber();
            return obj;
        }

        public static JsonObjectNode write (final pureNumber obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public pureNumber() {
        }
    }

    /**
     * The one entity type in this domain that has a required slot.
     */
    public static class notSupported implements EntityType {

        public static notSupported read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final notSupported obj = new notSupported();
            // name is read without a presence check, unlike the optional slots elsewhere, because
            // it is required.
            obj.setName(IntentUtils.readSlot(node.o("name"), String.class));
            return obj;
        }

        public static JsonObjectNode write (final notSupported obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written without a check, so an instance from the no-arg constructor needs
            // setName first.
            node.set(IntentUtils.writeSlot(obj.name), "name");
            return node;
        }

        @Required
        private Slot<String> name;

        @Required
        public Slot<String> getName () {
            return name;
        }

        @Required
        public notSupported setName (Slot<String> name) {
            this.name = name;
            return this;
        }

        public notSupported(Slot<String> name) {
            this.name = name;
        }

        public notSupported() {
        }
    }

    public static class mistakeWakeUp implements EntityType {

        public static mistakeWakeUp read (final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final mistakeWakeUp obj = new mistakeWakeUp();
            return obj;
        }

        public static JsonObjectNode write (final mistakeWakeUp obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public mistakeWakeUp() {
        }
    }

    @Required
    public T getEntityType () {
        return entity_type;
    }

    @Required
    public DeviceControl setEntityType (T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * entity_type stays unset until setEntityType; write passes it straight to writeEntityType.
     */
    public DeviceControl() {
    }

    public DeviceControl(T entity_type) {
        this.entity_type = entity_type;
    }
}
