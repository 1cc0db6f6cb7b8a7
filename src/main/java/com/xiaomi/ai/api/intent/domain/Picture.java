/*
 * Models a picture intention made of a required entity type and an optional tag slot, and converts
 * it to and from JSON. read resolves the entity type through IntentUtils under the "Picture" label
 * and then sets the tag only if the input has a tag key. write serializes the entity type and adds
 * tag only when it is present, so an unset tag never appears as a field. Six nested entity types
 * carry no fields: each write returns a new empty object and each read ignores its input and
 * returns a new instance.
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

@SuppressWarnings("all")
public class Picture<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.EMPTY, never null, so getTag and write can call isPresent without a null
     * check; setTag is the only way to fill it.
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Required entity type; there is no default, so the no-argument constructor leaves it null
     * until setEntityType is called.
     */
    @Required
    private T entity_type;

    @SuppressWarnings("unused")
    public Picture() {
    }

    /**
     * Leaves tag EMPTY; read relies on this and only touches the tag when the key exists.
     */
    public Picture(T entity_type) {
        this.entity_type = entity_type;
    }

    @SuppressWarnings("unchecked")
    public static Picture read(JsonNode json, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Entity type resolution runs before the tag is read, so a failure there stops read before
        // any slot is parsed.
        Picture intention = new Picture(IntentUtils.readEntityType(json, "Picture", domain));

        // The has() guard keeps tag EMPTY for input without the key; for example, an object
        // holding only entity-type data gives getTag().isPresent() == false.
        if (json.has("tag")) {
            intention.setTag(IntentUtils.readSlot(json.get("tag"), String.class));
        }
        return intention;
    }

    public static JsonNode write(Picture intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Output starts from the entity type's own object, and the tag is added to that same node.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);

        if ((intention.tag).isPresent()) {
            // The raw Slot cast drops the generic parameter before the value goes to writeSlot;
            // the key string matches the one read checks, so the tag survives a round trip.
            json.set(IntentUtils.writeSlot((Slot) (intention.tag).get()), "tag");
        }
        return json;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Each call replaces any earlier tag; the setters give no way to clear the tag back to EMPTY.
     */
    public Picture setTag(Slot<String> tag) {
        this.tag = (Optional.of(tag));
        return this;
    }

    @Required
    public Picture setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Entity type with no data: write returns a fresh empty object and read discards its argument,
     * so only the class chosen as entity type tells it apart.
     */
    public static class __static implements EntityType {
        public static JsonObjectNode write(__static intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static __static read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            __static entity_type = new __static();
            return entity_type;
        }
    }

    /**
     * Same empty JSON form as __static in both directions; only the class differs.
     */
    public static class dynamic implements EntityType {
        public static JsonObjectNode write(dynamic intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        /**
         * The JSON passed in is never inspected, so any content in it is lost.
         */
        public static dynamic read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dynamic entity_type = new dynamic();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type; write and read follow the same empty pattern as its siblings.
     */
    public static class handCopy implements EntityType {
        public static JsonObjectNode write(handCopy intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static handCopy read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            handCopy entity_type = new handCopy();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type with an empty JSON form in both directions.
     */
    public static class emoticon implements EntityType {
        public static JsonObjectNode write(emoticon intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static emoticon read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            emoticon entity_type = new emoticon();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type; read returns a new instance regardless of input.
     */
    public static class map implements EntityType {
        public static JsonObjectNode write(map intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static map read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            map entity_type = new map();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type; write always yields an empty object node.
     */
    public static class wallpaper implements EntityType {
        public static JsonObjectNode write(wallpaper intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static wallpaper read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            wallpaper entity_type = new wallpaper();
            return entity_type;
        }
    }

    /**
     * Fieldless entity type, handled exactly like the other empty types in this class.
     */
    public static class stickFigure implements EntityType {
        public static JsonObjectNode write(stickFigure intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();

            return json;
        }

        public static stickFigure read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            stickFigure entity_type = new stickFigure();
            return entity_type;
        }
    }
}
