/*
 * Converts a pet-feeder intent entity between a JsonNode and a PetFeeder instance. read takes the
 * entity type from IntentUtils.readEntityType under the name "PetFeeder", then fills each of seven
 * optional slots whose key is present. write starts from the node writeEntityType returns and adds
 * only the slots that are set. Slot keys and value classes match those in PetDrinkingFountain
 * exactly. Of the nested entity types, __switch carries nothing, while petFoodOut carries one
 * required Miai.Number slot.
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

/**
 * T is the entity type held in entity_type; IntentionEntity's second type argument is fixed to
 * general.
 */
public class PetFeeder<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Left null by the no-argument constructor; read always fills it through the one-argument
     * constructor.
     */
    @Required
    private T entity_type;

    /**
     * entityParamName is only forwarded to readEntityType. Each slot key is tested with has first,
     * so absent keys keep the EMPTY default and never reach readSlot.
     */
    public static PetFeeder read(JsonNode j, Optional<String> entityParamName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PetFeeder petFeeder = new PetFeeder(IntentUtils.readEntityType(j, "PetFeeder", entityParamName));
        if (j.has("device")) {
            petFeeder.setDevice(IntentUtils.readSlot(j.get("device"), String.class));
        }

        if (j.has("room")) {
            petFeeder.setRoom(IntentUtils.readSlot(j.get("room"), String.class));
        }

        if (j.has("is_all_to_operate")) {
            petFeeder.setIsAllToOperate(IntentUtils.readSlot(j.get("is_all_to_operate"), Boolean.class));
        }

        if (j.has("sub_category")) {
            petFeeder.setSubCategory(IntentUtils.readSlot(j.get("sub_category"), String.class));
        }

        if (j.has("service_entity")) {
            petFeeder.setServiceEntity(IntentUtils.readSlot(j.get("service_entity"), String.class));
        }

        if (j.has("description")) {
            petFeeder.setDescription(IntentUtils.readSlot(j.get("description"), String.class));
        }

        if (j.has("timing")) {
            petFeeder.setTiming(IntentUtils.readSlot(j.get("timing"), Miai.Datetime.class));
        }

        return petFeeder;
    }

    /**
     * Emits device, room, is_all_to_operate, sub_category, service_entity, description and timing
     * in that order, each only when present, so a read followed by a write keeps exactly the keys
     * that were there.
     */
    public static JsonNode write(PetFeeder petFeeder) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The slots are set on the same node writeEntityType returns, so entity-type output and
        // slot keys end up in one object; a null entity_type goes to writeEntityType as is.
        JsonObjectNode objectNode = (JsonObjectNode)IntentUtils.writeEntityType(petFeeder.entity_type);
        if (petFeeder.device.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.device.get()), "device");
        }

        if (petFeeder.room.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.room.get()), "room");
        }

        if (petFeeder.is_all_to_operate.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (petFeeder.sub_category.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.sub_category.get()), "sub_category");
        }

        if (petFeeder.service_entity.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.service_entity.get()), "service_entity");
        }

        if (petFeeder.description.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.description.get()), "description");
        }

        if (petFeeder.timing.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot)petFeeder.timing.get()), "timing");
        }

        return objectNode;
    }

    /**
     * entity() and getEntityType both return the one stored field.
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
     * Setters replace their slot with Optional.of(value) and return this for chaining; none of
     * them resets a slot back to EMPTY.
     */
    public PetFeeder setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public PetFeeder setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    /**
     * Overwrites entity_type without any check and returns this.
     */
    @Required
    public PetFeeder setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public PetFeeder setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public PetFeeder setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public PetFeeder setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public PetFeeder setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public PetFeeder setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    public PetFeeder(T entity_type) {
        this.entity_type = entity_type;
    }

    public PetFeeder() {
    }

    /**
     * Carries no fields: read ignores j and write returns a new empty object node, so nothing from
     * j survives a read followed by a write.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode j) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch entity = new __switch();

            return entity;
        }

        public static JsonObjectNode write(__switch __switch) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            return objectNode;
        }
    }
    /**
     * Unlike the outer slots, value is a plain Slot rather than an Optional, so its only unset
     * state is the null the no-argument constructor leaves.
     */
    public static class petFoodOut implements EntityType {
        @Required
        private Slot<Miai.Number> value;

        /**
         * Reads value unconditionally, with no has check, so the input is expected to contain a
         * value key decodable as Miai.Number.
         */
        public static petFoodOut read(JsonNode j) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            petFoodOut petFoodOut = new petFoodOut();
            petFoodOut.setValue(IntentUtils.readSlot(j.get("value"), Miai.Number.class));

            return petFoodOut;
        }

        /**
         * Writes value with no presence check, so value must already be set by read, the
         * one-argument constructor or setValue before write is called.
         */
        public static JsonObjectNode write(petFoodOut petFoodOut) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.set(IntentUtils.writeSlot(petFoodOut.value), "value");

            return objectNode;
        }

        @Required
        public Slot<Miai.Number> getValue() {
            return this.value;
        }

        public petFoodOut() {
        }

        public petFoodOut(Slot<Miai.Number> value) {
            this.value = value;
        }

        @Required
        public petFoodOut setValue(Slot<Miai.Number> value) {
            this.value = value;
            return this;
        }
    }

}
