/*
 * Holds an intention entity made of one required entity type plus seven optional slots, and
 * converts it to and from a Jackson JsonNode. The static read builds the object around the entity
 * type produced by IntentUtils, then fills each slot whose key the node contains by calling the
 * chained setters. The static write starts from the entity type's own JSON object and adds one key
 * for each slot that is present. A slot that was never set stays empty and writes no key.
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

public class Router<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every optional slot starts as the shared empty value, and only its setter replaces it.
     * Getters hand back the Optional itself, so callers test isPresent before calling get.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * The field is marked required, yet the no-arg constructor leaves it null until setEntityType
     * or the one-argument constructor supplies it.
     */
    @Required
    private T entity_type;

    public Router() {
    }
    public Router(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The node, the name "Router" and the optional entity type name go to readEntityType, which
     * yields the required part. Each slot key is then checked with has, so a missing key leaves
     * that slot empty instead of passing null to readSlot. For example, a node holding only "room"
     * and "timing" gives an entity with those two slots set and the other five empty.
     */
    public static Router read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Router entity = new Router<>(IntentUtils.readEntityType(node, "Router", entityType));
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

    public static JsonNode write(Router entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's JSON becomes the base object, so slot keys are added beside whatever
        // it already contains. The cast assumes writeEntityType returns a JsonObjectNode.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // put takes the value first and the key second. The raw Slot cast is needed because
            // the parameter is a raw Router, so get returns an untyped value.
            json.put(IntentUtils.writeSlot((Slot)entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot)entity.timing.get()), "timing");
        }
        return json;
    }

    /**
     * Returns the same field as getEntityType, which is null on an instance built with the no-arg
     * constructor and never given a type.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Every setter wraps its argument with Optional.of and returns this, so calls can be chained
     * as read does. No method clears a slot back to empty.
     */
    public Router setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Router setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Router setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Router setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public Router setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Router setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public Router setSubCategory(Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public Router setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }
}
