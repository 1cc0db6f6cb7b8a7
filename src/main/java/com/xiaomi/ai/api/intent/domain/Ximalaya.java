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

public class Ximalaya<T extends EntityType> extends IntentionEntity<T, general> {
    public Ximalaya() {
        super();
    }

    public static Ximalaya read(JsonNode node, Optional<String> entityId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // package_name comes from the top-level node, alongside whatever readEntityType consumed,
        // and is read with no presence check.
        Ximalaya ret = new Ximalaya(IntentUtils.readEntityType(node, "Ximalaya", entityId));
        ret.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        return ret;
    }

    public static JsonNode write(Ximalaya data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast throws a ClassCastException unless writeEntityType returns an object node. set
        // takes the value before the key.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node.set(IntentUtils.writeSlot(data.package_name), "package_name");
        return node;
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
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Ximalaya setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Ximalaya setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Required
    private T entity_type;
    @Required
    private Slot<String> package_name;

    /**
     * Sets only the entity type; package_name stays null until setPackageName, which read calls
     * right after.
     */
    public Ximalaya(T entity_type) {
        super();
        this.entity_type = entity_type;
    }

    public Ximalaya(T entity_type, Slot<String> package_name) {
        super();
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * Marker entity type with no slots: read ignores the node entirely and write yields an empty
     * object, so any extra keys in the input are dropped on a round trip.
     */
    public static class local implements EntityType {
        public static local read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            local ret = new local();
            return ret;
        }

        public static JsonObjectNode write(local data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public local() {
            super();
        }
    }
    /**
     * Same empty marker shape as local: nothing is read and write returns an empty object.
     */
    public static class history implements EntityType {
        public static history read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            history ret = new history();
            return ret;
        }

        public static JsonObjectNode write(history data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

        public history() {
            super();
        }
    }
}
