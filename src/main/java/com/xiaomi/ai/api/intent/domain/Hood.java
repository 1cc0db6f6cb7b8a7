/*
 * Converts a Hood intent to and from JSON. Besides the required entity type, read copies up to
 * seven optional top-level slots from the scope when their keys exist: device, room,
 * is_all_to_operate, sub_category, service_entity, description and timing. write emits each slot
 * only when it is set, so keys absent on input stay absent on output. The entity type is read
 * first, and its JSON object is the base onto which write adds those slots. The nested __switch
 * and childLock hold nothing, while fanLevel holds an optional number and an optional named level
 * from HoodFanLevel.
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

public class Hood<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required; read fills it through the constructor, and the no-argument constructor leaves it
     * null.
     */
    @Required
    private T entity_type;

    /**
     * Each optional slot starts as Optional.EMPTY, and only its setter replaces it. read calls a
     * setter only for keys present in the scope, so these fields record which keys the input had.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    public Hood() {
    }

    @SuppressWarnings("unused")
    public static Hood read(JsonNode scope, Optional<String> null_scop) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The same scope is used twice: whole here for the entity type, then key by key below for
        // the shared slots.
        Hood entity = new Hood(
                IntentUtils.<EntityType>readEntityType(scope, Hood.class.getSimpleName(), null_scop)
        );
        // has is true even when the key holds JSON null, so such a key still calls the setter with
        // whatever readSlot returns for a null node.
        if (scope.has("device")) {
            entity.setDevice(IntentUtils.<String>readSlot(scope.get("device"), String.class));
        }
        if (scope.has("room")) {
            entity.setRoom(IntentUtils.<String>readSlot(scope.get("room"), String.class));
        }
        if (scope.has("is_all_to_operate")) {
            // Read as Boolean, unlike the String slots around it.
            entity.setIsAllToOperate(IntentUtils.<Boolean>readSlot(scope.get("is_all_to_operate"), Boolean.class));
        }
        if (scope.has("sub_category")) {
            entity.setSubCategory(IntentUtils.<String>readSlot(scope.get("sub_category"), String.class));
        }
        if (scope.has("service_entity")) {
            entity.setServiceEntity(IntentUtils.<String>readSlot(scope.get("service_entity"), String.class));
        }
        if (scope.has("description")) {
            entity.setDescription(IntentUtils.<String>readSlot(scope.get("description"), String.class));
        }
        if (scope.has("timing")) {
            // timing is the only slot typed as Miai.Datetime, so its conversion differs from the
            // plain strings.
            entity.setTiming(IntentUtils.<Miai.Datetime>readSlot(scope.get("timing"), Miai.Datetime.class));
        }
        return entity;
    }

    @SuppressWarnings("unused")
    public static JsonNode write(Hood entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The shared slots are added to the entity type's own object rather than a nested one, so
        // both share a single set of keys. The cast throws ClassCastException if the helper
        // returns any other node type.
        JsonObjectNode scope = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.device.isPresent()) {
            // The (Slot) cast is needed because entity is a raw Hood. Its Optional fields erase to
            // raw Optional, whose get returns Object. fanLevel.write takes a non-raw parameter and
            // needs no cast.
            scope.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
        }
        if (entity.room.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
        }
        if (entity.is_all_to_operate.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (entity.sub_category.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
        }
        if (entity.service_entity.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
        }
        if (entity.description.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
        }
        if (entity.timing.isPresent()) {
            scope.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
        }
        return scope;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entity() {
        return this.entity_type;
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
     * Each setter wraps its slot with Optional.of and returns this for chaining; none resets a
     * field to EMPTY.
     */
    public Hood setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Hood setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Hood setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Hood setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Hood setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Hood setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Hood setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Hood setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }


    /**
     * Used by read. It leaves all seven optional slots EMPTY until the has checks fill them.
     */
    public Hood(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * No fields: read ignores scope and write yields an empty object, so only the type
     * distinguishes it.
     */
    public static class __switch implements EntityType {


        public __switch() {
        }

        @SuppressWarnings("unused")
        public static __switch read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    public static class fanLevel implements EntityType {

        /**
         * number and name are independent. Either, both or neither may be set, and nothing here
         * checks that they agree.
         */
        private Optional<Slot<Miai.Number>> number = Optional.EMPTY;
        private Optional<Slot<HoodFanLevel>> name = Optional.EMPTY;


        public fanLevel() {
        }

        @SuppressWarnings("unused")
        public static fanLevel read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fanLevel entity = new fanLevel();
            if (scope.has("number")) {
                // number is typed as Miai.Number, while name below is typed as HoodFanLevel.
                entity.setNumber(IntentUtils.<Miai.Number>readSlot(scope.get("number"), Miai.Number.class));
            }
            if (scope.has("name")) {
                entity.setName(IntentUtils.<HoodFanLevel>readSlot(scope.get("name"), HoodFanLevel.class));
            }
            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(fanLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            // Each key is written only when set, so a fanLevel read from an object holding just
            // "name" writes back without a "number" key.
            if (entity.number.isPresent()) {
                scope.set(IntentUtils.writeSlot(entity.number.get()), "number");
            }
            if (entity.name.isPresent()) {
                scope.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }

            return scope;
        }

        public Optional<Slot<HoodFanLevel>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<HoodFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }


    }

    /**
     * Data-free like __switch: read ignores its input and write returns an empty object.
     */
    public static class childLock implements EntityType {


        public childLock() {
        }

        @SuppressWarnings("unused")
        public static childLock read(JsonNode scope) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            childLock entity = new childLock();

            return entity;
        }

        @SuppressWarnings("unused")
        public static JsonObjectNode write(childLock entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode scope = IntentUtils.objectMapper.createObjectNode();
            return scope;
        }

    }

    /**
     * Auto, id 0, is the Jackson default. Its stored name is the whole text "Auto（value=0）" with
     * full-width parentheses, so find("Auto") returns null and only that exact string matches.
     */
    public enum HoodFanLevel {
        @JsonEnumDefaultValue
        Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High"),
        Quiet(4, "Quiet"),
        Turbo(5, "Turbo"),
        Stirfry(6, "Stirfry");

        private int id;
        private String name;

        HoodFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear, case-sensitive scan. find("Turbo") returns Turbo with id 5, while find("turbo")
         * or find(null) returns null.
         */
        public static HoodFanLevel find(String name) {
            for (HoodFanLevel item : HoodFanLevel.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Delegates to find, so unmatched text becomes null instead of an exception.
         */
        public static HoodFanLevel read(String name) {
            return find(name);
        }

        /**
         * All seven names are distinct, so writing any constant and passing the text back to find
         * returns that same constant, including Auto's longer name.
         */
        public static String write(HoodFanLevel item) {
            return item.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
