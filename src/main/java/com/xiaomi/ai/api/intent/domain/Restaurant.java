/*
 * Maps a restaurant intention to and from JSON: an entity type obtained from
 * IntentUtils.readEntityType for the name "Restaurant" and the given variant, plus three optional
 * slots, "name" and "app" as strings and "city" as Miai.City. read builds the instance from the
 * entity type, then sets each slot whose key is present. write starts from the JSON returned by
 * IntentUtils.writeEntityType for the stored entity type and adds only the slots that were set
 * into that same object. promotion is the one entity type declared here, and it carries no fields.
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

public class Restaurant<T extends EntityType> extends IntentionEntity<T, general> {

    public Restaurant() {
    }

    public static Restaurant read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Restaurant ret = new Restaurant(IntentUtils.readEntityType(json, "Restaurant", variant));
        if (json.has("name")) {
            ret.setName(IntentUtils.readSlot(json.get("name"), String.class));
        }
        if (json.has("city")) {
            ret.setCity(IntentUtils.readSlot(json.get("city"), Miai.City.class));
        }
        if (json.has("app")) {
            ret.setApp(IntentUtils.readSlot(json.get("app"), String.class));
        }
        return ret;
    }

    public static JsonNode write(Restaurant intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast expects writeEntityType to return an object node; the slot keys are then added
        // beside whatever fields the entity type wrote.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        if (intention.name.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot) intention.name.get()), "name");
        }
        if (intention.city.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot) intention.city.get()), "city");
        }
        if (intention.app.isPresent()) {
            json.put(IntentUtils.writeSlot((Slot) intention.app.get()), "app");
        }
        return json;
    }

    @Override
    public T entity() {
        // Returns the entity type read or set on this instance; after the no-argument constructor
        // it stays null until setEntityType runs.
        return entity_type;
    }

    /**
     * The optional slots start empty, so write omits their keys until the matching setter runs.
     */
    private Optional<Slot<String>> app = (Optional<Slot<String>>) Optional.EMPTY;

    @Required
    private T entity_type;

    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getApp() {
        return this.app;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return this.city;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    /**
     * Used by read; the three optional slots stay empty until their keys are found.
     */
    public Restaurant(T entity_type
    ) {
        this.entity_type = entity_type;
    }

    public Restaurant setApp(Slot<String> app) {
        this.app = Optional.of(app);
        return this;
    }

    public Restaurant setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

    @Required
    public Restaurant setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Restaurant setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public static class promotion implements EntityType {

        public promotion() {
        }

        /**
         * Ignores its input, as promotion has nothing to read; write returns an empty object node.
         */
        public static promotion read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            promotion ret = new promotion();
            return ret;
        }

        public static JsonObjectNode write(promotion entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }
    }
}
