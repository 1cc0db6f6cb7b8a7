/*
 * Maps an induction cooker intent entity between a Jackson JsonNode and a typed object with seven
 * optional slots and a required entity type of type T. The static read builds the entity type
 * through IntentUtils.readEntityType, then copies each slot key present in the node into the
 * matching setter via IntentUtils.readSlot. write runs the reverse: it starts from
 * IntentUtils.writeEntityType and appends each present slot under the same key. Because read and
 * write use the same key strings, a read followed by write keeps exactly which slots the input
 * had.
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
 * 电磁灶
 */
public class InductionCooker<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type with no slots: read ignores the node's content and write returns a fresh empty
     * object node, so any fields in the input are dropped on a round trip.
     */
    public static class leftTime implements EntityType {

        public leftTime() {
        }

        static public leftTime read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            leftTime entity = new leftTime();
            return entity;
        }

        static public JsonObjectNode write(leftTime entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Every slot starts as the shared EMPTY optional and becomes present only through its setter;
     * write skips any slot still EMPTY.
     */
    private Optional<Slot<String>> device = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> room = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> sub_category = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> service_entity = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> description = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = com.xiaomi.common.Optional.EMPTY;

    /**
     * Set by the one-argument constructor that read uses; the no-argument constructor leaves it
     * null until setEntityType is called.
     */
    @Required
    private T entity_type;

    public InductionCooker() {
    }

    /**
     * The entity type is read first so the object can be built through the one-argument
     * constructor, and the slots follow, each independent of the others. Jackson's has is true
     * even for a key holding JSON null, so readSlot then receives a NullNode rather than the key
     * being skipped. Keys missing from the node leave their slot EMPTY.
     */
    static public InductionCooker read(JsonNode node, Optional<String> name)
            throws JsonProcessingException, InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        InductionCooker entity = new InductionCooker(IntentUtils.readEntityType(node, "InductionCooker", name));
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    static public JsonNode write(InductionCooker entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The cast assumes writeEntityType yields a JsonObjectNode for this entity type; any other
        // node type fails here with ClassCastException before any slot is written.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // This JsonObjectNode's set takes the value first and the key second, so a present
            // device slot lands under the key device.
            node.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }
        return node;
    }

    /**
     * Returns the stored entity type itself, which is null for an instance made by the no-argument
     * constructor and never given one.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    public
    @Required
    T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * Each setter wraps its argument in a present Optional, replacing any earlier value, and
     * returns this so calls can be chained.
     */
    public InductionCooker setDescription(Slot<String> v) {
        description = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker setDevice(Slot<String> v) {
        device = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public
    @Required
    InductionCooker setEntityType(T v) {
        entity_type = v;
        return this;
    }

    public InductionCooker setIsAllToOperate(Slot<Boolean> v) {
        is_all_to_operate = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker setRoom(Slot<String> v) {
        room = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker setServiceEntity(Slot<String> v) {
        service_entity = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker setSubCategory(Slot<String> v) {
        sub_category = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker setTiming(Slot<Miai.Datetime> v) {
        timing = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public InductionCooker(T entity_type) {
        this.entity_type = entity_type;
    }
}
