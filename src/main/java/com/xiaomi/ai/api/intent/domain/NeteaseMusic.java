/*
 * Converts a music intent between a Jackson JSON tree and a typed object holding a required entity
 * type T and a required package_name string slot. The static read gets the entity type from
 * IntentUtils under the name "NeteaseMusic" and the query, then reads package_name
 * unconditionally. The static write adds package_name to the object node written for the entity
 * type. The nested classes are the possible entity types; each reads and writes only its own
 * slots, and those without slots map to an empty JSON object. Unlike optional slots, package_name
 * is held directly rather than in an Optional.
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
 * T is the concrete entity type, usually one of the nested classes; the entity type and
 * package_name together form the required content of the JSON form.
 */
public class NeteaseMusic<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Held as a plain Slot rather than an Optional. It stays null after the no-arg or one-arg
     * constructor until setPackageName runs, while read always sets it.
     */
    @Required
    private Slot<String> package_name;

    public NeteaseMusic() {
    }

    public NeteaseMusic(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required values at once, so the object is complete for write without further
     * setter calls.
     */
    public NeteaseMusic(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    public static NeteaseMusic read(JsonNode param, Optional<String> query)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        // The entity type is read first because the constructor needs it.
        NeteaseMusic ret = new NeteaseMusic(IntentUtils.readEntityType(param, "NeteaseMusic", query));
        // There is no has check, because the slot is required. Whatever param.get returns for the
        // key is passed straight to readSlot, which for a missing key in Jackson is null.
        ret.setPackageName(IntentUtils.readSlot(param.get("package_name"), String.class));
        return ret;
    }

    public static JsonNode write(NeteaseMusic object)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        // Written unconditionally into the entity type's object node, so package_name must be set
        // before write is called. JsonObjectNode.set takes the value first and the key second.
        ret.set(IntentUtils.writeSlot(object.package_name), "package_name");
        return ret;
    }

    /**
     * An entity type with one optional song_name slot, read only when its key exists and written
     * only when present.
     */
    public static class searchMusic implements EntityType {
        private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;

        public static searchMusic read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            searchMusic ret = new searchMusic();
            if (param.has("song_name")) {
                ret.setSongName(IntentUtils.readSlot(param.get("song_name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(searchMusic object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.song_name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.song_name.get()), "song_name");
            }
            return ret;
        }

        public Optional<Slot<String>> getSongName() {
            return this.song_name;
        }

        /**
         * Wraps the slot so write emits "song_name"; a second call replaces the earlier slot, and
         * this is returned for chaining.
         */
        public searchMusic setSongName(Slot<String> value) {
            this.song_name = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with no slots: read ignores param, and write returns a fresh empty object
     * node from IntentUtils.objectMapper.
     */
    public static class radio implements EntityType {
        public static radio read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new radio();
        }

        public static JsonObjectNode write(radio object)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * An entity type with no slots, handled like radio; the class alone carries the meaning.
     */
    public static class playCollection implements EntityType {
        public static playCollection read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new playCollection();
        }

        public static JsonObjectNode write(playCollection object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * An entity type with no slots, handled like radio.
     */
    public static class openRecentMusic implements EntityType {
        public static openRecentMusic read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new openRecentMusic();
        }

        public static JsonObjectNode write(openRecentMusic object)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Has the same shape as searchMusic, one optional song_name slot, but is a separate class, so
     * the entity type distinguishes the two intents that carry identical data.
     */
    public static class playSpecificMusic implements EntityType {
        private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;

        public static playSpecificMusic read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            playSpecificMusic ret = new playSpecificMusic();
            if (param.has("song_name")) {
                ret.setSongName(IntentUtils.readSlot(param.get("song_name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(playSpecificMusic object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.song_name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.song_name.get()), "song_name");
            }
            return ret;
        }

        public Optional<Slot<String>> getSongName() {
            return this.song_name;
        }

        public playSpecificMusic setSongName(Slot<String> value) {
            this.song_name = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with no slots, handled like radio.
     */
    public static class playLocalMusic implements EntityType {
        public static playLocalMusic read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new playLocalMusic();
        }

        public static JsonObjectNode write(playLocalMusic object)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The single optional slot is typed by PlaybackMode.PlayMode instead of String. Read passes
     * that class to readSlot so the slot value is read as that type.
     */
    public static class playMode implements EntityType {
        private Optional<Slot<PlaybackMode.PlayMode>> mode = (Optional<Slot<PlaybackMode.PlayMode>>) Optional.EMPTY;

        public static playMode read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            playMode ret = new playMode();
            if (param.has("mode")) {
                ret.setMode(IntentUtils.readSlot(param.get("mode"), PlaybackMode.PlayMode.class));
            }
            return ret;
        }

        public static JsonObjectNode write(playMode object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.mode.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.mode.get()), "mode");
            }
            return ret;
        }

        public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
            return this.mode;
        }

        /**
         * Wraps the slot so write emits "mode"; a second call replaces the earlier slot.
         */
        public playMode setMode(Slot<PlaybackMode.PlayMode> value) {
            this.mode = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with one optional name slot, using the same has-guarded read and
     * presence-guarded write as the other single-slot types.
     */
    public static class page implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static page read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page ret = new page();
            if (param.has("name")) {
                ret.setName(IntentUtils.readSlot(param.get("name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(page object)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.name.get()), "name");
            }
            return ret;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }
    /**
     * Returns the same field as entity().
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Returns null if neither the two-arg constructor, read nor setPackageName has set the slot.
     */
    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    /**
     * Stores the entity type directly and returns the raw NeteaseMusic type for chaining.
     */
    @Required
    public NeteaseMusic setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Stores the slot directly, without Optional, because it is required; a later call replaces
     * it.
     */
    @Required
    public NeteaseMusic setPackageName(Slot<String> value) {
        this.package_name = value;
        return this;
    }

    /**
     * Implements the IntentionEntity accessor by returning entity_type, the same value
     * getEntityType gives.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }
}
