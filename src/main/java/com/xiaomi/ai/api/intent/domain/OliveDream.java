/*
 * Holds three required string slots, entity, attribute_name and attribute_info, read from and
 * written to JSON keys of the same names. read fills a new instance through its setters in that
 * order. write builds an object node with one put per slot. Unlike the payload-based entities,
 * entity() ignores these slots and returns a new general.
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

public class OliveDream <T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * This field named entity is a slot, separate from the entity() method, which never returns
     * it.
     */
    @Required
    private Slot<String> entity;
    @Required
    private Slot<String> attribute_name;
    @Required
    private Slot<String> attribute_info;

    public OliveDream() {
    }

    /**
     * Each node.get returns null for an absent key, and that null is passed to readSlot. The name
     * argument is never used, and node itself must be non-null.
     */
    public static OliveDream read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        OliveDream instance = new OliveDream();

        instance.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
        instance.setAttributeName(IntentUtils.readSlot(node.get("attribute_name"), String.class));
        instance.setAttributeInfo(IntentUtils.readSlot(node.get("attribute_info"), String.class));
        return instance;
    }

    /**
     * Here entity is the OliveDream argument, so entity.entity is its slot field. Null fields
     * reach writeSlot unchanged.
     */
    public static JsonNode write(OliveDream entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.put(IntentUtils.writeSlot(entity.entity), "entity");
        node.put(IntentUtils.writeSlot(entity.attribute_name), "attribute_name");
        node.put(IntentUtils.writeSlot(entity.attribute_info), "attribute_info");
        return node;
    }

    /**
     * An unchecked, erased cast. Each call returns a new general object rather than any stored
     * slot.
     */
    @Override
    public T entity() {
        return (T)new general();
    }

    @Required
    public Slot<String> getAttributeInfo() {
        return attribute_info;
    }

    @Required
    public Slot<String> getAttributeName() {
        return attribute_name;
    }

    @Required
    public Slot<String> getEntity() {
        return entity;
    }

    @Required
    public OliveDream setAttributeInfo(Slot<String> attribute_info) {
        this.attribute_info = attribute_info;
        return this;
    }

    @Required
    public OliveDream setAttributeName(Slot<String> attribute_name) {
        this.attribute_name = attribute_name;
        return this;
    }

    @Required
    public OliveDream setEntity(Slot<String> entity) {
        this.entity = entity;
        return this;
    }

    /**
     * Takes its arguments in the order entity, attribute_name, attribute_info, the same order read
     * uses. The no-argument constructor leaves all three null.
     */
    public OliveDream(Slot<String> entity, Slot<String> attribute_name, Slot<String> attribute_info) {
        this.entity = entity;
        this.attribute_name = attribute_name;
        this.attribute_info = attribute_info;
    }
}
