package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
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
 * Entity with nine optional slots and no stored entity type.
 */
public class SmartHome<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Has no slots. read() ignores the node, and write() always returns an empty object.
     */
    public static class auth implements EntityType {

        public static auth read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            auth e = new auth();
            return e;
        }

        public static JsonObjectNode write(auth e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * judge is not used, and no entity type is read. Each slot is set only when its key exists, so
     * missing keys stay EMPTY.
     */
    public static SmartHome read(JsonNode node, Optional<String> judge) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SmartHome e = new SmartHome();
        if (node.q("device")) {
            e.setDevice(IntentUtils.readSlot(node.o("device"), String.class));
        }
        if (node.q("category")) {
            e.setCategory(IntentUtils.readSlot(node.o("category"), String.class));
        }
        if (node.q("room")) {
            e.setRoom(IntentUtils.readSlot(node.o("room"), String.class));
        }
        if (node.q("is_all_to_operate")) {
            e.setIsAllToOperate(IntentUtils.readSlot(node.o("is_all_to_operate"), Boolean.class));
        }
        if (node.q("sub_category")) {
            e.setSubCategory(IntentUtils.readSlot(node.o("sub_category"), String.class));
        }
        if (node.q("service_entity")) {
            e.setServiceEntity(IntentUtils.readSlot(node.o("service_entity"), String.class));
        }
        if (node.q("description")) {
            e.setDescription(IntentUtils.readSlot(node.o("description"), String.class));
        }
        if (node.q("action")) {
            e.setAction(IntentUtils.readSlot(node.o("action"), String.class));
        }
        if (node.q("timing")) {
            e.setTiming(IntentUtils.readSlot(node.o("timing"), Miai.Datetime.class));
        }
        return e;
    }

    /**
     * Starts from a plain empty object, so the output has slot keys only, and only for present
     * slots.
     */
    public static JsonNode write(SmartHome e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (e.device.isPresent()) {
            // e is raw, so get() returns Object. The cast lets writeSlot accept it.
            node.put(IntentUtils.writeSlot((Slot) e.device.get()), "device");
        }
        if (e.category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.category.get()), "category");
        }
        if (e.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.room.get()), "room");
        }
        if (e.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (e.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.sub_category.get()), "sub_category");
        }
        if (e.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.service_entity.get()), "service_entity");
        }
        if (e.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.description.get()), "description");
        }
        if (e.action.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.action.get()), "action");
        }
        if (e.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.timing.get()), "timing");
        }
        return node;
    }

    /**
     * All slots default to EMPTY, never null. Setters can replace a slot but cannot clear it.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> category = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<String>> action = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * Returns a new general on each call via an unchecked cast to T. Nothing is stored.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getAction() {
        return this.action;
    }

    public Optional<Slot<String>> getCategory() {
        return this.category;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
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

    public SmartHome setAction(Slot<String> action) {
        this.action = Optional.of(action);
        return this;
    }

    public SmartHome setCategory(Slot<String> category) {
        this.category = Optional.of(category);
        return this;
    }

    public SmartHome setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public SmartHome setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public SmartHome setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public SmartHome setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public SmartHome setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public SmartHome setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public SmartHome setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

}
