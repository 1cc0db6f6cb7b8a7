/*
 * Models the MiHome intent entity: a required entity type, such as the nested nearby or specified
 * variant, plus an optional city slot. read passes the node, the domain name "MiHome" and the
 * caller's name to IntentUtils.readEntityType, wraps the result, and then attaches city when the
 * node has that key. write works the other way: it starts from the node that
 * IntentUtils.writeEntityType builds for entity_type and adds city. Setters return this, so calls
 * can be chained.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MiHome<T extends com.xiaomi.ai.api.intent.EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * city starts as Optional.b and changes only through setCity. The field initializer runs in
     * both constructors, so write never finds city null.
     */
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.b;

    public MiHome() {
    }

    public static MiHome read(JsonNode jsonNode, Optional<String> name)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MiHome entity =
                new MiHome(IntentUtils.readEntityType(jsonNode, "MiHome", name));
        // Jackson's has() is true for a key that is present with a JSON null value, so such a
        // value still reaches readSlot.
        if (jsonNode.has("city")) {
            entity.setCity(IntentUtils.readSlot(jsonNode.get("city"), Miai.City.class));
        }

        return entity;
    }

    public static JsonNode write(MiHome entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast needs writeEntityType to return a JsonObjectNode. Any other node type throws
        // ClassCastException here, before city is added.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // city is added only when city.b() returns true. Otherwise the node holds only what
        // writeEntityType produced.
        if (entity.city.b()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) entity.city.a()), "city");
        }

        return jsonNode;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return this.city;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public MiHome setCity(Slot<Miai.City> city) {
        this.city = Optional.c(city);
        return this;
    }

    @Required
    public MiHome setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public MiHome(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * A variant with no fields: read ignores its input, and write returns a new empty object node.
     */
    public static class nearby implements com.xiaomi.ai.api.intent.EntityType {
        public static nearby read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new nearby();
        }

        public static JsonObjectNode write(nearby et)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * A variant with one required location slot. Unlike the outer city, read and write always
     * touch the "location" key.
     */
    public static class specified implements com.xiaomi.ai.api.intent.EntityType {
        @Required
        private Slot<Miai.Location> location;

        public specified() {
        }

        public static specified read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            specified entityType = new specified();
            // Jackson's get returns null when "location" is absent, and that null goes straight to
            // readSlot.
            entityType.setLocation(IntentUtils.readSlot(jsonNode.get("location"), Miai.Location.class));
            return entityType;
        }

        public static JsonObjectNode write(specified entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // location is written unconditionally, even if setLocation was never called after the
            // no-argument constructor.
            jsonNode.put(IntentUtils.writeSlot(entityType.location), "location");
            return jsonNode;
        }

        @Required
        public Slot<Miai.Location> getLocation() {
            return this.location;
        }

        @Required
        public specified setLocation(Slot<Miai.Location> location) {
            this.location = location;
            return this;
        }

        public specified(Slot<Miai.Location> location) {
            this.location = location;
        }
    }
}
