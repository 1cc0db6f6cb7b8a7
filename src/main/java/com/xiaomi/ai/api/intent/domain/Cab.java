/*
 * Maps a JSON node to and from a Cab entity that pairs a required entity type with up to four
 * optional string slots. read builds the entity type first, then fills only the slots whose keys
 * are present. write starts from the JSON that IntentUtils produces for the entity type and adds
 * only the slots that are set. For example, input holding only "origin" and "destination" comes
 * back out with those two keys and no "car_type" or "package_name".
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Cab<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each optional slot starts as Optional.EMPTY rather than null, so write can test isPresent()
     * on it directly.
     */
    private Optional<Slot<String>> origin = Optional.EMPTY;

    private Optional<Slot<String>> destination = Optional.EMPTY;

    /**
     * The only mandatory member: read always sets it through the constructor, and write always
     * serializes it first.
     */
    @Required
    private T entity_type;

    private Optional<Slot<String>> car_type = Optional.EMPTY;

    private Optional<Slot<String>> package_name = Optional.EMPTY;

    public Cab() {
    }

    /**
     * Returns a raw Cab. IntentUtils picks the entity type from the node, the domain name "Cab"
     * and the optional entity name. The has() guards mean an absent key leaves its slot empty,
     * never reading a missing child.
     */
    public static Cab read(JsonNode jsonNode, Optional<String> entityName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Cab tmp = new Cab<>(IntentUtils.readEntityType(jsonNode, "Cab", entityName));
        if (jsonNode.has("origin")) tmp.setOrigin(IntentUtils.readSlot(jsonNode.get("origin"), String.class));
        if (jsonNode.has("destination")) tmp.setDestination(IntentUtils.readSlot(jsonNode.get("destination"), String.class));
        if (jsonNode.has("car_type")) tmp.setCarType(IntentUtils.readSlot(jsonNode.get("car_type"), String.class));
        if (jsonNode.has("package_name")) tmp.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));
        return tmp;
    }

    public static JsonNode write(Cab entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode; any other node type would
        // throw ClassCastException here.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);

        if (entity.origin.isPresent()) {
            // entity is a raw Cab, so its field types are erased and get() returns Object; the
            // (Slot) cast restores the type that writeSlot takes.
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.origin.get()), "origin");
        }

        if (entity.destination.isPresent()) {
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.destination.get()), "destination");
        }

        if (entity.car_type.isPresent()) {
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.car_type.get()), "car_type");
        }

        if (entity.package_name.isPresent()) {
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.package_name.get()), "package_name");
        }

        return jsonNode;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getCarType() {
        return this.car_type;
    }

    public Optional<Slot<String>> getDestination() {
        return this.destination;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getOrigin() {
        return this.origin;
    }

    public Optional<Slot<String>> getPackageName() {
        return this.package_name;
    }

    /**
     * Each setter wraps its argument with Optional.of and returns this, so calls can be chained,
     * as read does.
     */
    public Cab setCarType(Slot<String> car_type) {
        this.car_type = Optional.of(car_type);
        return this;
    }

    public Cab setDestination(Slot<String> destination) {
        this.destination = Optional.of(destination);
        return this;
    }

    @Required
    public Cab setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Cab setOrigin(Slot<String> origin) {
        this.origin = Optional.of(origin);
        return this;
    }

    public Cab setPackageName(Slot<String> package_name) {
        this.package_name = Optional.of(package_name);
        return this;
    }

    public Cab(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * An entity type with one optional "name" slot. Its read and write mirror Cab's optional-slot
     * handling: read skips the key when absent, and write leaves it out when empty.
     */
    public static class functions implements EntityType {
        private Optional<Slot<String>> name = Optional.EMPTY;

        public static functions read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            functions tmp = new functions();
            if (jsonNode.has("name")) tmp.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            return tmp;
        }

        public static JsonObjectNode write(functions entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                // No cast is needed here because functions is not generic, so name keeps its typed
                // Optional<Slot<String>>.
                jsonNode.set(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            return jsonNode;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public functions setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

}
