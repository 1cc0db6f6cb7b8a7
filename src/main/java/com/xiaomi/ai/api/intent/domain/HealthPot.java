/*
 * Converts the HealthPot intent entity between a Jackson JsonNode tree and a Java object. read
 * resolves the entity type T through IntentUtils.readEntityType with the domain name "HealthPot"
 * and then fills seven optional slots by key. write reverses this and emits only the slots that
 * are present. The nested mode, cooking and leftTime classes are EntityType implementations with
 * their own read and write. mode and cooking each carry one slot typed by the HealthPotMode enum,
 * which maps between its constants and their string names.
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
 * T is the concrete entity type held in entity_type; entity() and getEntityType() both return that
 * same field.
 */
public class HealthPot<T extends EntityType> extends IntentionEntity<T, general> {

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
     * Every slot setter wraps its argument in Optional.of and returns this, so calls chain, e.g.
     * new HealthPot(t).setRoom(r).setTiming(d).
     */
    public HealthPot setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public HealthPot setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * Stores the value as given, without Optional, so passing null leaves the required entity type
     * unset.
     */
    @Required
    public HealthPot setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public HealthPot setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public HealthPot setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public HealthPot setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public HealthPot setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public HealthPot setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Leaves entity_type null, so setEntityType must be called before write, which hands
     * entity_type straight to IntentUtils.writeEntityType.
     */
    public HealthPot() {
        device = Optional.EMPTY;
        room = Optional.EMPTY;
        is_all_to_operate = Optional.EMPTY;
        sub_category = Optional.EMPTY;
        service_entity = Optional.EMPTY;
        description = Optional.EMPTY;
        timing = Optional.EMPTY;
    }

    /**
     * Used by read: starts from the resolved entity type and sets all seven optional slots to
     * empty, so write's isPresent checks run on an Optional rather than on null.
     */
    public HealthPot(T entity) {
        device = Optional.EMPTY;
        room = Optional.EMPTY;
        is_all_to_operate = Optional.EMPTY;
        sub_category = Optional.EMPTY;
        service_entity = Optional.EMPTY;
        description = Optional.EMPTY;
        timing = Optional.EMPTY;
        entity_type = entity;
    }

    /**
     * version is passed only to readEntityType together with the domain name; the readSlot calls
     * take no version.
     */
    public static HealthPot read(JsonNode node, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        HealthPot entity = new HealthPot(IntentUtils.readEntityType(node, "HealthPot", version));

        // Each key is tested with has before get, so a node holding only device yields an instance
        // whose getDevice is present and whose other six slots stay empty.
        if (node.has("device")) {
            entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }

        if (node.has("room")) {
            entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }

        // is_all_to_operate is the only Boolean slot and timing the only Miai.Datetime slot; the
        // other five are String slots.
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

    /**
     * Adds slot entries to the node produced for the entity type, so the slot keys share one
     * object with the entity type's own fields.
     */
    public static JsonNode write(HealthPot entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode for this entity type.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // JsonObjectNode.put takes the value first and the key second; each Optional's contents
        // are cast to the raw Slot type before writeSlot.
        if (entity.device.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        if (entity.room.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        if (entity.is_all_to_operate.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        if (entity.sub_category.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        if (entity.service_entity.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        if (entity.description.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        if (entity.timing.isPresent())
            node.put(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        return node;
    }

    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Required and not wrapped in Optional; read always supplies it through the constructor.
     */
    @Required
    private T entity_type;

    /**
     * Holds a HealthPotMode slot under the key name; cooking below holds the same enum type under
     * the key mode, so only the JSON key differs.
     */
    public static class mode implements EntityType {

        public Optional<Slot<HealthPotMode>> getName() {
            return name;
        }

        public mode setName(Slot<HealthPotMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();

            // readSlot is given HealthPotMode.class as the slot's value type; without a name key
            // the slot stays Optional.EMPTY.
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), HealthPotMode.class));
            }

            return entity;
        }

        public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only a present name is written, so a mode with no name serialises to an empty
            // object.
            if (entity.name.isPresent())
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            return node;
        }

        private Optional<Slot<HealthPotMode>> name = Optional.EMPTY;

    }

    /**
     * Holds one optional HealthPotMode slot under the key mode, initialised to Optional.EMPTY at
     * declaration.
     */
    public static class cooking implements EntityType {

        public Optional<Slot<HealthPotMode>> getMode() {
            return mode;
        }

        public cooking setMode(Slot<HealthPotMode> mode) {
            this.mode = Optional.of(mode);
            return this;
        }

        public static cooking read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cooking entity = new cooking();

            // Without a mode key the slot stays empty and write then returns an empty object.
            if (node.has("mode")) {
                entity.setMode(IntentUtils.readSlot(node.get("mode"), HealthPotMode.class));
            }

            return entity;
        }

        public static JsonObjectNode write(cooking entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.mode.isPresent())
                node.put(IntentUtils.writeSlot(entity.mode.get()), "mode");
            return node;
        }

        private Optional<Slot<HealthPotMode>> mode = Optional.EMPTY;

    }

    /**
     * Carries no slots: read ignores the node and write returns a new empty object node from
     * IntentUtils.objectMapper.
     */
    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime entity = new leftTime();
            return entity;
        }

        public static JsonObjectNode write(leftTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Has a single constant, KeepWarm; its stored name field, not the Java constant name, is what
     * find matches and write emits.
     */
    public enum HealthPotMode {

        @JsonEnumDefaultValue KeepWarm(1, "KeepWarm");

        /**
         * Scans values() and compares with String.equals, so matching is exact and case-sensitive:
         * find("KeepWarm") returns KeepWarm, while find("keepwarm") or find(null) returns null.
         */
        public static HealthPotMode find(String name) {
            for (HealthPotMode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns null rather than throwing when the string matches no constant, so callers must
         * check the result.
         */
        public static HealthPotMode read(String value) {
            return HealthPotMode.find(value);
        }

        public String getName() {
            return name;
        }

        /**
         * Calls getName on value, so value must be non-null; write(KeepWarm) returns "KeepWarm".
         */
        public static String write(HealthPotMode value) {
            return value.getName();
        }

        private int id;

        private String name;

        /**
         * Stores id and name as given; for KeepWarm these are 1 and "KeepWarm".
         */
        HealthPotMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

    }

}
