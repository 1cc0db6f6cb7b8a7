/*
 * Models a station intent entity: a required entity type plus four optional slots for station
 * name, sound name, artist and content provider, read from and written to a JSON object. read
 * first resolves the entity type through IntentUtils.readEntityType with the name "StationInfo",
 * then fills each slot whose key is present. write starts from the node
 * IntentUtils.writeEntityType produces for that type and sets each present slot into that same
 * object, so entity-type keys and slot keys share one level. The nested artist, content and
 * seasonEpisode classes are EntityType implementations with their own read and write pairs.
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

public class StationInfo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Has no fields, so read builds an instance without inspecting the node and write gives an
     * empty object.
     */
    public static class artist implements EntityType {
        public static artist read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new artist();
        }

        public static JsonObjectNode write(artist artist) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class content implements EntityType {
        /**
         * Both slots start empty; read sets each only when its key exists and write skips empty
         * ones, so missing keys stay missing in the output.
         */
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * Reads "type" before "tag"; the keys are independent, so the order only decides which
         * readSlot exception is thrown first when both fail.
         */
        public static content read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            content content = new content();
            if (jsonNode.has("type")) {
                content.setType(IntentUtils.readSlot(jsonNode.get("type"), String.class));
            }
            if (jsonNode.has("tag")) {
                content.setTag(IntentUtils.readSlot(jsonNode.get("tag"), String.class));
            }
            return content;
        }

        /**
         * Emits "type" before "tag", mirroring read; a content with neither set writes as an empty
         * object.
         */
        public static JsonObjectNode write(content content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (content.type.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(content.type.get()), "type");
            }
            if (content.tag.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(content.tag.get()), "tag");
            }
            return objectNode;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public content setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public content setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }
    }

    public static class seasonEpisode implements EntityType {
        /**
         * These slots hold Miai types, not plain strings, so readSlot is given Miai.Season.class
         * and Miai.Episode.class.
         */
        private Optional<Slot<Miai.Episode>> episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = (Optional<Slot<Miai.Season>>) Optional.EMPTY;

        /**
         * Season and episode are independent: a node with only "episode" yields an instance whose
         * season stays empty.
         */
        public static seasonEpisode read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            seasonEpisode seasonepisode = new seasonEpisode();
            if (jsonNode.has("season")) {
                seasonepisode.setSeason(IntentUtils.readSlot(jsonNode.get("season"), Miai.Season.class));
            }
            if (jsonNode.has("episode")) {
                seasonepisode.setEpisode(IntentUtils.readSlot(jsonNode.get("episode"), Miai.Episode.class));
            }
            return seasonepisode;
        }

        public static JsonObjectNode write(seasonEpisode seasonepisode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            if (seasonepisode.season.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(seasonepisode.season.get()), "season");
            }
            if (seasonepisode.episode.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(seasonepisode.episode.get()), "episode");
            }
            return objectNode;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public seasonEpisode setEpisode(Slot<Miai.Episode> slot) {
            this.episode = Optional.of(slot);
            return this;
        }

        public seasonEpisode setSeason(Slot<Miai.Season> slot) {
            this.season = Optional.of(slot);
            return this;
        }
    }

    /**
     * Required, but the no-argument constructor leaves it null until setEntityType runs; write
     * passes it to writeEntityType regardless.
     */
    @Required
    private T entity_type;
    /**
     * This field holds a Miai.Artist slot and is separate from the nested artist entity type of
     * the same name.
     */
    private Optional<Slot<Miai.Artist>> artist = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;
    private Optional<Slot<Miai.ContentProvider>> content_provider = (Optional<Slot<Miai.ContentProvider>>) Optional.EMPTY;
    private Optional<Slot<Miai.RadioName>> name = (Optional<Slot<Miai.RadioName>>) Optional.EMPTY;
    private Optional<Slot<String>> sound_name = (Optional<Slot<String>>) Optional.EMPTY;

    public StationInfo() {
    }

    public StationInfo(T t) {
        this.entity_type = t;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static StationInfo read(JsonNode jsonNode, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first so an instance exists to receive the setters; the slot
        // keys are then looked up on the same node that was passed to readEntityType.
        StationInfo stationInfo = new StationInfo(IntentUtils.readEntityType(jsonNode, "StationInfo", optional));
        if (jsonNode.has("name")) {
            stationInfo.setName(IntentUtils.readSlot(jsonNode.get("name"), Miai.RadioName.class));
        }
        if (jsonNode.has("sound_name")) {
            stationInfo.setSoundName(IntentUtils.readSlot(jsonNode.get("sound_name"), String.class));
        }
        if (jsonNode.has("artist")) {
            stationInfo.setArtist(IntentUtils.readSlot(jsonNode.get("artist"), Miai.Artist.class));
        }
        if (jsonNode.has("content_provider")) {
            stationInfo.setContentProvider(IntentUtils.readSlot(jsonNode.get("content_provider"), Miai.ContentProvider.class));
        }
        return stationInfo;
    }

    public static JsonNode write(StationInfo stationInfo) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast to JsonObjectNode is what allows slots to be set onto the entity type's node;
        // for example, with name and artist set, the output holds the entity type's keys plus
        // "name" and "artist".
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(stationInfo.entity_type);
        // Keys are written in the same order read checks them: name, sound_name, artist,
        // content_provider.
        if (stationInfo.name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) stationInfo.name.get()), "name");
        }
        if (stationInfo.sound_name.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) stationInfo.sound_name.get()), "sound_name");
        }
        if (stationInfo.artist.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) stationInfo.artist.get()), "artist");
        }
        if (stationInfo.content_provider.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) stationInfo.content_provider.get()), "content_provider");
        }
        return objectNode;
    }

    public Optional<Slot<Miai.Artist>> getArtist() {
        return this.artist;
    }

    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.RadioName>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getSoundName() {
        return this.sound_name;
    }

    /**
     * Each setter wraps the slot in a present Optional and returns this, so calls chain, as in new
     * StationInfo(t).setName(n).setArtist(a).
     */
    public StationInfo setArtist(Slot<Miai.Artist> slot) {
        this.artist = Optional.of(slot);
        return this;
    }

    public StationInfo setContentProvider(Slot<Miai.ContentProvider> slot) {
        this.content_provider = Optional.of(slot);
        return this;
    }

    @Required
    public StationInfo setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public StationInfo setName(Slot<Miai.RadioName> slot) {
        this.name = Optional.of(slot);
        return this;
    }

    public StationInfo setSoundName(Slot<String> slot) {
        this.sound_name = Optional.of(slot);
        return this;
    }
}
