/*
 * Translates a multifunction-cooking-pot intent entity between JsonNode and a typed object with a
 * required entity type T and seven optional slots. read gets the entity type from
 * IntentUtils.readEntityType under the name "MultifunctionCookingPot" and then sets each slot
 * whose key is present. write begins with the entity type's JSON and adds only the slots that are
 * filled. Two nested entity types can serve as T. heatLevel carries one optional numeric slot
 * under the key "number", and leftTime carries nothing.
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

public class MultifunctionCookingPot<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Keys are checked one at a time, and a missing key leaves its slot empty. Example: an input
     * with only "description" produces an object whose getDescription is present and whose other
     * six slots are empty.
     */
    public static MultifunctionCookingPot read(JsonNode jsonValue, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // entityType
        MultifunctionCookingPot object = new MultifunctionCookingPot<>(IntentUtils.readEntityType(jsonValue, "MultifunctionCookingPot", name));
        // has() is true even when the key maps to JSON null, so that value is passed on to
        // readSlot as is.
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
        if (jsonValue.has("timing")) {
            Slot<Miai.Datetime> field = IntentUtils.readSlot(jsonValue.get("timing"), Miai.Datetime.class);
            object.setTiming(field);
        }
        return object;
    }

    /**
     * The entity type JSON becomes the base object, so the slots are added next to its fields in
     * the order device through timing. A non-JsonObjectNode result from writeEntityType fails the
     * cast with ClassCastException.
     */
    public static JsonNode write(MultifunctionCookingPot object) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // entityType
        JsonObjectNode jsonObject = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        if (object.device.isPresent()) {
            // The raw Slot cast lets one writeSlot call cover the String, Boolean and Datetime
            // slots; slots left empty are omitted rather than written as null.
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
     * entity_type stays null here until setEntityType is called; write forwards it as is to
     * writeEntityType.
     */
    public MultifunctionCookingPot() {
    }

    public MultifunctionCookingPot(T type) {
        this.entity_type = type;
    }

    /**
     * The shared Optional.empty, cast per field, is every slot's starting value, so isPresent in
     * write never meets a null field.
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
     * Each setter stores Optional.of(argument) and returns this; there is no way to make a set
     * slot empty again.
     */
    public MultifunctionCookingPot setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public MultifunctionCookingPot setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public MultifunctionCookingPot setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public MultifunctionCookingPot setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public MultifunctionCookingPot setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public MultifunctionCookingPot setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public MultifunctionCookingPot setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Unlike targetTime and temperature elsewhere, its numeric slot uses the JSON key "number",
     * not "value".
     */
    public static class heatLevel implements EntityType {

        public static heatLevel read(JsonNode jsonValue) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            heatLevel instance = new heatLevel();
            // Without "number" the slot stays empty, so {} reads to an empty heatLevel and writes
            // back as {}.
            if (jsonValue.has("number")) {
                Slot<Miai.Number> field = IntentUtils.readSlot(jsonValue.get("number"), Miai.Number.class);
                instance.setNumber(field);
            }
            return instance;
        }

        /**
         * Starts from a new node made by IntentUtils.objectMapper and adds "number" only when the
         * slot is filled.
         */
        public static JsonObjectNode write(heatLevel obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObject = IntentUtils.objectMapper.createObjectNode();
            if (obj.number.isPresent()) {
                JsonNode jsonValue = IntentUtils.writeSlot(obj.number.get());
                jsonObject.set(jsonValue, "number");
            }
            return jsonObject;
        }

        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.empty;

        public Optional<Slot<Miai.Number>> getNumber() {
            return number;
        }

        /**
         * Returns this for chaining; the slot cannot be cleared afterwards.
         */
        public heatLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }
    }

    @Required
    public MultifunctionCookingPot setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    private T entity_type;

    /**
     * read discards its input and write always returns an empty object, so this type carries no
     * data through a round trip.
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
