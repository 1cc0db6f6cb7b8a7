/*
 * Models a switch intent entity: a required entity type plus seven optional slots, with JSON
 * conversion in both directions. read first resolves the entity type through
 * IntentUtils.readEntityType, using the name "Switch" and the caller's optional argument. It
 * passes that type to the one-argument constructor, then fills each slot whose key is present.
 * write starts from the node produced for the entity type and adds the present slots to it, so one
 * object carries both. The nested status class is an entity type with no data.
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

public class Switch<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;
    @Required
    private T entity_type;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Entity type with no data. read disregards the node and returns a new status, and write
     * returns an empty object node, so it contributes no keys of its own.
     */
    public static class status implements EntityType {
        public static status read(JsonNode dragPreviewTask) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new status();
        }

        public static JsonObjectNode write(status statusVar) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Leaves entity_type null, so call setEntityType before write or entity(), since both use the
     * field as it stands.
     */
    public Switch() {
        Optional optional = Optional.EMPTY;
        this.device = optional;
        this.room = optional;
        this.is_all_to_operate = optional;
        this.sub_category = optional;
        this.service_entity = optional;
        this.description = optional;
        this.timing = optional;
    }

    public static Switch read(JsonNode dragPreviewTask, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved before any slot so that the instance is built through the
        // constructor that stores it; slots are then applied one at a time.
        Switch switchEntity = new Switch<>(IntentUtils.readEntityType(dragPreviewTask, "Switch", optional));
        if (dragPreviewTask.has("device")) {
            switchEntity.setDevice(IntentUtils.readSlot(dragPreviewTask.get("device"), String.class));
        }
        if (dragPreviewTask.has("room")) {
            switchEntity.setRoom(IntentUtils.readSlot(dragPreviewTask.get("room"), String.class));
        }
        if (dragPreviewTask.has("is_all_to_operate")) {
            // is_all_to_operate is decoded as a Boolean slot, unlike the string slots around it.
            switchEntity.setIsAllToOperate(IntentUtils.readSlot(dragPreviewTask.get("is_all_to_operate"), Boolean.class));
        }
        if (dragPreviewTask.has("sub_category")) {
            switchEntity.setSubCategory(IntentUtils.readSlot(dragPreviewTask.get("sub_category"), String.class));
        }
        if (dragPreviewTask.has("service_entity")) {
            switchEntity.setServiceEntity(IntentUtils.readSlot(dragPreviewTask.get("service_entity"), String.class));
        }
        if (dragPreviewTask.has("description")) {
            switchEntity.setDescription(IntentUtils.readSlot(dragPreviewTask.get("description"), String.class));
        }
        if (dragPreviewTask.has("timing")) {
            // timing is decoded with the Miai.Datetime slot type.
            switchEntity.setTiming(IntentUtils.readSlot(dragPreviewTask.get("timing"), Miai.Datetime.class));
        }
        return switchEntity;
    }

    public static JsonNode write(Switch switchEntity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots are written into the node returned for the entity type rather than a new one, so
        // the result holds both. Only present slots add keys, in the order of the checks below.
        JsonObjectNode createObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(switchEntity.entity_type);
        if (switchEntity.device.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.device.get()), "device");
        }
        if (switchEntity.room.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.room.get()), "room");
        }
        if (switchEntity.is_all_to_operate.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (switchEntity.sub_category.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.sub_category.get()), "sub_category");
        }
        if (switchEntity.service_entity.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.service_entity.get()), "service_entity");
        }
        if (switchEntity.description.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.description.get()), "description");
        }
        if (switchEntity.timing.isPresent()) {
            createObjectNode.setField(IntentUtils.writeSlot((Slot) switchEntity.timing.get()), "timing");
        }
        return createObjectNode;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        // Returns the stored entity type rather than building a new general object, as the
        // slot-less classes do; this is null if no type was ever supplied.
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

    public Switch setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Switch setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * For an instance made with the no-arg constructor, this is the only way to supply the
     * required entity type; t is stored as is, not wrapped in Optional.
     */
    @Required
    public Switch setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Switch setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Switch setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Switch setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Switch setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Switch setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * Gives the same empty slot defaults as the no-arg constructor and also stores the entity
     * type; read builds its instance through this constructor.
     */
    public Switch(T t) {
        Optional optional = Optional.EMPTY;
        this.device = optional;
        this.room = optional;
        this.is_all_to_operate = optional;
        this.sub_category = optional;
        this.service_entity = optional;
        this.description = optional;
        this.timing = optional;
        this.entity_type = t;
    }
}
