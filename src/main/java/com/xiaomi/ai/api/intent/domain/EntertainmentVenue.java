/*
 * Maps an entertainment-venue intent between JSON and a typed object holding two optional slots, a
 * Miai.City city and a String app. Unlike the other domains it keeps no entity_type field. read
 * never consults an entity type or v, and write starts from a fresh empty object node instead of
 * one produced by writeEntityType.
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

public class EntertainmentVenue<T extends EntityType> 
    extends IntentionEntity<T, general> {

    /**
     * Returns a new general instance on every call, with an unchecked cast to T, since no entity
     * type is stored.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public static EntertainmentVenue read(
        JsonNode n, 
        Optional<String> v) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException, 
               JsonProcessingException {
        // A missing key leaves its field at Optional.EMPTY, and write then omits it, so an absent
        // key stays absent on a read-then-write round trip.
        EntertainmentVenue e = new EntertainmentVenue();
        if (n.has("city")) {
            e.setCity(IntentUtils.readSlot(
                n.get("city"), 
                Miai.City.class));
        }
        if (n.has("app")) {
            e.setApp(IntentUtils.readSlot(
                n.get("app"), 
                String.class));
        }
        return e;
    }

    public static JsonNode write(EntertainmentVenue e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
        JsonObjectNode n;
        n = IntentUtils.objectMapper.createObjectNode();
        if (e.city.isPresent()) {
            // The (Slot) cast is needed because e has the raw type, whose fields' get() returns
            // Object.
            n.set(IntentUtils.writeSlot((Slot) e.city.get()), "city");
        }
        if (e.app.isPresent()) {
            n.set(IntentUtils.writeSlot((Slot) e.app.get()), "app");
        }
        return n;
    }

    private Optional<Slot<Miai.City>> city = Optional.EMPTY;
    private Optional<Slot<String>> app = Optional.EMPTY;

    public Optional<Slot<String>> getApp() { return app; }
    public Optional<Slot<Miai.City>> getCity() { return city; }

    public EntertainmentVenue setApp(Slot<String> app) { this.app = Optional.of(app); return this; }
    public EntertainmentVenue setCity(Slot<Miai.City> city) { this.city = Optional.of(city); return this; }
}
