/*
 * Models a video-game entity with a required entity type and an optional name slot, with Jackson
 * JSON read and write. read gets the entity type from IntentUtils under the label "VideoGame" and
 * adds the name only when the "name" key is present. write starts from the entity type's node and
 * sets "name" only when the slot is present. The nested strategy type has no fields, while
 * category carries its own required name slot.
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

public class VideoGame<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required, but the no-argument constructor leaves it null until setEntityType or the
     * one-argument constructor supplies it.
     */
    @Required
    private T entity_type;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public VideoGame() {}

    /**
     * Two names meet here: the name parameter goes to readEntityType, while the "name" key of obj
     * fills the optional name slot.
     */
    public static VideoGame read(JsonNode obj, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        VideoGame<?> x = new VideoGame<>(IntentUtils.readEntityType(obj, "VideoGame", name));
        if (obj.has("name")) {
            x.setName(IntentUtils.readSlot(obj.get("name"), String.class));
        }
        return x;
    }

    public static JsonNode write(VideoGame x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // writeEntityType prefixes the entity type's keys with its class name ("category.name"), so
        // they do not clash with this "name" slot.
        JsonObjectNode y = (JsonObjectNode) IntentUtils.writeEntityType(x.entity_type);
        // Only a present slot is written, so an entity read from JSON without "name" writes back
        // without it.
        if (x.name.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.name.get()), "name");
        }
        return y;
    }


    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public VideoGame setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    /**
     * Wraps the slot in a present Optional; no method empties it again.
     */
    public VideoGame setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public VideoGame(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Field-less entity type: read ignores its input and write returns an empty object.
     */
    public static class strategy implements EntityType {

        public static strategy read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            strategy x = new strategy();
            return x;
        }

        public static JsonObjectNode write(strategy x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            return y;
        }



    }

    /**
     * Entity type with a required "name" string slot, which read takes without a has check and
     * write always emits.
     */
    public static class category implements EntityType {
        @Required
        private Slot<String> name;

        public category() {}

        public static category read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            category x = new category();
            x.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            return x;
        }

        public static JsonObjectNode write(category x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
            y.set(IntentUtils.writeSlot(x.name), "name");
            return y;
        }


        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public category setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public category(Slot<String> name) {
            this.name = name;
        }
    }

}
