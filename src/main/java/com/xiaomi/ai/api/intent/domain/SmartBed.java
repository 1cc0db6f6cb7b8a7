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
 * Intent entity for a smart bed. Unlike SmartHome and SmartDevice, it stores its entity type T and
 * writes it with the slots. Every slot is optional and starts EMPTY. read() fills only the slots
 * it finds, and write() emits only the present ones.
 */
public class SmartBed<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Ids run 1..3 in declaration order, and each name string equals its constant name, e.g.
     * find("Medium") gives Medium, whose id is 2.
     */
    public static enum SmartBedHardness {
        /**
         * Jackson uses Soft only for unknown values, and only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is on. find() and read() below never fall
         * back to it.
         */
        @JsonEnumDefaultValue
        Soft(1, "Soft"),
        Medium(2, "Medium"),
        Hard(3, "Hard"),
        ;

        private int id;

        private String name;

        private SmartBedHardness(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match on the name string. Returns null when nothing matches, which
         * includes a null argument, since equals(null) is false.
         */
        public static SmartBedHardness find(String name) {
            for (SmartBedHardness item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Same result as find(): an unknown or null value gives null, not Soft.
         */
        public static SmartBedHardness read(String value) {
            return find(value);
        }

        /**
         * item must not be null. For any constant, read(write(x)) returns x.
         */
        public static String write(SmartBedHardness item) {
            return item.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Ids run 1..8 in declaration order, e.g. ZeroGravity is 3 and Yoga is 8. Names equal the
     * constant names.
     */
    public static enum SmartBedMode {
        /**
         * Reading is Jackson's fallback for unknown values when that feature is enabled. find()
         * and read() still return null instead.
         */
        @JsonEnumDefaultValue
        Reading(1, "Reading"),
        Tv(2, "Tv"),
        ZeroGravity(3, "ZeroGravity"),
        LieFlat(4, "LieFlat"),
        AntiSnoring(5, "AntiSnoring"),
        Idle(6, "Idle"),
        Smart(7, "Smart"),
        Yoga(8, "Yoga"),
        ;

        private int id;

        private String name;

        private SmartBedMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive lookup. A miss or null input returns null.
         */
        public static SmartBedMode find(String name) {
            for (SmartBedMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        public static SmartBedMode read(String value) {
            return find(value);
        }

        public static String write(SmartBedMode item) {
            return item.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Carries at most one numeric slot under the key "value". With no value set, write() gives an
     * empty object.
     */
    public static class backrestAngle implements EntityType {

        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        /**
         * A missing "value" key leaves the slot EMPTY rather than failing.
         */
        public static backrestAngle read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            backrestAngle e = new backrestAngle();
            if (node.q("value")) {
                e.setValue(IntentUtils.readSlot(node.o("value"), Miai.Number.class));
            }
            return e;
        }

        /**
         * An EMPTY slot writes no "value" key, so reading the output back keeps it EMPTY.
         */
        public static JsonObjectNode write(backrestAngle e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (e.value.isPresent()) {
                node.put(IntentUtils.writeSlot(e.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * No setter returns the slot to EMPTY. Once set, it can only be replaced.
         */
        public backrestAngle setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Has no slots. read() ignores the node entirely, and write() always yields an empty object.
     */
    public static class childLock implements EntityType {

        public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock e = new childLock();
            return e;
        }

        public static JsonObjectNode write(childLock e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Holds an optional "name" slot whose value is a SmartBedHardness.
     */
    public static class hardness implements EntityType {

        private Optional<Slot<SmartBedHardness>> name = Optional.EMPTY;

        public static hardness read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            hardness e = new hardness();
            if (node.q("name")) {
                // The slot content is converted to SmartBedHardness, whose read() maps unknown
                // strings to null.
                e.setName(IntentUtils.readSlot(node.o("name"), SmartBedHardness.class));
            }
            return e;
        }

        public static JsonObjectNode write(hardness e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (e.name.isPresent()) {
                node.put(IntentUtils.writeSlot(e.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<SmartBedHardness>> getName() {
            return this.name;
        }

        public hardness setName(Slot<SmartBedHardness> name) {
            this.name = Optional.of(name);
            return this;
        }

    }

    /**
     * Same shape and rules as backrestAngle: one optional numeric "value" slot.
     */
    public static class legRestAngle implements EntityType {

        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public static legRestAngle read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            legRestAngle e = new legRestAngle();
            if (node.q("value")) {
                e.setValue(IntentUtils.readSlot(node.o("value"), Miai.Number.class));
            }
            return e;
        }

        public static JsonObjectNode write(legRestAngle e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (e.value.isPresent()) {
                node.put(IntentUtils.writeSlot(e.value.get()), "value");
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public legRestAngle setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Holds an optional "name" slot whose value is a SmartBedMode.
     */
    public static class mode implements EntityType {

        private Optional<Slot<SmartBedMode>> name = Optional.EMPTY;

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode e = new mode();
            if (node.q("name")) {
                e.setName(IntentUtils.readSlot(node.o("name"), SmartBedMode.class));
            }
            return e;
        }

        public static JsonObjectNode write(mode e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (e.name.isPresent()) {
                node.put(IntentUtils.writeSlot(e.name.get()), "name");
            }
            return node;
        }

        public Optional<Slot<SmartBedMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<SmartBedMode> name) {
            this.name = Optional.of(name);
            return this;
        }

    }

    /**
     * Reads the entity type first, under the name "SmartBed" with judge. Each slot is then copied
     * only if its key exists, so absent keys stay EMPTY.
     */
    public static SmartBed read(JsonNode node, Optional<String> judge) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SmartBed e = new SmartBed(IntentUtils.readEntityType(node, "SmartBed", judge));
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

    /**
     * The output holds the entity-type fields plus every present slot. Absent slots produce no
     * key.
     */
    public static JsonNode write(SmartBed e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Slots are added onto the entity-type node, so writeEntityType must return a
        // JsonObjectNode, or this cast throws.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
        if (e.device.isPresent()) {
            // e is a raw SmartBed, so get() yields Object. The cast to Slot is needed to call
            // writeSlot.
            node.put(IntentUtils.writeSlot((Slot) e.device.get()), "device");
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
        if (e.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) e.timing.get()), "timing");
        }
        return node;
    }

    /**
     * Every slot starts EMPTY, never null, so getters can be called before or without read().
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;
    /**
     * Must be set before write(), which passes it straight to writeEntityType.
     */
    @Required
    private T entity_type;

    public SmartBed(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null. Call setEntityType before write() or entity().
     */
    public SmartBed() {
    }

    /**
     * Returns the stored type, which is null if the no-arg constructor was used and nothing was
     * set.
     */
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

    public SmartBed setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public SmartBed setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public SmartBed setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public SmartBed setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public SmartBed setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public SmartBed setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public SmartBed setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public SmartBed setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

}
