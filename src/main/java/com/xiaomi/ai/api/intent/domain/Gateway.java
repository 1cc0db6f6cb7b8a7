/*
 * Holds a Gateway intent with the same layout as GarbageCan: a required entity type plus seven
 * optional slots (device, room, is_all_to_operate, sub_category, service_entity, description,
 * timing). read fixes the entity type and then copies each slot only when its key is present.
 * write adds each present slot onto the entity-type node in that same order. Unset slots stay
 * Optional.EMPTY and never appear in the output, and setters chain by returning this.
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

public class Gateway<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Optional.EMPTY defaults keep the getters from returning null; since every setter stores
     * Optional.of, a slot once set stays present.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * The one required field; the no-argument constructor leaves it null, and write hands it to
     * writeEntityType unchecked.
     */
    @Required
    private T entity_type;

    public Gateway() {

    }

    /**
     * Fills only the entity type; every optional slot keeps its empty default until its setter is
     * called.
     */
    public Gateway(T variable) {
        this.entity_type = variable;
    }

    public static Gateway<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // "Gateway" and the optional entityType go to readEntityType first, so the type is known
        // even for a node with no slot keys at all.
        Gateway<EntityType> x = new Gateway<>(IntentUtils.readEntityType(node, "Gateway", entityType));
        if (node.has("device")) {
            x.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            x.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        // The only Boolean slot; timing reads as Miai.Datetime and the rest as String, and each
        // class literal must match its field's type.
        if (node.has("is_all_to_operate")) {
            x.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            x.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            x.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            x.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            x.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return x;
    }

    public static JsonNode write(Gateway<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to return a JsonObjectNode, onto which the present
        // slots are added under the keys read uses.
        JsonObjectNode jacksonJsonNode = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Absent slots are skipped rather than written as null; an instance with room and timing
        // set gains exactly those two keys.
        if (value.device.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            jacksonJsonNode.setField(IntentUtils.writeSlot(value.timing.get()), "timing");
        }
        return jacksonJsonNode;
    }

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
     * Replaces any earlier description and returns the same instance, so calls can be chained in
     * any order.
     */
    public Gateway<T> setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Gateway<T> setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public Gateway<T> setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Gateway<T> setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Gateway<T> setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Gateway<T> setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Gateway<T> setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Gateway<T> setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

}
