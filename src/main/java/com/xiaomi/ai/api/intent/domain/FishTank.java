/*
 * Models a fish-tank intention made of an entity type plus seven optional slots (device, room,
 * is_all_to_operate, sub_category, service_entity, description and timing), and converts it to and
 * from JSON. read takes the entity type from IntentUtils.readEntityType and sets each slot only
 * when its key is in the input. write begins from the object node that IntentUtils.writeEntityType
 * yields and appends only the slots that hold a value, in a fixed order. Of the nested entity
 * types, three carry no data. pumpFlux holds an optional numeric value slot that it reads and
 * writes itself.
 */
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

public class FishTank<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    /**
     * The only Boolean slot. It stays Optional.EMPTY unless is_all_to_operate appears in the input
     * or setIsAllToOperate is called, so a missing flag is distinct from a present slot holding
     * false.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    /**
     * Required and not Optional. The no-argument constructor leaves it null until setEntityType
     * runs, and write passes it to writeEntityType without a check.
     */
    @Required
    private T entity_type;

    public FishTank() {
    }

    /**
     * Each key is tested with has before it is read, so missing keys keep their Optional.EMPTY
     * default. For example, input containing only room and timing yields a FishTank whose other
     * five slots are empty, and write then emits just those two slot keys besides the entity-type
     * data.
     */
    public static FishTank read(JsonNode json, Optional<String> customType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        FishTank intention = new FishTank(IntentUtils.readEntityType(json, "FishTank", customType));
        if (json.has("device")) {
            intention.setDevice(IntentUtils.readSlot(json.get("device"), String.class));
        }
        if (json.has("room")) {
            intention.setRoom(IntentUtils.readSlot(json.get("room"), String.class));
        }
        if (json.has("is_all_to_operate")) {
            intention.setIsAllToOperate(IntentUtils.readSlot(json.get("is_all_to_operate"), Boolean.class));
        }
        if (json.has("sub_category")) {
            intention.setSubCategory(IntentUtils.readSlot(json.get("sub_category"), String.class));
        }
        if (json.has("service_entity")) {
            intention.setServiceEntity(IntentUtils.readSlot(json.get("service_entity"), String.class));
        }
        if (json.has("description")) {
            intention.setDescription(IntentUtils.readSlot(json.get("description"), String.class));
        }
        if (json.has("timing")) {
            intention.setTiming(IntentUtils.readSlot(json.get("timing"), Miai.Datetime.class));
        }
        return intention;
    }

    /**
     * The raw FishTank parameter erases the Optional type arguments, so get() returns Object and
     * each value is cast to Slot before writeSlot. The result must be a JsonObjectNode or the cast
     * throws a ClassCastException. set takes the value first and the key second.
     */
    public static JsonNode write(FishTank intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        if (intention.device.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.device.get()), "device");
        }
        if (intention.room.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.room.get()), "room");
        }
        if (intention.is_all_to_operate.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.is_all_to_operate.get()), "is_all_to_operate");
        }
        if (intention.sub_category.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.sub_category.get()), "sub_category");
        }
        if (intention.service_entity.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.service_entity.get()), "service_entity");
        }
        if (intention.description.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.description.get()), "description");
        }
        if (intention.timing.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.timing.get()), "timing");
        }
        return json;
    }

    public FishTank(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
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

    public FishTank setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public FishTank setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public FishTank setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * The optional setters wrap their argument with Optional.of and return this for chaining. A
     * repeated call replaces the previous slot, and none of them can clear a slot.
     */
    public FishTank setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public FishTank setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public FishTank setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public FishTank setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public FishTank setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Entity type with no fields: read ignores the JSON it receives and write returns a fresh
     * empty object node. automaticFeeding and __switch below follow the same shape.
     */
    public static class waterPump implements EntityType {
        public static waterPump read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new waterPump();
        }

        public static JsonObjectNode write(waterPump entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class automaticFeeding implements EntityType {
        public static automaticFeeding read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new automaticFeeding();
        }

        public static JsonObjectNode write(automaticFeeding entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class __switch implements EntityType {
        public static __switch read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Entity type that, unlike the other three, carries data: an optional numeric slot read from
     * and written to the key "value" of its own JSON object.
     */
    public static class pumpFlux implements EntityType {
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        /**
         * Reads value only when the key exists. Given an object without it, value stays
         * Optional.EMPTY, and write later returns an empty object node.
         */
        public static pumpFlux read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            pumpFlux intention = new pumpFlux();
                if (json.has("value")) {
                    intention.setValue(IntentUtils.readSlot(json.get("value"), Miai.Number.class));
                }
            return intention;
        }

        /**
         * Starts from a new empty object node, not from IntentUtils.writeEntityType. Because the
         * parameter is the concrete pumpFlux type, get() is typed and no cast is needed.
         */
        public static JsonObjectNode write(pumpFlux entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            if (entity_type.value.isPresent()) {
                json.set(IntentUtils.writeSlot(entity_type.value.get()), "value");
            }
            return json;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public pumpFlux setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

    }

}
