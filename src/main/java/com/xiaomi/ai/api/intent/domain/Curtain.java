package com.xiaomi.ai.api.intent.domain;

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
 * 窗帘设备
 */
@SuppressWarnings("unused")
public class Curtain<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type holding one optional numeric slot under the key "value". Unlike the marker
     * types, it carries data through write and read.
     */
    public static class targetPosition implements EntityType {

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public targetPosition() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(targetPosition value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            if (value.value.isPresent()) {

                root.set(IntentUtils.writeSlot(value.value.get()), "value");
            }

            return root;
        }

        /**
         * json to entityType
         */
        public static targetPosition read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            targetPosition result = new targetPosition();

            // When "value" fails the q check, the result stays EMPTY, and a later write then emits
            // an empty object.
            if (data.q("value")) {

                result.setValue(IntentUtils.readSlot(data.o("value"), Miai.Number.class));
            }

            return result;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public targetPosition setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

    /**
     * Marker entity type with no fields. Like battery below, write emits an empty object and read
     * ignores its input.
     */
    public static class __switch implements EntityType {

        public __switch() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(__switch value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static __switch read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new __switch();
        }

    }

    public static class battery implements EntityType {

        public battery() {
        }

        /**
         * entityType to json
         */
        public static JsonObjectNode write(battery value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return IntentUtils.objectMapper.createObjectNode();
        }

        /**
         * json to entityType
         */
        public static battery read(JsonNode data) throws JsonProcessingException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
            return new battery();
        }

    }

    /**
     * Required and not wrapped in Optional. The no-arg constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T entity_type;

    /**
     * All slots from here down are optional and start as EMPTY. Only the setters make one present.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    public Curtain() {
        // A raw Optional lets one shared EMPTY instance fill fields of different slot types
        // through an unchecked assignment. Keep this list in step with the other constructor.
        Optional empty = Optional.EMPTY;
        device = empty;
        room = empty;
        is_all_to_operate = empty;
        sub_category = empty;
        service_entity = empty;
        description = empty;
        timing = empty;
    }

    public Curtain(T entity_type) {
        Optional empty = Optional.EMPTY;
        device = empty;
        room = empty;
        is_all_to_operate = empty;
        sub_category = empty;
        service_entity = empty;
        description = empty;
        timing = empty;
        this.entity_type = entity_type;
    }

    /**
     * entityType to json
     */
    public static JsonNode write(Curtain value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The root comes from the entity type's JSON. The cast holds only when writeEntityType
        // returns an object node, and the slots are added as keys on that node.
        JsonObjectNode root = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);

        // Absent slots produce no key, so read leaves them EMPTY on the way back.
        if (value.device.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }

        if (value.room.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }

        if (value.is_all_to_operate.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (value.sub_category.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }

        if (value.service_entity.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }

        if (value.description.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }

        if (value.timing.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }

        return root;
    }

    /**
     * json to entityType
     */
    public static Curtain read(JsonNode data, Optional<String> suffix) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, JsonProcessingException {
        // The entity type is resolved first, using the domain name "Curtain" and the caller's
        // suffix. The slots are then read from keys of the same object.
        Curtain result = new Curtain(IntentUtils.readEntityType(data, "Curtain", suffix));

        // A slot is set only when the q check on its key passes. Keys must match those written in
        // write, or a round trip drops the slot.
        if (data.q("device")) {

            result.setDevice(IntentUtils.readSlot(data.o("device"), String.class));
        }

        if (data.q("room")) {

            result.setRoom(IntentUtils.readSlot(data.o("room"), String.class));
        }

        if (data.q("is_all_to_operate")) {

            result.setIsAllToOperate(IntentUtils.readSlot(data.o("is_all_to_operate"), Boolean.class));
        }

        if (data.q("sub_category")) {

            result.setSubCategory(IntentUtils.readSlot(data.o("sub_category"), String.class));
        }

        if (data.q("service_entity")) {

            result.setServiceEntity(IntentUtils.readSlot(data.o("service_entity"), String.class));
        }

        if (data.q("description")) {

            result.setDescription(IntentUtils.readSlot(data.o("description"), String.class));
        }

        if (data.q("timing")) {

            result.setTiming(IntentUtils.readSlot(data.o("timing"), Miai.Datetime.class));
        }

        return result;
    }

    /**
     * Returns the stored entity type, which is null if it was never set.
     */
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
     * Each setter marks its slot present and returns this, so calls can be chained.
     */
    public Curtain setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public Curtain setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    /**
     * Stored directly with no Optional wrapper, unlike the slot setters.
     */
    @Required
    public Curtain setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Curtain setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public Curtain setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public Curtain setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public Curtain setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public Curtain setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

}
