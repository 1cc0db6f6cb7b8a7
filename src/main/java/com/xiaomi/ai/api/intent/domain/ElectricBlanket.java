/*
 * Maps an electric-blanket intent between JSON and a typed object. read builds the entity type
 * from the node, then copies in each of seven optional slots whose key is present. write reverses
 * this: it serializes the entity type and adds back only the slots that are set. The slot keys in
 * read and write must stay identical, or a written object would lose fields on the next read. The
 * nested __switch and temperature types are EntityType payloads that can fill T; temperature
 * carries an optional number value, while __switch carries nothing.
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
 * T is the entity type payload held in entity_type and returned by entity(); the second type
 * argument is fixed to general.
 */
public class ElectricBlanket<T extends EntityType> 
    extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Returns a raw ElectricBlanket whose entity type comes from IntentUtils.readEntityType, given
     * the node, the literal domain name "ElectricBlanket" and v passed through unchanged.
     */
    public static ElectricBlanket read(
        JsonNode n, 
        Optional<String> v) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException, 
               JsonProcessingException {
        ElectricBlanket e = new ElectricBlanket(
            IntentUtils.readEntityType(n, "ElectricBlanket", v));
        // Each slot is optional: a missing key leaves the field at Optional.EMPTY, so for a node
        // holding only "room", getDevice and the other five getters keep returning their initial
        // empty value.
        if (n.has("device")) {
            e.setDevice(IntentUtils.readSlot(
                n.get("device"), 
                String.class));
        }

        if (n.has("room")) {
            e.setRoom(IntentUtils.readSlot(
                n.get("room"), 
                String.class));
        }

        if (n.has("is_all_to_operate")) {
            e.setIsAllToOperate(IntentUtils.readSlot(
                n.get("is_all_to_operate"), 
                Boolean.class));
        }

        if (n.has("sub_category")) {
            e.setSubCategory(IntentUtils.readSlot(
                n.get("sub_category"), 
                String.class));
        }

        if (n.has("service_entity")) {
            e.setServiceEntity(IntentUtils.readSlot(
                n.get("service_entity"), 
                String.class));
        }

        if (n.has("description")) {
            e.setDescription(IntentUtils.readSlot(
                n.get("description"), 
                String.class));
        }

        // timing is the one slot decoded as Miai.Datetime rather than String or Boolean.
        if (n.has("timing")) {
            e.setTiming(IntentUtils.readSlot(
                n.get("timing"), 
                Miai.Datetime.class));
        }
        return e;
    }

    /**
     * Output is the node produced for the entity type, with set slots added to that same object,
     * so slot keys and entity-type keys share one JSON object.
     */
    public static JsonNode write(ElectricBlanket e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
        JsonObjectNode n;
        // The cast assumes writeEntityType yields an object node; anything else fails here with
        // ClassCastException before any slot is written.
        n = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
        // Because e is the raw ElectricBlanket type, the field's get() returns Object, hence the
        // (Slot) cast before writeSlot. JsonObjectNode.set takes the value first and the key
        // second.
        if (e.device.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.device.get()), "device");
        }

        if (e.room.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.room.get()), "room");
        }

        if (e.is_all_to_operate.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.is_all_to_operate.get()), "is_all_to_operate");
        }

        if (e.sub_category.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.sub_category.get()), "sub_category");
        }

        if (e.service_entity.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.service_entity.get()), "service_entity");
        }

        if (e.description.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.description.get()), "description");
        }

        if (e.timing.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.timing.get()), "timing");
        }
        return n;
    }

    /**
     * Slot fields start as Optional.EMPTY and are replaced only by the setters below; write emits
     * a key only when its field is present.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;
    private Optional<Slot<String>> room = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
    private Optional<Slot<String>> sub_category = Optional.EMPTY;
    private Optional<Slot<String>> service_entity = Optional.EMPTY;
    private Optional<Slot<String>> description = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    @Required
    public T getEntityType() { return entity_type; }
    public Optional<Slot<String>> getDevice() { return device; }
    public Optional<Slot<String>> getRoom() { return room; }
    public Optional<Slot<Boolean>> getIsAllToOperate() { return is_all_to_operate; }
    public Optional<Slot<String>> getSubCategory() { return sub_category; }
    public Optional<Slot<String>> getServiceEntity() { return service_entity; }
    public Optional<Slot<String>> getDescription() { return description; }
    public Optional<Slot<Miai.Datetime>> getTiming() { return timing; }

    @Required
    public ElectricBlanket setEntityType(T entity_type) { this.entity_type = entity_type; return this; }

    /**
     * Each setter wraps its slot with Optional.of and returns this, so calls can be chained.
     */
    public ElectricBlanket setDevice(Slot<String> device) { this.device = Optional.of(device); return this; }
    public ElectricBlanket setRoom(Slot<String> room) { this.room = Optional.of(room); return this; }
    public ElectricBlanket setIsAllToOperate(Slot<Boolean> is_all_to_operate) { this.is_all_to_operate = Optional.of(is_all_to_operate); return this; }
    public ElectricBlanket setSubCategory(Slot<String> sub_category) { this.sub_category = Optional.of(sub_category); return this; }
    public ElectricBlanket setServiceEntity(Slot<String> service_entity) { this.service_entity = Optional.of(service_entity); return this; }
    public ElectricBlanket setDescription(Slot<String> description) { this.description = Optional.of(description); return this; }
    public ElectricBlanket setTiming(Slot<Miai.Datetime> timing) { this.timing = Optional.of(timing); return this; }

    /**
     * Used by read; the no-argument constructor below leaves entity_type null until setEntityType
     * is called.
     */
    public ElectricBlanket(T entity_type) {
        this.entity_type = entity_type;
    }

    public ElectricBlanket() {
    }

    /**
     * Entity type with no slots: read ignores the node, and write returns a fresh empty object
     * node on every call.
     */
    public static class __switch implements EntityType {
        public static __switch read(
            JsonNode n) throws JsonProcessingException, 
               InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            __switch e = new __switch();
            return e;
        }

        public static JsonObjectNode write(__switch e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            JsonObjectNode n = IntentUtils.objectMapper.createObjectNode();
            return n;
        }

    }

    /**
     * Entity type carrying one optional Miai.Number slot under the key "value".
     */
    public static class temperature implements EntityType {
        public static temperature read(
            JsonNode n) throws JsonProcessingException, 
               InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            temperature e = new temperature();
            if (n.has("value")) {
                e.setValue(IntentUtils.readSlot(
                    n.get("value"), 
                    Miai.Number.class));
            }
            return e;
        }

        public static JsonObjectNode write(temperature e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
            JsonObjectNode n = IntentUtils.objectMapper.createObjectNode();
            // Here e is not a raw type, so get() already yields a Slot<Miai.Number> and no cast is
            // needed.
            if (e.value.isPresent()) {
                n.set(IntentUtils.writeSlot(e.value.get()), "value");
            }
            return n;
        }

        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

        public Optional<Slot<Miai.Number>> getValue() { return value; }

        public temperature setValue(Slot<Miai.Number> value) { this.value = Optional.of(value); return this; }

    }

}
