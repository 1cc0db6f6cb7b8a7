/*
 * Converts a smart-mirror intent entity between its JSON form and a typed object. read builds the
 * object from a JSON node: it gets the entity type from readEntityType, then copies each of seven
 * optional slot keys that the node carries. write reverses this, starting from the entity type's
 * own JSON object and adding a slot entry only for each field that holds a value. Both methods use
 * the same key names, so a node that is read and then written keeps its slot keys. The nested
 * __switch type is an entity type with no slots of its own.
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

public class SmartMirror<T extends EntityType> extends IntentionEntity<T, general> {
    public static SmartMirror read(JsonNode node, Optional<String> instanceName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first, using the label "SmartMirror" and the optional
        // instance name, so every slot set below lands on an object that already has its type.
        SmartMirror result = new SmartMirror(IntentUtils.readEntityType(node, "SmartMirror", instanceName));
        // Each key is copied only when the node has it. A missing key leaves the field at
        // Optional.EMPTY, so write later omits that key rather than emitting an empty entry.
        if (node.has("device"))
            result.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        if (node.has("room"))
            result.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        if (node.has("is_all_to_operate"))
            result.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        if (node.has("sub_category"))
            result.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        if (node.has("service_entity"))
            result.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        if (node.has("description"))
            result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        if (node.has("timing"))
            result.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        return result;
    }

    public static JsonNode write(SmartMirror instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The output is built on the object returned for the entity type, so the slot keys are
        // added into that same node. The cast assumes writeEntityType returns a JsonObjectNode.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        // This set takes the written slot first and the key name second. The raw Slot cast drops
        // the generic parameter before the slot goes to writeSlot.
        if (instance.device.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.device.get()), "device");
        if (instance.room.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.room.get()), "room");
        if (instance.is_all_to_operate.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.is_all_to_operate.get()), "is_all_to_operate");
        if (instance.sub_category.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.sub_category.get()), "sub_category");
        if (instance.service_entity.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.service_entity.get()), "service_entity");
        if (instance.description.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.description.get()), "description");
        if (instance.timing.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.timing.get()), "timing");
        return node;
    }

    /**
     * __switch carries no data: read ignores the node and write returns an empty object.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new __switch();
        }

        public static JsonObjectNode write(__switch instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public SmartMirror() {
    }

    /**
     * With the no-argument constructor, entity_type stays null until setEntityType is called, and
     * entity() and getEntityType return null until then.
     */
    public SmartMirror(T entity_type) {
        this.entity_type = entity_type;
    }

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
     * Each setter wraps its slot in Optional.of and returns this, so calls can be chained. Once
     * set, a field can be replaced, but no setter clears it back to empty.
     */
    public SmartMirror setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public SmartMirror setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public SmartMirror setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public SmartMirror setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public SmartMirror setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public SmartMirror setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public SmartMirror setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public SmartMirror setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Every optional slot field starts as Optional.EMPTY, the state that write tests to decide
     * whether a key is emitted.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category = Optional.EMPTY;

    private Optional<Slot<String>> service_entity = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

    @Required
    private T entity_type;
}
