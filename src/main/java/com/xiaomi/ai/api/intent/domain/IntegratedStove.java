/*
 * Maps an integrated stove intent entity between a Jackson JsonNode and a typed object with seven
 * optional slots and a required entity type of type T. read derives the entity type via
 * IntentUtils.readEntityType and then copies each present slot key through IntentUtils.readSlot.
 * write starts from IntentUtils.writeEntityType and appends each present slot under the same key.
 * The nested fanLevel type holds a numeric level, a named level, or both, and the
 * IntegratedStoveFanLevel enum turns level names into constants and back.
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
 * 集成灶
 */
public class IntegratedStove<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type for a fan level that may carry a numeric slot, a named slot from
     * IntegratedStoveFanLevel, both, or neither; the two are read and written independently, so
     * nothing forces them to agree.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>> number = com.xiaomi.common.Optional.EMPTY;
        private Optional<Slot<IntegratedStoveFanLevel>> name = com.xiaomi.common.Optional.EMPTY;

        public fanLevel() {
        }

        /**
         * Each key is optional: a node with only name, for example, yields a fanLevel whose number
         * stays EMPTY and is left out again by write.
         */
        static public fanLevel read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (node.has("number")) {
                entity.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), IntegratedStoveFanLevel.class));
            }
            return entity;
        }

        /**
         * Starts from a fresh empty object rather than an entity-type node, so the output holds
         * only those of the number and name keys that are present.
         */
        static public JsonObjectNode write(fanLevel entity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.number.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.number.get()), "number");
            }
            if (entity.name.isPresent()) {
                node.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<IntegratedStoveFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<IntegratedStoveFanLevel> v) {
            name = com.xiaomi.common.Optional.of(v);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> v) {
            number = com.xiaomi.common.Optional.of(v);
            return this;
        }
    }

    /**
     * Named fan levels, each pairing a numeric id with the exact string that find matches and
     * write returns.
     */
    public enum IntegratedStoveFanLevel {
        /**
         * JsonEnumDefaultValue makes Low the fallback Jackson uses for an unknown string when the
         * mapper enables reading unknown enum values as the default; find below does not apply
         * this fallback.
         */
        @JsonEnumDefaultValue Low(0, "Low"),
        High(1, "High");

        private int id;
        private String name;

        IntegratedStoveFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans the constants in declaration order and returns the first whose name equals the
         * argument exactly, or null when none does. Matching is case-sensitive, so "High" gives
         * High while "high" gives null; a null argument also gives null, since equals is called on
         * the stored name.
         */
        public static IntegratedStoveFanLevel find(String name) {
            IntegratedStoveFanLevel result = null;
            IntegratedStoveFanLevel[] items = IntegratedStoveFanLevel.values();
            for (IntegratedStoveFanLevel item : items) {
                if (item.name.equals(name)) {
                    result = item;
                    break;
                }
            }
            return result;
        }

        /**
         * Delegates to find, so an unmatched string yields null rather than an exception or the
         * Low default.
         */
        public static IntegratedStoveFanLevel read(String s) {
            return IntegratedStoveFanLevel.find(s);
        }

        /**
         * Returns the stored name, so write(read(s)) gives back s for each s that matches; e must
         * not be null.
         */
        public static String write(IntegratedStoveFanLevel e) {
            return e.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each slot starts as the shared EMPTY optional and becomes present only through its setter;
     * write omits any slot still EMPTY.
     */
    private Optional<Slot<String>> device = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> room = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> sub_category = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> service_entity = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<String>> description = com.xiaomi.common.Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = com.xiaomi.common.Optional.EMPTY;

    /**
     * Filled by the one-argument constructor that read uses; the no-argument constructor leaves it
     * null until setEntityType is called.
     */
    @Required
    private T entity_type;

    public IntegratedStove() {
    }

    /**
     * The entity type is read first to construct the object, then each slot key present in the
     * node is read and set. A key holding JSON null still passes has, so readSlot receives a
     * NullNode for it.
     */
    static public IntegratedStove read(JsonNode node, Optional<String> name)
            throws JsonProcessingException, InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        IntegratedStove entity = new IntegratedStove(IntentUtils.readEntityType(node, "IntegratedStove", name));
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

    static public JsonNode write(IntegratedStove entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // Casts the entity type node to JsonObjectNode so slots can be added to it; set here takes
        // the value first and the key second.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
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
     * Setters replace any earlier value with a present Optional and return this for chaining.
     */
    public IntegratedStove setDescription(Slot<String> v) {
        description = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove setDevice(Slot<String> v) {
        device = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public
    @Required
    IntegratedStove setEntityType(T v) {
        entity_type = v;
        return this;
    }

    public IntegratedStove setIsAllToOperate(Slot<Boolean> v) {
        is_all_to_operate = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove setRoom(Slot<String> v) {
        room = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove setServiceEntity(Slot<String> v) {
        service_entity = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove setSubCategory(Slot<String> v) {
        sub_category = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove setTiming(Slot<Miai.Datetime> v) {
        timing = com.xiaomi.common.Optional.of(v);
        return this;
    }

    public IntegratedStove(T entity_type) {
        this.entity_type = entity_type;
    }
}
