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
 * Unlike its siblings, CeilingFan keeps a real entity type, read under the name "CeilingFan".
 * entity() returns that stored value rather than a new general.
 */
public class CeilingFan<T extends EntityType> extends IntentionEntity<T, general> {
    public enum CeilingFanFanLevel {
        /**
         * The name is the whole string "Auto（value=0）", with full-width parentheses, so
         * find("Auto") returns null.
         */
        @JsonEnumDefaultValue Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo");

        private int id;
        private String name;

        CeilingFanFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on name, not on the constant's Java name. Returns null for
         * an unknown name; a null argument also gives null, since equals(null) is false.
         */
        public static CeilingFanFanLevel find(String name) {
            for (CeilingFanFanLevel c : values()) {
                if (c.name.equals(name)) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Same as find, so an unknown name comes back as null rather than throwing.
         */
        public static CeilingFanFanLevel read(String name) {
            return find(name);
        }

        /**
         * Throws NullPointerException for null. Every name is distinct, so read(write(c)) returns
         * c.
         */
        public static String write(CeilingFanFanLevel t) {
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
     * Fan-level target with an optional number and an optional named level; either, both or
     * neither may be set. A node with neither key reads into an instance whose write gives an
     * empty object.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        private Optional<Slot<CeilingFanFanLevel>> name = (Optional<Slot<CeilingFanFanLevel>>) Optional.EMPTY;

        public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel e = new fanLevel();
            if (node.q("number")) {
                e.setNumber(IntentUtils.readSlot(node.o("number"), Miai.Number.class));
            }
            if (node.q("name")) {
                e.setName(IntentUtils.readSlot(node.o("name"), CeilingFanFanLevel.class));
            }

            return e;
        }

        public static JsonObjectNode write(fanLevel e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (e.number.isPresent()) {
                node.A(IntentUtils.writeSlot(e.number.get()), "number");
            }
            if (e.name.isPresent()) {
                node.A(IntentUtils.writeSlot(e.name.get()), "name");
            }

            return node;
        }

        public fanLevel() {
        }

        public Optional<Slot<CeilingFanFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<CeilingFanFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    /**
     * Slot-less marker type: read ignores the node and write always returns an empty object.
     */
    public static class verticalSwing implements EntityType {
        public verticalSwing() {
        }

        public static verticalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            verticalSwing e = new verticalSwing();

            return e;
        }

        public static JsonObjectNode write(verticalSwing e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Slot-less marker type, the same as verticalSwing.
     */
    public static class horizontalSwing implements EntityType {
        public horizontalSwing() {
        }

        public static horizontalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            horizontalSwing e = new horizontalSwing();

            return e;
        }

        public static JsonObjectNode write(horizontalSwing e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Slot-less marker type, the same as verticalSwing.
     */
    public static class __switch implements EntityType {
        public __switch() {
        }

        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch e = new __switch();

            return e;
        }

        public static JsonObjectNode write(__switch e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Every slot of CeilingFan is optional; only entity_type is required.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    @Required
    private T entity_type;

    public CeilingFan() {
    }

    /**
     * Sets only the required entity type; all slots stay EMPTY.
     */
    public CeilingFan(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is resolved first, from the node, the name "CeilingFan" and the caller's
     * entityType. Each optional slot is then set only when node.q reports its key.
     */
    public static CeilingFan read(JsonNode node, Optional<String> entityType) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        CeilingFan e = new CeilingFan(IntentUtils.readEntityType(node, "CeilingFan", entityType));
        if (node.q("device")) {
            e.setDevice(IntentUtils.readSlot(node.o("device"), String.class));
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
        if (node.q("timing")) {
            e.setTiming(IntentUtils.readSlot(node.o("timing"), Miai.Datetime.class));
        }

        return e;
    }

    public static JsonNode write(CeilingFan e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The output starts from the node built for entity_type, so the slots sit alongside that
        // node's own fields. The cast throws ClassCastException if writeEntityType returns any
        // other kind of node.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
        if (e.device.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.device.get()), "device");
        }
        if (e.room.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.room.get()), "room");
        }
        if (e.is_all_to_operate.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (e.sub_category.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.sub_category.get()), "sub_category");
        }
        if (e.service_entity.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.service_entity.get()), "service_entity");
        }
        if (e.description.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.description.get()), "description");
        }
        if (e.timing.isPresent()) {
            node.A(IntentUtils.writeSlot((Slot) e.timing.get()), "timing");
        }
        return node;
    }

    @Override
    public T entity() {
        // This is null on an instance built with the no-argument constructor, until setEntityType
        // is called.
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

    public CeilingFan setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public CeilingFan setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public CeilingFan setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public CeilingFan setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public CeilingFan setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public CeilingFan setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public CeilingFan setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public CeilingFan setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }
}
