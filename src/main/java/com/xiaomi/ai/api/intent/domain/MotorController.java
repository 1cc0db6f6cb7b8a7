/*
 * Converts a motor-controller intent entity between a Jackson JsonNode and a typed object holding
 * a required entity type T plus seven optional slots. read builds the entity type first through
 * IntentUtils.readEntityType, then fills each slot whose key appears in the input. write starts
 * from the JSON that IntentUtils.writeEntityType produces and adds back only the slots that are
 * set, so which slots are present survives a read-then-write round trip. The nested __switch
 * entity type carries no data.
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

public class MotorController<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The literal "MotorController" and the caller's name go unchanged to readEntityType, and the
     * result is a raw type, so T is not checked at compile time. Example: input carrying only
     * "room" and "timing" yields an object where getRoom and getTiming are present and the other
     * five slots stay empty.
     */
    public static MotorController read(JsonNode jsonValue, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // entityType
        MotorController object = new MotorController<>(IntentUtils.readEntityType(jsonValue, "MotorController", name));
        // has() tests only that the key exists, so a key holding JSON null still reaches readSlot;
        // the class argument tells readSlot which value type the slot carries.
        if (jsonValue.has("device")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("device"), String.class);
            object.setDevice(field);
        }
        if (jsonValue.has("room")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("room"), String.class);
            object.setRoom(field);
        }
        if (jsonValue.has("is_all_to_operate")) {
            Slot<Boolean> field = IntentUtils.readSlot(jsonValue.get("is_all_to_operate"), Boolean.class);
            object.setIsAllToOperate(field);
        }
        if (jsonValue.has("sub_category")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("sub_category"), String.class);
            object.setSubCategory(field);
        }
        if (jsonValue.has("service_entity")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("service_entity"), String.class);
            object.setServiceEntity(field);
        }
        if (jsonValue.has("description")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("description"), String.class);
            object.setDescription(field);
        }
        // timing is the one slot decoded as a structured Miai.Datetime instead of a String or
        // Boolean.
        if (jsonValue.has("timing")) {
            Slot<Miai.Datetime> field = IntentUtils.readSlot(jsonValue.get("timing"), Miai.Datetime.class);
            object.setTiming(field);
        }
        return object;
    }

    /**
     * Slots are added as siblings of whatever fields the entity type JSON already has, in the same
     * key order read uses. If writeEntityType returns a node that is not a JsonObjectNode, the
     * cast throws ClassCastException.
     */
    public static JsonNode write(MotorController object) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // entityType
        JsonObjectNode jsonObject = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        if (object.device.isPresent()) {
            // The raw Slot cast lets one writeSlot call serve String, Boolean and Datetime slots
            // alike; an empty slot is skipped, not written as null.
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.device.get());
            jsonObject.set(jsonValue, "device");
        }
        if (object.room.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.room.get());
            jsonObject.set(jsonValue, "room");
        }
        if (object.is_all_to_operate.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.is_all_to_operate.get());
            jsonObject.set(jsonValue, "is_all_to_operate");
        }
        if (object.sub_category.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.sub_category.get());
            jsonObject.set(jsonValue, "sub_category");
        }
        if (object.service_entity.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.service_entity.get());
            jsonObject.set(jsonValue, "service_entity");
        }
        if (object.description.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.description.get());
            jsonObject.set(jsonValue, "description");
        }
        if (object.timing.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.timing.get());
            jsonObject.set(jsonValue, "timing");
        }
        return jsonObject;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType is called, and write passes that value straight
     * to writeEntityType.
     */
    public MotorController() {
    }

    public MotorController(T type) {
        this.entity_type = type;
    }

    /**
     * Each slot starts as the shared Optional.empty cast to its type, so an untouched getter
     * returns an empty Optional rather than null.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.empty;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.empty;

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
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
     * Setters wrap the argument with Optional.of and return this for chaining; none can reset a
     * slot to empty, so a slot once set stays present.
     */
    public MotorController setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public MotorController setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public MotorController setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MotorController setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MotorController setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MotorController setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MotorController setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    @Required
    public MotorController setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    private T entity_type;

    /**
     * read ignores its input and write returns a new empty node from IntentUtils.objectMapper, so
     * this type always serializes as an empty object.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch instance = new __switch();
            return instance;
        }

        public static JsonObjectNode write(__switch obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            return jsonObject;
        }
    }
}
