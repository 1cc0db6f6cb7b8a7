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
 * Device intent with seven optional slots and one required entity type. Optional slots stay
 * Optional.EMPTY until a setter runs, so write emits only slots that were set or read.
 */
public class PressureCooker<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    @Required
    private T entity_type;

    /**
     * Starting every optional field at EMPTY keeps the isPresent checks in write from meeting a
     * null field. This constructor leaves entity_type unset.
     */
    public PressureCooker() {
        Optional empty = Optional.EMPTY;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
    }

    public static PressureCooker read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is read first and passed to the constructor, which resets every optional
        // slot to EMPTY. Each block below then fills one slot only when the guard for its key
        // passes.
        PressureCooker entity = new PressureCooker(IntentUtils.readEntityType(json, "PressureCooker", parentName));
        if (json.q("device")) {
            entity.setDevice(IntentUtils.readSlot(json.o("device"), String.class));
        }

        if (json.q("room")) {
            entity.setRoom(IntentUtils.readSlot(json.o("room"), String.class));
        }

        if (json.q("is_all_to_operate")) {
            entity.setIsAllToOperate(IntentUtils.readSlot(json.o("is_all_to_operate"), Boolean.class));
        }

        if (json.q("sub_category")) {
            entity.setSubCategory(IntentUtils.readSlot(json.o("sub_category"), String.class));
        }

        if (json.q("service_entity")) {
            entity.setServiceEntity(IntentUtils.readSlot(json.o("service_entity"), String.class));
        }

        if (json.q("description")) {
            entity.setDescription(IntentUtils.readSlot(json.o("description"), String.class));
        }

        if (json.q("timing")) {
            // timing is the only slot read as Miai.Datetime rather than String or Boolean.
            entity.setTiming(IntentUtils.readSlot(json.o("timing"), Miai.Datetime.class));
        }

        return entity;
    }

    public static JsonNode write(PressureCooker entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        // Slot keys are added onto the entity type's own node, so both share one object. The cast
        // throws ClassCastException if that node is not an object node.
        json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }

        if (entity.room.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }

        if (entity.is_all_to_operate.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (entity.sub_category.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }

        if (entity.service_entity.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }

        if (entity.description.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }

        if (entity.timing.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }

        return json;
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

    public PressureCooker setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public PressureCooker setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @Required
    public PressureCooker setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public PressureCooker setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public PressureCooker setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public PressureCooker setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public PressureCooker setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public PressureCooker setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * Same EMPTY defaults as the no-arg constructor, plus the entity type. read relies on this so
     * that absent keys stay EMPTY.
     */
    public PressureCooker(T entity_type) {
        Optional empty = Optional.EMPTY;
        this.device = empty;
        this.room = empty;
        this.is_all_to_operate = empty;
        this.sub_category = empty;
        this.service_entity = empty;
        this.description = empty;
        this.timing = empty;
        this.entity_type = entity_type;
    }

    /**
     * Entity type with one optional mode slot; an empty object is written when mode is unset.
     */
    public static class cooking implements EntityType {
        private Optional<Slot<PressureCookMode>> mode;

        public cooking() {
            this.mode = (Optional<Slot<PressureCookMode>>) Optional.EMPTY;
        }

        public static cooking read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cooking entity_type = new cooking();
            if (json.q("mode")) {
                entity_type.setMode(IntentUtils.readSlot(json.o("mode"), PressureCookMode.class));
            }

            return entity_type;
        }

        public static JsonObjectNode write(cooking entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json;
            json = IntentUtils.objectMapper.createObjectNode();
            if (entity.mode.isPresent()) {
                json.putField(IntentUtils.writeSlot((Slot) entity.mode.get()), "mode");
            }

            return json;
        }

        public Optional<Slot<PressureCookMode>> getMode() {
            return this.mode;
        }

        public cooking setMode(Slot<PressureCookMode> value) {
            this.mode = Optional.of(value);
            return this;
        }
    }

    /**
     * Stateless entity type: read ignores its input and write always returns an empty object.
     */
    public static class leftTime implements EntityType {
        public static leftTime read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new leftTime();
        }

        public static JsonObjectNode write(leftTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json;
            json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    /**
     * Same shape as cooking, but the slot key is "name" rather than "mode".
     */
    public static class mode implements EntityType {
        private Optional<Slot<PressureCookMode>> name;

        public mode() {
            this.name = (Optional<Slot<PressureCookMode>>) Optional.EMPTY;
        }

        public static mode read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity_type = new mode();
            if (json.q("name")) {
                entity_type.setName(IntentUtils.readSlot(json.o("name"), PressureCookMode.class));
            }

            return entity_type;
        }

        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json;
            json = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                json.putField(IntentUtils.writeSlot((Slot) entity.name.get()), "name");
            }

            return json;
        }

        public Optional<Slot<PressureCookMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<PressureCookMode> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * Ids run from 1 to 11 in declaration order, and each name equals its constant name. The id is
     * not the ordinal: Soup has ordinal 8 but id 9.
     */
    public enum PressureCookMode {
        /**
         * Jackson maps unrecognised values to this constant only when the mapper enables
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE. find below does not fall back to it.
         */
        @JsonEnumDefaultValue
        MultigrainPorridge(1, "MultigrainPorridge"),
        RedMeat(2, "RedMeat"),
        Poultry(3, "Poultry"),
        Beans(4, "Beans"),
        Tendons(5, "Tendons"),
        LowTemperature(6, "LowTemperature"),
        OpenLid(7, "OpenLid"),
        ReheatRice(8, "ReheatRice"),
        Soup(9, "Soup"),
        KeepWarm(10, "KeepWarm"),
        Reheat(11, "Reheat");

        private int id;
        private String name;

        PressureCookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        //将 String 的单位值为转换为 PressureCookMode，若找不到则返回 null
        public static PressureCookMode find(String name) {
            // The match is exact and case-sensitive, so "soup" yields null. A null name also
            // yields null, because equals(null) is false.
            PressureCookMode[] units = PressureCookMode.values();
            for (PressureCookMode unit : units) {
                if (unit.name.equals(name)) {
                    return unit;
                }
            }
            return null;
        }

        /**
         * Unknown names give null rather than the default constant, so callers must handle null.
         */
        public static PressureCookMode read(String name) {
            return find(name);
        }

        /**
         * A null unit throws NullPointerException here.
         */
        public static String write(PressureCookMode unit) {
            return unit.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
