/*
 * Models the fan intent as an entity type T, drawn from the nested classes, plus seven optional
 * slots, and converts it to and from JSON. The static read builds the entity type through
 * IntentUtils.readEntityType with the name "Fan" and the provider, then copies each slot key it
 * finds in the node. write goes the other way: it starts from the entity type's own object node
 * and adds each present slot under the same key read uses. Every slot field holds the shared
 * Optional.EMPTY until a setter replaces it, so read and write agree on which keys exist. The
 * nested entity types and the two enums follow the same static read/write pattern on a smaller
 * scale.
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
 * 风扇
 */
public class Fan<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each slot is optional, and a field that was never set holds Optional.EMPTY rather than null,
     * so write can test isPresent without any null check.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;

    public Fan() {
        // The raw Optional.EMPTY goes to all seven differently typed fields through one raw local,
        // so no field needs its own cast and one shared empty instance serves them all.
        Optional empty = Optional.EMPTY;
        device = empty;
        room = empty;
        is_all_to_operate = empty;
        sub_category = empty;
        service_entity = empty;
        description = empty;
        timing = empty;
    }

    /**
     * Reads the entity type first, because the Fan constructor needs it, then reads each slot only
     * when its key is present. For example, a node that has only "room" and "timing" gives a Fan
     * whose device, is_all_to_operate, sub_category, service_entity and description stay at
     * Optional.EMPTY.
     */
    public static Fan read(JsonNode node, Optional<String> provider) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Fan is used raw here, so the result of readEntityType becomes the entity type without a
        // compile-time check against T.
        Fan fan = new Fan(IntentUtils.readEntityType(node, "Fan", provider));
        if (node.has("device")) {
            fan.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            fan.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        // is_all_to_operate is the only slot decoded as Boolean; timing is decoded as
        // Miai.Datetime and every other slot as String.
        if (node.has("is_all_to_operate")) {
            fan.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            fan.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            fan.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            fan.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            fan.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return fan;
    }

    /**
     * Mirrors read: it starts from the object node built for entity_type and adds each present
     * slot under the same key read looks for, so empty slots produce no key at all. The cast
     * assumes writeEntityType returns a JsonObjectNode for this entity type.
     */
    public static JsonNode write(Fan fan) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode sNode = (JsonObjectNode) IntentUtils.writeEntityType(fan.entity_type);
        // The parameter is a raw Fan, so get() returns Object and each slot must be cast back to
        // its Slot type; JsonObjectNode.set takes the value first and the key second.
        if (fan.device.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<String>) fan.device.get()), "device");
        }
        if (fan.room.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<String>) fan.room.get()), "room");
        }
        if (fan.is_all_to_operate.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<Boolean>) fan.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (fan.sub_category.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<String>) fan.sub_category.get()), "sub_category");
        }
        if (fan.service_entity.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<String>) fan.service_entity.get()), "service_entity");
        }
        if (fan.description.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<String>) fan.description.get()), "description");
        }
        if (fan.timing.isPresent()) {
            sNode.set(IntentUtils.writeSlot((Slot<Miai.Datetime>) fan.timing.get()), "timing");
        }
        return sNode;
    }

    /**
     * Entity types with no slots, like this one, ignore the node in read and write an empty
     * object, so only the chosen class itself carries meaning.
     */
    public static class alarm implements EntityType {

        public static alarm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new alarm();
        }

        public static JsonObjectNode write(alarm entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class childLock implements EntityType {

        public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new childLock();
        }

        public static JsonObjectNode write(childLock entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type with two optional slots: a Miai.Number under "number" and a FanFanLevel under
     * "name". Either, both or neither may be present.
     */
    public static class fanLevel implements EntityType {

        private Optional<Slot<Miai.Number>> number;
        private Optional<Slot<FanFanLevel>> name;

        public fanLevel() {
            number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
            name = (Optional<Slot<FanFanLevel>>) Optional.EMPTY;
        }

        /**
         * Follows the same pattern as Fan.read: a missing key leaves its slot at Optional.EMPTY,
         * so an empty node gives a fanLevel with no slots, and write turns that back into an empty
         * object.
         */
        public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (node.has("number")) {
                entity.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), FanFanLevel.class));
            }
            return entity;
        }

        public static JsonObjectNode write(fanLevel entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode sNode = IntentUtils.objectMapper.createObjectNode();
            if (entityType.number.isPresent()) {
                sNode.set(IntentUtils.writeSlot((Slot<Miai.Number>) entityType.number.get()), "number");
            }
            if (entityType.name.isPresent()) {
                sNode.set(IntentUtils.writeSlot((Slot<FanFanLevel>) entityType.name.get()), "name");
            }
            return sNode;
        }

        public Optional<Slot<FanFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<FanFanLevel> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> slot) {
            this.number = Optional.of(slot);
            return this;
        }
    }

    public static class horizontalSwing implements EntityType {

        public static horizontalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new horizontalSwing();
        }

        public static JsonObjectNode write(horizontalSwing entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type with a single optional FanMode slot under "name". An empty node reads to an
     * empty mode, which writes back as an empty object.
     */
    public static class mode implements EntityType {

        private Optional<Slot<FanMode>> name;

        public mode() {
            name = (Optional<Slot<FanMode>>) Optional.EMPTY;
        }

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), FanMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(mode entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode sNode = IntentUtils.objectMapper.createObjectNode();
            if (entityType.name.isPresent()) {
                sNode.set(IntentUtils.writeSlot((Slot<FanMode>) entityType.name.get()), "name");
            }
            return sNode;
        }

        public Optional<Slot<FanMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<FanMode> slot) {
            this.name = Optional.of(slot);
            return this;
        }
    }

    public static class verticalSwing implements EntityType {

        public static verticalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new verticalSwing();
        }

        public static JsonObjectNode write(verticalSwing entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class windDirection implements EntityType {

        public static windDirection read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new windDirection();
        }

        public static JsonObjectNode write(windDirection entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class __switch implements EntityType {

        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Returns the same value as getEntityType, through the IntentionEntity override.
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

    /**
     * The slot setters wrap their argument with Optional.of and return this so calls can be
     * chained, as read does after construction.
     */
    public Fan setDescription(Slot<String> slot) {
        this.description = Optional.of(slot);
        return this;
    }

    public Fan setDevice(Slot<String> slot) {
        this.device = Optional.of(slot);
        return this;
    }

    /**
     * Unlike the slot setters, this stores the value as given, without Optional wrapping, so
     * passing null leaves the entity type unset.
     */
    @Required
    public Fan setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Fan setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Fan setRoom(Slot<String> slot) {
        this.room = Optional.of(slot);
        return this;
    }

    public Fan setServiceEntity(Slot<String> slot) {
        this.service_entity = Optional.of(slot);
        return this;
    }

    public Fan setSubCategory(Slot<String> slot) {
        this.sub_category = Optional.of(slot);
        return this;
    }

    public Fan setTiming(Slot<Miai.Datetime> slot) {
        this.timing = Optional.of(slot);
        return this;
    }

    /**
     * The constructor that read uses: it empties all seven slots the same way the no-argument
     * constructor does, then stores the entity type.
     */
    public Fan(T entityType) {
        Optional empty = Optional.EMPTY;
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
     * Each constant pairs an id with a name string, and find matches input against that string
     * exactly.
     */
    public enum FanFanLevel {
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo");

        private int id;
        private String name;

        FanFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and compares the stored name, case-sensitively. find("High")
         * returns High, while find("high") or find(null) returns null because no name equals
         * either.
         */
        public static FanFanLevel find(String str) {
            for (FanFanLevel type : values()) {
                if (type.name.equals(str)) {
                    return type;
                }
            }
            return null;
        }

        public static FanFanLevel read(String str) {
            return find(str);
        }

        /**
         * Returns the name string, so read(write(x)) gives back x for every constant; a null
         * argument throws NullPointerException.
         */
        public static String write(FanFanLevel type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Ids start at 1 here, unlike FanFanLevel, and each name equals its constant's name, so
     * find("Sleep") returns Sleep.
     */
    public enum FanMode {
        /**
         * Basic is Jackson's fallback for unknown values under the same conditions as in
         * FanFanLevel, but find still returns null for an unknown string.
         */
        @JsonEnumDefaultValue
        Basic(1, "Basic"),
        NaturalWind(2, "NaturalWind"),
        StraightWind(3, "StraightWind"),
        EnergySaving(4, "EnergySaving"),
        None(5, "None"),
        Sleep(6, "Sleep"),
        Strong(7, "Strong"),
        Baby(8, "Baby");

        private int id;
        private String name;

        FanMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Uses the same exact, case-sensitive scan as FanFanLevel.find, returning null when
         * nothing matches.
         */
        public static FanMode find(String str) {
            for (FanMode type : values()) {
                if (type.name.equals(str)) {
                    return type;
                }
            }
            return null;
        }

        public static FanMode read(String str) {
            return find(str);
        }

        public static String write(FanMode type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
