/*
 * Oven follows Outlet's layout: a required entity type plus the same seven optional slots. read
 * fills each slot only when its key is present, and write emits only the set slots on top of the
 * entity type's JSON. Oven adds the OvenMode enum, which maps mode names to numeric ids, and
 * several nested entity types. temperature and cookTime carry an optional Miai.Number value,
 * cooking carries an optional OvenMode, and filterLife, leftTime, __switch and childLock carry
 * nothing. Nested types that hold a slot set it to Optional.EMPTY at the field, so write can test
 * isPresent() on a freshly built instance.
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

public class Oven<T extends EntityType>
 extends IntentionEntity<T,general> {

    /**
     * The entity type is resolved first, with the literal "Oven", and given to the constructor.
     * Each slot key is then copied only if node has it, and the other slots stay empty.
     */
    public static Oven read(JsonNode node,
                            Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        Oven entity = new Oven(IntentUtils.readEntityType(node, "Oven", name));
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
        // timing is parsed as Miai.Datetime; is_all_to_operate is Boolean and the remaining slots
        // are String.
        if (node.has("timing")) {
            entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    /**
     * The output starts as the entity type's own JSON, cast to JsonObjectNode. Each present slot
     * is added under its snake_case key, with the value passed before the key. Empty slots produce
     * no key, so read followed by write keeps the same set of slot keys.
     */
    public static JsonNode write(Oven entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<String>) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<String>) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<Boolean>) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<String>) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<String>) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<String>) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot<Miai.Datetime>) entity.timing.get()), "timing");
        }
        return json;
    }

    /**
     * Returns the same field as getEntityType().
     */
    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Getters hand back the stored Optional directly. It is never null, because both constructors
     * set every slot to Optional.EMPTY and the setters only assign Optional.of results.
     */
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
     * Setters wrap the slot with Optional.of, replace any earlier value and return this for
     * chaining.
     */
    public Oven setDescription(Slot<String> slot) {
        description = Optional.of(slot);
        return this;
    }

    public Oven setDevice(Slot<String> slot) {
        device = Optional.of(slot);
        return this;
    }

    @Required
    public Oven setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Oven setIsAllToOperate(Slot<Boolean> slot) {
        is_all_to_operate = Optional.of(slot);
        return this;
    }

    public Oven setRoom(Slot<String> slot) {
        room = Optional.of(slot);
        return this;
    }

    public Oven setServiceEntity(Slot<String> slot) {
        service_entity = Optional.of(slot);
        return this;
    }

    public Oven setSubCategory(Slot<String> slot) {
        sub_category = Optional.of(slot);
        return this;
    }

    public Oven setTiming(Slot<Miai.Datetime> slot) {
        timing = Optional.of(slot);
        return this;
    }

    /**
     * entity_type stays null here; only the slots are initialised.
     */
    public Oven() {
        device = (Optional<Slot<String>>) Optional.EMPTY;
        room = (Optional<Slot<String>>) Optional.EMPTY;
        is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        description = (Optional<Slot<String>>) Optional.EMPTY;
        timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Constructor used by read, which supplies the entity type up front.
     */
    public Oven(T entity_type) {
        device = (Optional<Slot<String>>) Optional.EMPTY;
        room = (Optional<Slot<String>>) Optional.EMPTY;
        is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        description = (Optional<Slot<String>>) Optional.EMPTY;
        timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
        this.entity_type = entity_type;
    }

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
     * Each constant pairs a fixed numeric id, running 1 to 8 in declaration order, with a name
     * string identical to the constant's identifier.
     */
    public static enum OvenMode {
        @JsonEnumDefaultValue AirFry(1, "AirFry"),
        Bake(2, "Bake"),
        Roast(3, "Roast"),
        AirDrying(4, "AirDrying"),
        Ferment(5, "Ferment"),
        KeepWarm(6, "KeepWarm"),
        Defrost(7, "Defrost"),
        CavitySterilize(8, "CavitySterilize");

        /**
         * Both fields are assigned once in the constructor and have no setters.
         */
        private int id;
        private String name;

        private OvenMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Delegates to find, so it returns the same null for unknown names.
         */
        public static OvenMode read(String name) {
            return find(name);
        }

        /**
         * Linear, case-sensitive scan of values() against getName(). find("Bake") returns Bake (id
         * 2), while find("bake") and find(null) fall through and return null, since
         * String.equals(null) is false. Callers must handle null rather than expect the default
         * constant.
         */
        public static OvenMode find(String name) {
            for (OvenMode value : values()) {
                if (value.getName().equals(name)) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Returns the name string, e.g. write(Roast) gives "Roast"; a null argument throws
         * NullPointerException.
         */
        public static String write(OvenMode value) {
            return value.getName();
        }
    }

    /**
     * filterLife carries no data: read ignores node and write always returns an empty object node.
     * leftTime, __switch and childLock below follow the same pattern.
     */
    public static class filterLife implements EntityType {

        public static filterLife read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            filterLife entity = new filterLife();
            return entity;
        }

        public static JsonObjectNode write(filterLife entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    public static class temperature implements EntityType {

        public static temperature read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature entity = new temperature();
            // value is optional. It is set only when node has a "value" key; otherwise the field
            // keeps its Optional.EMPTY initialiser.
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(temperature entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            // An unset value writes nothing, so write on a fresh temperature yields an empty
            // object.
            if (entity.value.isPresent()) {
                json.put(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return json;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public temperature setValue(Slot<Miai.Number> slot) {
            value = Optional.of(slot);
            return this;
        }
        /**
         * The class declares no constructor, so this field initialiser is what keeps value
         * non-null on a new instance.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
    }

    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime entity = new leftTime();
            return entity;
        }

        public static JsonObjectNode write(leftTime entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    /**
     * Same shape as temperature: an optional Miai.Number under the "value" key.
     */
    public static class cookTime implements EntityType {

        public static cookTime read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cookTime entity = new cookTime();
            if (node.has("value")) {
                entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return entity;
        }

        public static JsonObjectNode write(cookTime entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            if (entity.value.isPresent()) {
                json.put(IntentUtils.writeSlot(entity.value.get()), "value");
            }
            return json;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public cookTime setValue(Slot<Miai.Number> slot) {
            value = Optional.of(slot);
            return this;
        }
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
    }

    public static class __switch implements EntityType {

        public static __switch read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();
            return entity;
        }

        public static JsonObjectNode write(__switch entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    public static class childLock implements EntityType {

        public static childLock read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock entity = new childLock();
            return entity;
        }

        public static JsonObjectNode write(childLock entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }

    /**
     * Holds an optional mode typed as OvenMode. read asks readSlot to convert the "mode" node to
     * OvenMode.class, and write emits it under "mode" only when set.
     */
    public static class cooking implements EntityType {

        public static cooking read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cooking entity = new cooking();
            if (node.has("mode")) {
                entity.setMode(IntentUtils.readSlot(node.get("mode"), OvenMode.class));
            }
            return entity;
        }

        public static JsonObjectNode write(cooking entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = (JsonObjectNode) IntentUtils.objectMapper.createObjectNode();
            if (entity.mode.isPresent()) {
                json.put(IntentUtils.writeSlot(entity.mode.get()), "mode");
            }
            return json;
        }

        public Optional<Slot<OvenMode>> getMode() {
            return mode;
        }

        public cooking setMode(Slot<OvenMode> slot) {
            mode = Optional.of(slot);
            return this;
        }
        /**
         * Starts empty, so a cooking built without a "mode" key writes an empty object.
         */
        private Optional<Slot<OvenMode>> mode = (Optional<Slot<OvenMode>>) Optional.EMPTY;
    }
}
