/*
 * Holds a Garbage intent whose three parts are all marked required: the entity type, an entity
 * string slot and an attribute string slot. Unlike the Optional fields in sibling classes, read
 * sets both slots without checking for their keys and write emits both without a presence check.
 * An object built with only the entity type therefore writes entity and attribute from whatever
 * the fields hold, null included. The nested classification and introduction types are stateless
 * entity types that read nothing and write an empty object.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Garbage<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * A plain field rather than an Optional, so it stays null until a setter or the three-argument
     * constructor fills it.
     */
    @Required
    private Slot<String> entity;
    @Required
    private Slot<String> attribute;

    public Garbage() {

    }

    /**
     * Leaves entity and attribute null; both must be set before write, which reads them without a
     * presence check.
     */
    public Garbage(T variable) {
        this.entity_type = variable;
    }

    public Garbage(T variable, Slot<String> entity, Slot<String> attribute) {
        this.entity_type = variable;
        this.entity = entity;
        this.attribute = attribute;
    }

    public static Garbage<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Garbage<EntityType> x = new Garbage<>(IntentUtils.readEntityType(node, "Garbage", entityType));
        // There is no has() check here: Jackson's get returns null for a missing key, and that
        // null is handed to readSlot as is.
        x.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
        x.setAttribute(IntentUtils.readSlot(node.get("attribute"), String.class));
        return x;
    }

    public static JsonNode write(Garbage<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jacksonJsonNode = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Both slots are written in this order, entity then attribute, after the entity-type
        // fields already on the node.
        jacksonJsonNode.setField(IntentUtils.writeSlot(value.entity), "entity");
        jacksonJsonNode.setField(IntentUtils.writeSlot(value.attribute), "attribute");
        return jacksonJsonNode;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getAttribute() {
        return this.attribute;
    }

    @Required
    public Slot<String> getEntity() {
        return this.entity;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Garbage<T> setAttribute(Slot<String> slot) {
        this.attribute = slot;
        return this;
    }

    @Required
    public Garbage<T> setEntity(Slot<String> slot) {
        this.entity = slot;
        return this;
    }

    @Required
    public Garbage<T> setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    /**
     * Carries no data: read ignores the node and write returns a new empty object, so only the
     * class itself tells it apart from introduction.
     */
    public static class classification implements EntityType {

        public static classification read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            classification x = new classification();
            return x;
        }

        public static JsonObjectNode write(classification value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

    public static class introduction implements EntityType {

        public static introduction read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            introduction x = new introduction();
            return x;
        }

        public static JsonObjectNode write(introduction value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

}
