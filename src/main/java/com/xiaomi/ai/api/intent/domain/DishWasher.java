/*
 * Models a dish-washer intention entity: an entity type plus seven optional slots read from and
 * written to JSON keys of the same names. These are device, room, is_all_to_operate, sub_category,
 * service_entity, description and timing. read resolves the entity type through
 * IntentUtils.readEntityType, then sets each slot whose key the node has. write starts from the
 * serialized entity type and adds each present slot. Six nested entity types are declared: four
 * carry no data, temperature has an optional Miai.Number value, and mode has an optional name
 * drawn from the DishWasherMode enum.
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

public class DishWasher<T extends EntityType>
    extends IntentionEntity<T, general> {

    /**
     * Field-less: read ignores the node and write returns an empty object, so leftTime, childLock,
     * alarm and __switch all serialize to an empty object.
     */
    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime instruction = new leftTime();
            return instruction;
        }

        public static JsonObjectNode write(leftTime instruction)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class childLock implements EntityType {

        public static childLock read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock quantity = new childLock();
            return quantity;
        }

        public static JsonObjectNode write(childLock quantity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class alarm implements EntityType {

        public static alarm read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            alarm instruction = new alarm();
            return instruction;
        }

        public static JsonObjectNode write(alarm instruction)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Like leftTime, __switch carries no data and only marks the entity type.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch enumName = new __switch();
            return enumName;
        }

        public static JsonObjectNode write(__switch enumName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class temperature implements EntityType {

        public static temperature read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature enumName = new temperature();
            // The value slot is optional here, so a node without "value" yields a temperature
            // whose getValue returns EMPTY.
            if (node.has("value")) {
                enumName.setValue(IntentUtils.<Miai.Number>readSlot(node.get("value"), Miai.Number.class));
            }
            return enumName;
        }

        public static JsonObjectNode write(temperature enumName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // No cast is needed because the parameter has a concrete type, so get() already
            // returns Slot<Miai.Number>.
            if (enumName.value.isPresent()) {
                node.put(IntentUtils.writeSlot(enumName.value.get()), "value");
            }
            return node;
        }

        /**
         * EMPTY by default; setValue is the only way to make a value present.
         */
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    public static class mode implements EntityType {

        public static mode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode entity = new mode();
            // Reads the slot with DishWasherMode.class as the target type. How a string becomes an
            // enum constant is left to readSlot.
            if (node.has("name")) {
                entity.setName(IntentUtils.<DishWasherMode>readSlot(node.get("name"), DishWasherMode.class));
            }

            return entity;
        }

        public static JsonObjectNode write(mode entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Emits "name" only when it is set, so a mode read from a node without "name" writes
            // back as an empty object.
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return node;
        }

        private Optional<Slot<DishWasherMode>> name = Optional.EMPTY;

        public Optional<Slot<DishWasherMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<DishWasherMode> value) {
            this.name = Optional.of(value);
            return this;
        }

    }

    /**
     * Each constant stores an id and a name. Ids run from 1 to 13 in declaration order, so getId
     * is always one more than ordinal(); for example, QuickWash has id 3 and ordinal 2. Each name
     * equals its constant's name.
     */
    public enum DishWasherMode {
        /**
         * Jackson's marker for the constant to fall back on when an unknown value is read,
         * provided default-value fallback is enabled in the mapper.
         */
        @JsonEnumDefaultValue
        Basic(1, "Basic"),
        EnergySaving(2, "EnergySaving"),
        QuickWash(3, "QuickWash"),
        Intensive(4, "Intensive"),
        Glass(5, "Glass"),
        Prewash(6, "Prewash"),
        BitWash(7, "BitWash"),
        Dry(8, "Dry"),
        SelfClean(9, "SelfClean"),
        Disinfecting(10, "Disinfecting"),
        Bottle(11, "Bottle"),
        Fresh(12, "Fresh"),
        Seafood(13, "Seafood");

        private int id;

        private String name;

        DishWasherMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans all thirteen constants in order with a case-sensitive equals. find("QuickWash")
         * returns QuickWash, while find("quickwash") and find(null) return null, since
         * item.name.equals(null) is false.
         */
        public static DishWasherMode find(String name) {
            for (DishWasherMode item : DishWasherMode.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }

            return null;
        }

        /**
         * Same as find, so an unknown name gives null rather than an exception.
         */
        public static DishWasherMode read(String name) {
            return find(name);
        }

        /**
         * Needs a non-null value. write(Dry) gives "Dry", the inverse of read.
         */
        public static String write(DishWasherMode value) {
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

    }

    /**
     * The entity type is read first, then the seven optional slots, each guarded by node.has. Keys
     * not listed here are ignored.
     */
    public static DishWasher read(JsonNode node, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        DishWasher intentionEntity = new DishWasher<>(
            IntentUtils.readEntityType(node, "DishWasher", domainName)
        );
        if (node.has("device")) {
            intentionEntity.setDevice(IntentUtils.<String>readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            intentionEntity.setRoom(IntentUtils.<String>readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            // This slot is read as Boolean and timing below as Miai.Datetime; the other five are
            // strings.
            intentionEntity.setIsAllToOperate(IntentUtils.<Boolean>readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            intentionEntity.setSubCategory(IntentUtils.<String>readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            intentionEntity.setServiceEntity(IntentUtils.<String>readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            intentionEntity.setDescription(IntentUtils.<String>readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            intentionEntity.setTiming(IntentUtils.<Miai.Datetime>readSlot(node.get("timing"), Miai.Datetime.class));
        }

        return intentionEntity;
    }

    /**
     * The cast requires writeEntityType to return a JsonObjectNode. Each present slot is then
     * added under its own key, in the same order read uses.
     */
    public static JsonNode write(DishWasher intentionEntity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils
                .writeEntityType(intentionEntity.entity_type);
        // The raw DishWasher parameter erases the fields' generics, so get() returns Object and
        // needs the (Slot) cast before writeSlot.
        if (intentionEntity.device.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.device.get()), "device");
        }
        if (intentionEntity.room.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.room.get()), "room");
        }
        if (intentionEntity.is_all_to_operate.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (intentionEntity.sub_category.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.sub_category.get()), "sub_category");
        }
        if (intentionEntity.service_entity.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.service_entity.get()), "service_entity");
        }
        if (intentionEntity.description.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.description.get()), "description");
        }
        if (intentionEntity.timing.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.timing.get()), "timing");
        }

        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Each optional field starts EMPTY and becomes present only through its setter, which is why
     * write can test isPresent.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    /**
     * Chainable. All seven setters follow this pattern, and none can reset a field to EMPTY.
     */
    public DishWasher setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> room = Optional.EMPTY;

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public DishWasher setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public DishWasher setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public DishWasher setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public DishWasher setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    private Optional<Slot<String>> description = Optional.EMPTY;

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public DishWasher setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    /**
     * The only date-time slot; read and write handle it the same way as the string slots.
     */
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    public DishWasher setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * Leaves entity_type null until setEntityType is called; read uses the one-argument
     * constructor instead.
     */
    public DishWasher() {
    }


    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public DishWasher setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Required field holding the entity type; entity() and getEntityType both return it.
     */
    @Required
    private T entity_type;


    public DishWasher(
        T entity_type
    ) {
        this.entity_type = entity_type;
    }

}
