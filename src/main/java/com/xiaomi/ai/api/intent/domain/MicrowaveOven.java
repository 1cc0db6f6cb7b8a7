/*
 * Models the MicrowaveOven intent entity: a required entity type, such as leftTime or childLock,
 * plus seven optional slots. Those are device, room, sub_category, service_entity and description
 * as strings, is_all_to_operate as a Boolean, and timing as a Miai.Datetime. read builds the
 * entity through IntentUtils.readEntityType with the domain name "MicrowaveOven", then sets each
 * slot whose key is present. write starts from the entity-type node and adds each slot whose b()
 * check passes. Both passes use the same seven keys in the same order.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MicrowaveOven<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Each JSON key matches its field name, for example is_all_to_operate, while the setters use
     * camel case, such as setIsAllToOperate.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;

    public MicrowaveOven() {
        // Both constructors give all seven optionals the same Optional.b value. write calls b() on
        // every one, so a field left unassigned would throw NullPointerException there. A new slot
        // needs updating in both constructors, read and write.
        Optional empty = Optional.b;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
    }

    /**
     * The entity is constructed before any key is checked, so absent keys keep the constructor's
     * value. For example, a node with only "room" and "timing" calls just setRoom and setTiming.
     */
    public static MicrowaveOven read(JsonNode jsonNode, Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MicrowaveOven entity =
                new MicrowaveOven(IntentUtils.readEntityType(jsonNode, "MicrowaveOven", name));
        // has() is true for a key whose value is JSON null, so that value still goes to readSlot.
        if (jsonNode.has("device")) {
            entity.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
        }

        if (jsonNode.has("room")) {
            entity.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        if (jsonNode.has("is_all_to_operate")) {
            // Only this key is read as a Boolean slot, and "timing" as Miai.Datetime. Each other
            // key uses String.
            entity.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
        }

        if (jsonNode.has("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
        }

        if (jsonNode.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
        }

        if (jsonNode.has("description")) {
            entity.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
        }

        if (jsonNode.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    public static JsonNode write(MicrowaveOven entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast needs writeEntityType to return a JsonObjectNode, or ClassCastException is
        // thrown before any slot is added.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Each slot is added only when its b() returns true. The order is the same as in read.
        if (entity.device.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        }

        if (entity.room.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        }

        if (entity.is_all_to_operate.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        }

        if (entity.sub_category.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        }

        if (entity.service_entity.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        }

        if (entity.description.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        }

        if (entity.timing.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        }

        return jsonNode;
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
     * Each setter wraps its slot with Optional.c and returns this for chaining. Calling one again
     * replaces the earlier slot.
     */
    public MicrowaveOven setDescription(Slot<String> description) {
        this.description = Optional.c(description);
        return this;
    }

    public MicrowaveOven setDevice(Slot<String> device) {
        this.device = Optional.c(device);
        return this;
    }

    @Required
    public MicrowaveOven setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public MicrowaveOven setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.c(isAllToOperate);
        return this;
    }

    public MicrowaveOven setRoom(Slot<String> room) {
        this.room = Optional.c(room);
        return this;
    }

    public MicrowaveOven setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = Optional.c(serviceEntity);
        return this;
    }

    public MicrowaveOven setSubCategory(Slot<String> subCategory) {
        this.sub_category = Optional.c(subCategory);
        return this;
    }

    public MicrowaveOven setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.c(timing);
        return this;
    }

    /**
     * Repeats the seven Optional.b assignments of the no-argument constructor, because this one
     * does not delegate to it, and then stores entityType.
     */
    public MicrowaveOven(T entityType) {
        Optional empty = Optional.b;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
        this.entity_type = entityType;
    }

    /**
     * leftTime and childLock carry no data: read ignores its node, and write returns a new empty
     * object node.
     */
    public static class leftTime implements com.xiaomi.ai.api.intent.EntityType {
        public static leftTime read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new leftTime();
        }

        public static JsonObjectNode write(leftTime et)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class childLock implements com.xiaomi.ai.api.intent.EntityType {
        public static childLock read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new childLock();
        }

        public static JsonObjectNode write(childLock et)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
