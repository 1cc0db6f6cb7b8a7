/*
 * Holds a GarbageCan intent: a required entity type plus seven optional slots, namely device,
 * room, a Boolean is_all_to_operate, sub_category, service_entity, description and a Miai.Datetime
 * timing. read settles the entity type first and then fills each slot only when its key exists in
 * the node. write starts from the entity-type node and adds each present slot in the same fixed
 * order, so the two methods use the same keys. Setters return this for chaining, and four nested
 * stateless classes (battery, childLock, garbagePackage, lid) serve as entity types.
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

public class GarbageCan<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each optional slot starts as Optional.EMPTY, so getters return an empty Optional rather than
     * null until a setter runs; the setters only ever store Optional.of, so a slot cannot be
     * cleared back to empty once set.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * The only required field; only the one-argument constructor or setEntityType fills it, so the
     * no-argument constructor leaves it null.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null, and write passes entity_type straight to writeEntityType, so the
     * type must be set before writing.
     */
    public GarbageCan() {

    }

    public GarbageCan(T variable) {
        this.entity_type = variable;
    }

    public static GarbageCan<? extends EntityType> read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The domain name "GarbageCan" and the caller's entityType go to readEntityType before any
        // slot, so the type is fixed even when no slot keys exist; a node holding only a room key
        // yields an instance with just room set.
        GarbageCan<EntityType> x = new GarbageCan<>(IntentUtils.readEntityType(node, "GarbageCan", entityType));
        if (node.has("device")) {
            x.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            x.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        // Read as a Boolean slot; timing uses Miai.Datetime and the other five use String, so the
        // class literal passed here must match the field's type parameter.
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

    public static JsonNode write(GarbageCan<? extends EntityType> value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to return a JsonObjectNode; each present slot is then
        // added onto that node under the same key read looks for.
        JsonObjectNode jacksonJsonNode = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Empty slots are skipped, not written as null; an instance with only device set produces
        // the entity-type fields plus a single device key.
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
     * Wraps the slot in Optional.of; calling again replaces the earlier slot, and the instance is
     * returned for chaining.
     */
    public GarbageCan<T> setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public GarbageCan<T> setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    @Required
    public GarbageCan<T> setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    /**
     * Follows the same pattern as the other optional setters; the slot is stored as given, with no
     * check on its value.
     */
    public GarbageCan<T> setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public GarbageCan<T> setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public GarbageCan<T> setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public GarbageCan<T> setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public GarbageCan<T> setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * A stateless entity type: read ignores the node and write returns a new empty object, so the
     * nested class alone carries the meaning; childLock, garbagePackage and lid below share this
     * shape.
     */
    public static class battery implements EntityType {

        public static battery read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            battery x = new battery();
            return x;
        }

        public static JsonObjectNode write(battery value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

    public static class childLock implements EntityType {

        public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock x = new childLock();
            return x;
        }

        public static JsonObjectNode write(childLock value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

    public static class garbagePackage implements EntityType {

        public static garbagePackage read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            garbagePackage x = new garbagePackage();
            return x;
        }

        public static JsonObjectNode write(garbagePackage value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

    public static class lid implements EntityType {

        public static lid read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            lid x = new lid();
            return x;
        }

        public static JsonObjectNode write(lid value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jacksonJsonNode = IntentUtils.objectMapper.createObjectNode();
            return jacksonJsonNode;
        }
    }

}
