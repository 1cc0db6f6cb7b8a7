/*
 * Models a film-domain intention made of an entity type plus three optional slots (name, artist,
 * playtime), and converts it to and from JSON. read builds the object from the entity type that
 * IntentUtils.readEntityType returns, then fills each slot only when its key is present. write
 * starts from the object node that IntentUtils.writeEntityType yields for entity_type and adds
 * only the slots that hold a value, so a read followed by a write keeps the same slot keys. The
 * nested classes are field-less entity types: their read ignores its input and their write yields
 * an empty object node.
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

public class Film<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Slot fields start as Optional.EMPTY, and only the setters replace them. No method resets a
     * slot to empty, so an empty slot means the key never appeared in read input or the setter was
     * never called.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<Miai.Artist>> artist = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> playtime = Optional.EMPTY;

    /**
     * Required and, unlike the slots, not wrapped in Optional. The no-argument constructor leaves
     * it null until setEntityType is called, and write passes it straight to writeEntityType.
     */
    @Required
    private T entity_type;

    public Film() {
    }

    /**
     * customType is passed on to readEntityType together with the domain name "Film". Keys are
     * checked with has, so input with name and playtime but no artist leaves artist as
     * Optional.EMPTY, and a later write emits name and playtime without an artist key.
     */
    public static Film read(JsonNode json, Optional<String> customType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Film intention = new Film(IntentUtils.readEntityType(json, "Film", customType));
        if (json.has("name")) {
            intention.setName(IntentUtils.readSlot(json.get("name"), String.class));
        }
        if (json.has("artist")) {
            intention.setArtist(IntentUtils.readSlot(json.get("artist"), Miai.Artist.class));
        }
        if (json.has("playtime")) {
            intention.setPlaytime(IntentUtils.readSlot(json.get("playtime"), Miai.Datetime.class));
        }
        return intention;
    }

    /**
     * The parameter is the raw Film type, so its Optional fields lose their type arguments and
     * get() returns Object; the (Slot) casts let writeSlot accept them. The cast to JsonObjectNode
     * needs writeEntityType to return an object node, or a ClassCastException is thrown. set takes
     * the value first and the key second.
     */
    public static JsonNode write(Film intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
        if (intention.name.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.name.get()), "name");
        }
        if (intention.artist.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.artist.get()), "artist");
        }
        if (intention.playtime.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) intention.playtime.get()), "playtime");
        }
        return json;
    }

    public Film(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Miai.Artist>> getArtist() {
        return this.artist;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<Miai.Datetime>> getPlaytime() {
        return this.playtime;
    }

    /**
     * Like the other optional setters, this wraps the slot with Optional.of and returns this, so
     * calls can be chained after read or construction. A second call replaces the earlier slot.
     */
    public Film setArtist(Slot<Miai.Artist> artist) {
        this.artist = Optional.of(artist);
        return this;
    }

    @Required
    public Film setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Film setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Film setPlaytime(Slot<Miai.Datetime> playtime) {
        this.playtime = Optional.of(playtime);
        return this;
    }

    /**
     * Entity-type marker with no fields: read discards its JSON argument and write returns a fresh
     * empty object node. The six classes below repeat this shape.
     */
    public static class upcoming implements EntityType {
        public static upcoming read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new upcoming();
        }

        public static JsonObjectNode write(upcoming entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class showtime implements EntityType {
        public static showtime read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new showtime();
        }

        public static JsonObjectNode write(showtime entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class review implements EntityType {
        public static review read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new review();
        }

        public static JsonObjectNode write(review entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class rating implements EntityType {
        public static rating read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new rating();
        }

        public static JsonObjectNode write(rating entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class onShow implements EntityType {
        public static onShow read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new onShow();
        }

        public static JsonObjectNode write(onShow entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class duration implements EntityType {
        public static duration read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new duration();
        }

        public static JsonObjectNode write(duration entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class boxOffice implements EntityType {
        public static boxOffice read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new boxOffice();
        }

        public static JsonObjectNode write(boxOffice entity_type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

}
