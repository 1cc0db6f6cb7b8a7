/*
 * Converts one intent entity to and from a JSON tree: a required package_name slot plus optional
 * origin, destination and car_type string slots. read takes the entity type that
 * IntentUtils.readEntityType resolves under the literal "DidiTravel", passes it to the
 * constructor, and then fills the slots through the chained setters. write goes the other way,
 * starting from the node IntentUtils.writeEntityType produces for that type. A missing optional
 * slot stays Optional.EMPTY on read and is left out on write, while package_name is read and
 * written in every case. The nested field-less EntityType implementations can fill T, and each
 * maps to and from an empty object.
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

/**
 * DidiTravel Entity
 */
public class DidiTravel<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each optional slot starts as the shared Optional.EMPTY cast to the field's generic type; the
     * cast changes only the compile-time type because type arguments are erased, and the slot
     * becomes non-empty only through its setter.
     */
    private Optional<Slot<String>> origin = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> car_type = (Optional<Slot<String>>) Optional.EMPTY;

    @Required
    private T entity_type;

    /**
     * Held directly rather than in an Optional, so read always calls its setter and write always
     * passes it to writeSlot.
     */
    @Required
    private Slot<String> package_name;

    public DidiTravel() {
    }

    public DidiTravel(T entity_type) {
        this.entity_type = entity_type;
    }

    public DidiTravel(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * The entity type is resolved first because it is the constructor argument; slotNodeOption
     * goes unchanged to IntentUtils.readEntityType together with this entity's name literal.
     */
    public static DidiTravel read(JsonNode entityNode, Optional<String> slotNodeOption) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        DidiTravel entity = new DidiTravel<>(IntentUtils.readEntityType(entityNode, "DidiTravel", slotNodeOption));
        // There is no has check here: when the key is missing, Jackson's get returns null and that
        // null is what readSlot receives.
        entity.setPackageName(IntentUtils.readSlot(entityNode.get("package_name"), String.class));
        // Jackson's has is also true for a key that holds an explicit JSON null, so such a value
        // still reaches readSlot; only a missing key leaves the slot empty.
        if (entityNode.has("origin")) {
            entity.setOrigin(IntentUtils.readSlot(entityNode.get("origin"), String.class));
        }
        if (entityNode.has("destination")) {
            entity.setDestination(IntentUtils.readSlot(entityNode.get("destination"), String.class));
        }
        if (entityNode.has("car_type")) {
            entity.setCarType(IntentUtils.readSlot(entityNode.get("car_type"), String.class));
        }
        return entity;
    }

    public static JsonNode write(DidiTravel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast relies on writeEntityType returning a JsonObjectNode, and the slot keys are
        // added to that same node, so entity-type fields and slots share one flat object; set
        // takes the value first and the key second.
        JsonObjectNode entityNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        entityNode.set(IntentUtils.writeSlot(entity.package_name), "package_name");

        // Writing only present slots mirrors the has checks in read, so JSON read without origin
        // writes back without origin too; the raw Slot cast lets the raw-typed parameter's
        // Optional contents reach writeSlot.
        if (entity.origin.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.origin.get()), "origin");
        }
        if (entity.destination.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.destination.get()), "destination");
        }
        if (entity.car_type.isPresent()) {
            entityNode.set(IntentUtils.writeSlot((Slot) entity.car_type.get()), "car_type");
        }
        return entityNode;
    }

    /**
     * Returns the same field as getEntityType, exposed through the IntentionEntity accessor.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getCarType() {
        return car_type;
    }

    public Optional<Slot<String>> getDestination() {
        return destination;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getOrigin() {
        return origin;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    /**
     * Setters wrap their argument with Optional.of and return this, which is how read chains them;
     * none of them clears a slot back to Optional.EMPTY.
     */
    public DidiTravel setCarType(Slot<String> carType) {
        this.car_type = Optional.of(carType);
        return this;
    }

    public DidiTravel setDestination(Slot<String> destination) {
        this.destination = Optional.of(destination);
        return this;
    }

    @Required
    public DidiTravel setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public DidiTravel setOrigin(Slot<String> origin) {
        this.origin = Optional.of(origin);
        return this;
    }

    @Required
    public DidiTravel setPackageName(Slot<String> packageName) {
        this.package_name = packageName;
        return this;
    }

    /**
     * Has no fields: read ignores the node and returns a new instance, and write returns a fresh
     * empty object node from IntentUtils.objectMapper, so an instance always writes as {}.
     */
    public static class toHomeZ implements EntityType {

        public static toHomeZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            toHomeZ entity = new toHomeZ();
            return entity;
        }

        public static JsonObjectNode write(toHomeZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class toCompanyZ implements EntityType {

        public static toCompanyZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            toCompanyZ entity = new toCompanyZ();
            return entity;
        }

        public static JsonObjectNode write(toCompanyZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class taxiToDestZ implements EntityType {

        public static taxiToDestZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            taxiToDestZ entity = new taxiToDestZ();
            return entity;
        }

        public static JsonObjectNode write(taxiToDestZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    /**
     * Same pattern: whatever the input node holds, read yields a new instance and write yields an
     * empty object.
     */
    public static class taxiFreeToFreeZ implements EntityType {

        public static taxiFreeToFreeZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            taxiFreeToFreeZ entity = new taxiFreeToFreeZ();
            return entity;
        }

        public static JsonObjectNode write(taxiFreeToFreeZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class helpSbZ implements EntityType {

        public static helpSbZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            helpSbZ entity = new helpSbZ();
            return entity;
        }

        public static JsonObjectNode write(helpSbZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class helpSbK implements EntityType {

        public static helpSbK read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            helpSbK entity = new helpSbK();
            return entity;
        }

        public static JsonObjectNode write(helpSbK entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    public static class defaultToHomeZ implements EntityType {

        public static defaultToHomeZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            defaultToHomeZ entity = new defaultToHomeZ();
            return entity;
        }

        public static JsonObjectNode write(defaultToHomeZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

    /**
     * The last field-less type here; like the others, its JSON form carries no data of its own.
     */
    public static class defaultToCompanyZ implements EntityType {

        public static defaultToCompanyZ read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            defaultToCompanyZ entity = new defaultToCompanyZ();
            return entity;
        }

        public static JsonObjectNode write(defaultToCompanyZ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode entityNode =IntentUtils.objectMapper.createObjectNode();
            return entityNode;
        }

    }

}
