/*
 * Models a place intention holding only an optional location-typed name slot, with no stored
 * entity type. write builds a fresh empty object instead of serializing an entity type and adds
 * name only when present. read ignores its domain argument and sets name only when the key exists.
 * entity() returns a new general instance cast to T on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

@SuppressWarnings("all")
public class Place<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts EMPTY, so write can call isPresent without a null check.
     */
    private Optional<Slot<Miai.Location>> name = (Optional<Slot<Miai.Location>>) Optional.EMPTY;

    @SuppressWarnings("unused")
    public Place() {
    }

    public static JsonNode write(Place intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // No entity-type data goes into the output; the object holds at most the name field.
        JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
        if ((intention.name).isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) (intention.name).get()), "name");
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    public static Place read(JsonNode json, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Place intention = new Place();
        // A missing name key leaves the field EMPTY; the domain parameter plays no part in the
        // result.
        if ((json.has("name"))) {
            intention.setName(IntentUtils.readSlot(json.get("name"), Miai.Location.class));
        }
        return intention;
    }

    public Optional<Slot<Miai.Location>> getName() {
        return this.name;
    }

    public Place setName(Slot<Miai.Location> name) {
        this.name = (Optional.of(name));
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T entity() {
        // Unchecked cast of a new general object to T; each call returns a different instance, so
        // identity comparisons between calls never match.
        return (T) new general();
    }
}
