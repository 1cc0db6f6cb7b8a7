/*
 * Maps a moxibustion intent entity between JsonNode and a typed object with the same seven
 * optional slots and required entity type T used by the other device entities. read resolves the
 * entity type through IntentUtils.readEntityType under the name "Moxibustion", then copies each
 * slot whose key exists. write serializes the entity type first and appends only the filled slots.
 * Four nested entity types plug in as T. targetTime and temperature each carry one optional
 * numeric "value" slot with their own read and write pair, while __switch and leftTime hold
 * nothing and serialize to an empty object.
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

public class Moxibustion<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Absent keys leave their slots as Optional.empty. Example: {"device": ...,
     * "is_all_to_operate": ...} sets only the device and is_all_to_operate slots, and the other
     * five getters return empty Optionals.
     */
    public static Moxibustion read(JsonNode jsonValue, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // entityType
        Moxibustion object = new Moxibustion<>(IntentUtils.readEntityType(jsonValue, "Moxibustion", name));
        // A key that is present with a JSON null value passes has(), so what happens to it is left
        // to readSlot.
        if (jsonValue.has("device")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("device"), String.class);
            object.setDevice(field);
        }
        if (jsonValue.has("room")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("room"), String.class);
            object.setRoom(field);
        }
        if (jsonValue.has("is_all_to_operate")) {
            Slot<Boolean> field = IntentUtils.readSlot(jsonValue.get("is_all_to_operate"), Boolean.class);
            object.setIsAllToOperate(field);
        }
        if (jsonValue.has("sub_category")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("sub_category"), String.class);
            object.setSubCategory(field);
        }
        if (jsonValue.has("service_entity")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("service_entity"), String.class);
            object.setServiceEntity(field);
        }
        if (jsonValue.has("description")) {
            Slot<String> field = IntentUtils.readSlot(jsonValue.get("description"), String.class);
            object.setDescription(field);
        }
        // timing is parsed as Miai.Datetime, unlike the String and Boolean slots above it.
        if (jsonValue.has("timing")) {
            Slot<Miai.Datetime> field = IntentUtils.readSlot(jsonValue.get("timing"), Miai.Datetime.class);
            object.setTiming(field);
        }
        return object;
    }

    /**
     * The object returned by writeEntityType is cast to JsonObjectNode and grown in place, so the
     * slots sit beside the entity type's own fields. A different node type makes the cast throw
     * ClassCastException.
     */
    public static JsonNode write(Moxibustion object) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // entityType
        JsonObjectNode jsonObject = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        if (object.device.isPresent()) {
            // Casting to raw Slot drops the type parameter so the same writeSlot call handles
            // every slot type; unset slots produce no key at all.
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.device.get());
            jsonObject.set(jsonValue, "device");
        }
        if (object.room.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.room.get());
            jsonObject.set(jsonValue, "room");
        }
        if (object.is_all_to_operate.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.is_all_to_operate.get());
            jsonObject.set(jsonValue, "is_all_to_operate");
        }
        if (object.sub_category.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.sub_category.get());
            jsonObject.set(jsonValue, "sub_category");
        }
        if (object.service_entity.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.service_entity.get());
            jsonObject.set(jsonValue, "service_entity");
        }
        if (object.description.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.description.get());
            jsonObject.set(jsonValue, "description");
        }
        if (object.timing.isPresent()) {
            JsonNode jsonValue = IntentUtils.writeSlot((Slot) object.timing.get());
            jsonObject.set(jsonValue, "timing");
        }
        return jsonObject;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Constructs with entity_type null, and write hands that null unchanged to writeEntityType
     * unless setEntityType runs first.
     */
    public Moxibustion() {
    }

    public Moxibustion(T type) {
        this.entity_type = type;
    }

    /**
     * Field initializers run before either constructor body, so every slot starts as the shared
     * Optional.empty, never null.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.empty;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.empty;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.empty;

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
     * Returns this so calls can be chained; no method here clears a slot once it is set.
     */
    public Moxibustion setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Moxibustion setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public Moxibustion setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Moxibustion setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Moxibustion setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Moxibustion setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Moxibustion setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    @Required
    public Moxibustion setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    private T entity_type;

    /**
     * Optional numeric payload kept under the JSON key "value" and read as Miai.Number.
     */
    public static class targetTime implements EntityType {

        public static targetTime read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            targetTime instance = new targetTime();
            // Without a "value" key the slot stays empty and write later emits an empty object,
            // e.g. {} reads and writes back as {}.
            if (jsonValue.has("value")) {
                Slot<Miai.Number> field = IntentUtils.readSlot(jsonValue.get("value"), Miai.Number.class);
                instance.setValue(field);
            }
            return instance;
        }

        /**
         * Builds a fresh node from the shared IntentUtils.objectMapper and adds "value" only when
         * the slot holds one.
         */
        public static JsonObjectNode write(targetTime obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            if (obj.value.isPresent()) {
                // No raw cast is needed here because the slot type is fixed to Miai.Number.
                JsonNode jsonValue = IntentUtils.writeSlot(obj.value.get());
                jsonObject.set(jsonValue, "value");
            }
            return jsonObject;
        }

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.empty;

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        /**
         * Returns this for chaining, matching the outer class's setters.
         */
        public targetTime setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Holds no data: read ignores the input node and write returns an empty object.
     */
    public static class __switch implements EntityType {

        public static __switch read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __switch instance = new __switch();
            return instance;
        }

        public static JsonObjectNode write(__switch obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            return jsonObject;
        }
    }

    /**
     * Same shape as targetTime, with one optional Miai.Number slot under "value"; the two differ
     * only in class name.
     */
    public static class temperature implements EntityType {

        public static temperature read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature instance = new temperature();
            // Only the "value" key is inspected; any other keys in the node are ignored.
            if (jsonValue.has("value")) {
                Slot<Miai.Number> field = IntentUtils.readSlot(jsonValue.get("value"), Miai.Number.class);
                instance.setValue(field);
            }
            return instance;
        }

        public static JsonObjectNode write(temperature obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            if (obj.value.isPresent()) {
                JsonNode jsonValue = IntentUtils.writeSlot(obj.value.get());
                jsonObject.set(jsonValue, "value");
            }
            return jsonObject;
        }

        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.empty;

        public Optional<Slot<Miai.Number>> getValue() {
            return value;
        }

        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Like __switch, it keeps nothing from the input and always writes an empty object node.
     */
    public static class leftTime implements EntityType {

        public static leftTime read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            leftTime instance = new leftTime();
            return instance;
        }

        public static JsonObjectNode write(leftTime obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            return jsonObject;
        }
    }
}
