/*
 * Models the fridge control intent: a Fridge holds a required entity type and the same seven
 * optional slots as the other device entities. Static read fills those slots from JSON keys that
 * are present, and static write emits only the slots that are present, on top of the node built
 * for the entity type. All optional fields start EMPTY from instance initializers and are switched
 * on by fluent setters. The nested entity types __switch, temperature and mode have their own read
 * and write, and mode takes its values from the FridgeMode enum.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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
 * 冰箱控制
 */
public class Fridge<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Like the fields below it, this is EMPTY until its setter runs. That lets write test
     * isPresent without a null check.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    /**
     * The no-argument constructor leaves this null. Only the one-argument constructor or
     * setEntityType assigns it.
     */
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    public Fridge() {
    }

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
     * Setters wrap the slot in a present Optional and return this. A second call on the same
     * setter replaces the earlier slot.
     */
    public Fridge setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Fridge setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @Required
    public Fridge setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Fridge setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Fridge setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Fridge setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Fridge setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Fridge setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * Instance initializers run before this body, so the optional slots are already EMPTY here.
     */
    public Fridge(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 冰箱模式
     */
    public enum FridgeMode {
        /**
         * 无模式
         */
        @JsonEnumDefaultValue None(0, "None"),

        /**
         * 假日模式
         */
        Holiday(1, "Holiday"),

        /**
         * 智能模式
         */
        Smart(2, "Smart"),

        /**
         * 速冷模式
         */
        QuickCooling(3, "QuickCooling"),

        /**
         * 速冻模式
         */
        QuickFrozen(4, "QuickFrozen");

        /**
         * id runs from 0 for None to 4 for QuickFrozen and is exposed only through getId. find,
         * read and write match on name.
         */
        private int id;
        private String name;

        FridgeMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Case-sensitive match on the constant names: find("Holiday") returns Holiday, but
         * find("holiday") or any unknown string returns null. The JsonEnumDefaultValue mark on
         * None is not applied by this lookup.
         */
        static public FridgeMode find(String name){
            for(FridgeMode enumValue : FridgeMode.values()) {
                if (enumValue.name.equals(name)) {
                    return enumValue;
                }
            }
            return null;
        }

        static public FridgeMode read(String value) {
            return find(value);
        }
        /**
         * Gives back the wire name, for example "QuickCooling". A null argument throws
         * NullPointerException.
         */
        static public String write(FridgeMode t) {
            return t.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Has no fields, so read ignores its node and write always returns an empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Fridge.__switch slotType = new Fridge.__switch();
            return slotType;
        }

        public static JsonObjectNode write(Fridge.__switch value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class temperature implements EntityType {
        private Optional<Slot<Miai.Number>> value;

        /**
         * The "value" key is parsed as a Miai.Number slot. A missing key leaves value EMPTY.
         */
        public static Fridge.temperature read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Fridge.temperature slotType = new Fridge.temperature();
            if (node.has("value")) {
                slotType.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return slotType;
        }

        public static JsonObjectNode write(Fridge.temperature value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Writes "value" only when present. An empty temperature becomes {}.
            if (value.value.isPresent()) {
                node.set(IntentUtils.writeSlot(value.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public Fridge.temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        { this.value = Optional.EMPTY; }
    }

    public static class mode implements EntityType {
        /**
         * Unlike FootBath.mode, which uses "name", this slot lives under the key "value".
         */
        private Optional<Slot<Fridge.FridgeMode>> value;

        public static Fridge.mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Fridge.mode slotType = new Fridge.mode();
            if (node.has("value")) {
                // Parsed with FridgeMode as the value class, so the enum's read and find decide
                // the constant.
                slotType.setValue(IntentUtils.readSlot(node.get("value"), Fridge.FridgeMode.class));
            }
            return slotType;
        }

        public static JsonObjectNode write(Fridge.mode value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (value.value.isPresent()) {
                node.set(IntentUtils.writeSlot(value.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Fridge.FridgeMode>> getValue() {
            return value;
        }

        public Fridge.mode setValue(Slot<Fridge.FridgeMode> value) {
            this.value = Optional.of(value);
            return this;
        }

        { this.value = Optional.EMPTY; }
    }

    { this.device = Optional.EMPTY; }

    { this.room = Optional.EMPTY; }

    { this.is_all_to_operate = Optional.EMPTY; }

    { this.sub_category = Optional.EMPTY; }

    { this.service_entity = Optional.EMPTY; }

    { this.description = Optional.EMPTY; }

    { this.timing = Optional.EMPTY; }

    /**
     * The entity type is read first from the whole node with the type name "Fridge". Then the
     * seven keys are tested one by one. For example, {"device": ..., "is_all_to_operate": ...}
     * sets those two and leaves the other five EMPTY. No other keys are checked here.
     */
    public static Fridge read(JsonNode node, Optional<String> path) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Fridge T = new Fridge(IntentUtils.readEntityType(node, "Fridge", path));
        if (node.has("device")) {
            T.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            T.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            // Read as a Boolean slot. The other four plain-text keys use String, and timing uses
            // Miai.Datetime.
            T.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            T.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            T.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            T.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            T.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return T;
    }

    public static JsonNode write(Fridge value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returned a JsonObjectNode and throws ClassCastException
        // otherwise. The present slots are then added onto that same node.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // The raw Slot cast drops the type argument. Keys match those read uses, so a read
            // followed by write keeps every slot key that was present.
            node.set(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }
        return node;
    }
}
