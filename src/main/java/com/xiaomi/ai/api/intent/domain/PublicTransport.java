/*
 * Maps the PublicTransport domain between JSON and an entity made of a required entity type and
 * three optional string slots: bus_name, origin and destination. read resolves the entity type
 * with the domain name "PublicTransport" and the suffix, then fills each slot whose key the node
 * has. write starts from the entity type's encoding and adds each present slot under the same key.
 * The nested realtime, nearBy and route classes are entity types with no fields: their read
 * ignores the node and their write yields an empty object.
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

public class PublicTransport<T extends EntityType> extends IntentionEntity<T,
        general> {

    public static class realtime implements EntityType {
        public static realtime read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            // realtime keeps nothing from the node, so any input, empty or not, gives a fresh
            // instance.
            final realtime result = new realtime();
            return result;
        }

        public static JsonObjectNode write(
                final realtime value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            return result;
        }
    }

    public static class nearBy implements EntityType {
        public static nearBy read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            // nearBy, like realtime, reads no keys and writes an empty object.
            final nearBy result = new nearBy();
            return result;
        }

        public static JsonObjectNode write(
                final nearBy value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            return result;
        }
    }

    public static class route implements EntityType {
        public static route read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            // route also carries no fields; its read and write match the other two entity types
            // here.
            final route result = new route();
            return result;
        }

        public static JsonObjectNode write(
                final route value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            return result;
        }
    }

    /**
     * The three slots start empty, so an entity built from a node without "bus_name", "origin" or
     * "destination" writes none of those keys.
     */
    private Optional<Slot<String>> bus_name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> origin = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The no-argument constructor leaves this null; read passes the resolved type to the
     * one-argument constructor instead.
     */
    @Required
    private T entity_type;

    public PublicTransport() {
        // no-op
    }

    public static PublicTransport read(final JsonNode o,
            final Optional<String> optDomainSuffix) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // For example, a node with "origin" and "destination" but no "bus_name" yields present
        // getOrigin and getDestination and an empty getBusName.
        final PublicTransport result = new PublicTransport(
                IntentUtils.readEntityType(o, "PublicTransport", optDomainSuffix));
        if (o.has("bus_name")) {
            result.setBusName(IntentUtils.readSlot(o.get("bus_name"), String.class));
        }
        if (o.has("origin")) {
            result.setOrigin(IntentUtils.readSlot(o.get("origin"), String.class));
        }
        if (o.has("destination")) {
            result.setDestination(IntentUtils
                    .readSlot(o.get("destination"), String.class));
        }
        return result;
    }

    public static JsonNode write(
            final PublicTransport value) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The slots are added as fields of the entity type's encoding, so the cast assumes that
        // encoding is an object node.
        final JsonObjectNode result = (JsonObjectNode) IntentUtils
                .writeEntityType(value.entity_type);
        if (value.bus_name.isPresent()) {
            // Keys match those read checks, so an entity written here reads back with the same
            // slots present.
            result.set(IntentUtils.writeSlot((Slot) value.bus_name.get()), "bus_name");
        }
        if (value.origin.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.origin.get()), "origin");
        }
        if (value.destination.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.destination.get()), "destination");
        }
        return result;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getBusName() {
        return this.bus_name;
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

    /**
     * Setters wrap their argument as present and return this for chaining; read calls them only
     * for keys it finds, and a repeated call overwrites the slot.
     */
    public PublicTransport setBusName(final Slot<String> busName) {
        this.bus_name = Optional.of(busName);
        return this;
    }

    public PublicTransport setDestination(final Slot<String> destination) {
        this.destination = Optional.of(destination);
        return this;
    }

    @Required
    public PublicTransport setEntityType(final T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public PublicTransport setOrigin(final Slot<String> origin) {
        this.origin = Optional.of(origin);
        return this;
    }

    public PublicTransport(final T entityType) {
        this.entity_type = entityType;
    }
}
