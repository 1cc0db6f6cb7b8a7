/*
 * Models the VideoInfo intent domain. It holds a required entity_type, which may be any
 * EntityType; the nested name, artist and seasonEpisode classes are the groups defined here. An
 * optional content_provider slot sits beside whichever group is held. The static read builds the
 * entity through IntentUtils.readEntityType, keyed by the string "VideoInfo" and key$, then reads
 * content_provider. write reverses this: it starts from the node produced for entity_type and adds
 * content_provider to it. Each nested group has its own read and write pair that copies only the
 * JSON keys it finds, so absent keys stay empty and are skipped again on write.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

/**
 * T is the concrete group kept in entity_type, and entity() hands back that same stored object
 * rather than building a new general on each call.
 */
public class VideoInfo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Shared by every group and set only through setContentProvider, which read calls when the
     * top-level node has a content_provider key; write emits it only when isPresent() holds.
     */
    private Optional<Slot<Miai.ContentProvider>> content_provider = (Optional<Slot<Miai.ContentProvider>>) Optional.EMPTY;
    /**
     * 视频观看信息
     */
    @Required private T entity_type;
    /**
     * Group with three MovieName slots whose read and write are symmetric: a node holding only
     * {"main_name": ...} reads into an object whose write emits only main_name.
     */
    public static class name implements EntityType {
        private Optional<Slot<Miai.MovieName>> name;
        private Optional<Slot<Miai.MovieName>> main_name;
        private Optional<Slot<Miai.MovieName>> sub_name;
        /**
         * Each key is tested with has before reading, so a missing key leaves its field as the
         * constructor set it, and an empty node gives an object with all three slots empty.
         * Exceptions from readSlot reach the caller unchanged.
         */
        public static name read(JsonNode obj_in) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            name out = new name();
            if (obj_in.has("name")) {
                out.setName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("name"), Miai.MovieName.class));
            }
            if (obj_in.has("main_name")) {
                out.setMainName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("main_name"), Miai.MovieName.class));
            }
            if (obj_in.has("sub_name")) {
                out.setSubName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("sub_name"), Miai.MovieName.class));
            }
            return out;
        }

        public static JsonObjectNode write(name obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // A fresh node; the three isPresent checks below decide which keys it gets, in the
            // order name, main_name, sub_name.
            JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
            if (obj_out.name.isPresent()) {
                // set here takes the value node first and the key second.
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.name.get())), "name");
            }
            if (obj_out.main_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.main_name.get())), "main_name");
            }
            if (obj_out.sub_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.sub_name.get())), "sub_name");
            }
            return out;
        }

        /**
         * The fields are filled here rather than where they are declared, so every instance,
         * including the one read creates, starts with all three slots empty.
         */
        public name() {
            this.name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.main_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.sub_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
        }

        /**
         * 电影名
         */
        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getName() {
            return this.name;
        }

        /**
         * 别名
         */
        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        /**
         * Returns this so calls can be chained; a second call replaces the earlier slot rather
         * than adding to it.
         */
        public name setMainName(Slot<Miai.MovieName> value) {
            this.main_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public name setName(Slot<Miai.MovieName> value) {
            this.name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public name setSubName(Slot<Miai.MovieName> value) {
            this.sub_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }
    }

    /**
     * Same three MovieName name slots as name, plus an artist_type slot whose values are
     * ArtistType constants; read and write handle artist_type after the names.
     */
    public static class artist implements EntityType {
        private Optional<Slot<Miai.MovieName>> name;
        private Optional<Slot<Miai.MovieName>> main_name;
        private Optional<Slot<Miai.MovieName>> sub_name;
        private Optional<Slot<ArtistType>> artist_type;
        public static artist read(JsonNode obj_in) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            artist out = new artist();
            if (obj_in.has("name")) {
                out.setName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("name"), Miai.MovieName.class));
            }
            if (obj_in.has("main_name")) {
                out.setMainName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("main_name"), Miai.MovieName.class));
            }
            if (obj_in.has("sub_name")) {
                out.setSubName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("sub_name"), Miai.MovieName.class));
            }
            if (obj_in.has("artist_type")) {
                // The slot is read with ArtistType.class, so its value type is the nested enum
                // below rather than a Miai type.
                out.setArtistType(IntentUtils.<ArtistType>readSlot(obj_in.get("artist_type"), ArtistType.class));
            }
            return out;
        }

        public static JsonObjectNode write(artist obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
            if (obj_out.name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.name.get())), "name");
            }
            if (obj_out.main_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.main_name.get())), "main_name");
            }
            if (obj_out.sub_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.sub_name.get())), "sub_name");
            }
            // Written last, matching the order read checks the keys.
            if (obj_out.artist_type.isPresent()) {
                out.set((IntentUtils.<ArtistType>writeSlot(obj_out.artist_type.get())), "artist_type");
            }
            return out;
        }

        /**
         * All four slots start empty, so a node with none of the keys reads back and writes out as
         * an empty object.
         */
        public artist() {
            this.name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.main_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.sub_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.artist_type = (Optional<Slot<ArtistType>>) Optional.EMPTY;
        }

        public Optional<Slot<ArtistType>> getArtistType() {
            return this.artist_type;
        }

        /**
         * 姓名
         */
        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getName() {
            return this.name;
        }

        /**
         * 别名
         */
        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public artist setArtistType(Slot<ArtistType> value) {
            this.artist_type = Optional.<Slot<ArtistType>>of(value);
            return this;
        }

        public artist setMainName(Slot<Miai.MovieName> value) {
            this.main_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public artist setName(Slot<Miai.MovieName> value) {
            this.name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public artist setSubName(Slot<Miai.MovieName> value) {
            this.sub_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }
    }

    /**
     * Largest group: the three MovieName slots plus cur_episode, artist, season, episode and
     * episode_type. cur_episode and episode share the Miai.Episode slot type and are told apart
     * only by their JSON keys; episode_type carries an EpisodeType constant.
     */
    public static class seasonEpisode implements EntityType {
        private Optional<Slot<Miai.MovieName>> name;
        private Optional<Slot<Miai.MovieName>> main_name;
        private Optional<Slot<Miai.MovieName>> sub_name;
        private Optional<Slot<Miai.Episode>> cur_episode;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        private Optional<Slot<EpisodeType>> episode_type;
        /**
         * Checks the eight keys in a fixed order, each on its own, so any subset of them,
         * including none, gives a valid object.
         */
        public static seasonEpisode read(JsonNode obj_in) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            seasonEpisode out = new seasonEpisode();
            if (obj_in.has("name")) {
                out.setName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("name"), Miai.MovieName.class));
            }
            if (obj_in.has("main_name")) {
                out.setMainName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("main_name"), Miai.MovieName.class));
            }
            if (obj_in.has("sub_name")) {
                out.setSubName(IntentUtils.<Miai.MovieName>readSlot(obj_in.get("sub_name"), Miai.MovieName.class));
            }
            if (obj_in.has("cur_episode")) {
                out.setCurEpisode(IntentUtils.<Miai.Episode>readSlot(obj_in.get("cur_episode"), Miai.Episode.class));
            }
            if (obj_in.has("artist")) {
                out.setArtist(IntentUtils.<Miai.Artist>readSlot(obj_in.get("artist"), Miai.Artist.class));
            }
            if (obj_in.has("season")) {
                out.setSeason(IntentUtils.<Miai.Season>readSlot(obj_in.get("season"), Miai.Season.class));
            }
            if (obj_in.has("episode")) {
                out.setEpisode(IntentUtils.<Miai.Episode>readSlot(obj_in.get("episode"), Miai.Episode.class));
            }
            if (obj_in.has("episode_type")) {
                // Read with EpisodeType.class, so the slot holds one of the nested enum constants
                // below.
                out.setEpisodeType(IntentUtils.<EpisodeType>readSlot(obj_in.get("episode_type"), EpisodeType.class));
            }
            return out;
        }

        /**
         * Emits keys in the same order read checks them, so read followed by write yields a node
         * with the same set of keys as the input had among these eight.
         */
        public static JsonObjectNode write(seasonEpisode obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
            if (obj_out.name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.name.get())), "name");
            }
            if (obj_out.main_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.main_name.get())), "main_name");
            }
            if (obj_out.sub_name.isPresent()) {
                out.set((IntentUtils.<Miai.MovieName>writeSlot(obj_out.sub_name.get())), "sub_name");
            }
            if (obj_out.cur_episode.isPresent()) {
                out.set((IntentUtils.<Miai.Episode>writeSlot(obj_out.cur_episode.get())), "cur_episode");
            }
            if (obj_out.artist.isPresent()) {
                out.set((IntentUtils.<Miai.Artist>writeSlot(obj_out.artist.get())), "artist");
            }
            if (obj_out.season.isPresent()) {
                out.set((IntentUtils.<Miai.Season>writeSlot(obj_out.season.get())), "season");
            }
            if (obj_out.episode.isPresent()) {
                out.set((IntentUtils.<Miai.Episode>writeSlot(obj_out.episode.get())), "episode");
            }
            if (obj_out.episode_type.isPresent()) {
                out.set((IntentUtils.<EpisodeType>writeSlot(obj_out.episode_type.get())), "episode_type");
            }
            return out;
        }

        /**
         * All eight slots start empty; only the setters, called by read or by callers, make them
         * present.
         */
        public seasonEpisode() {
            this.name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.main_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.sub_name = (Optional<Slot<Miai.MovieName>>) Optional.EMPTY;
            this.cur_episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
            this.artist = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;
            this.season = (Optional<Slot<Miai.Season>>) Optional.EMPTY;
            this.episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
            this.episode_type = (Optional<Slot<EpisodeType>>) Optional.EMPTY;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.Episode>> getCurEpisode() {
            return this.cur_episode;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        public Optional<Slot<EpisodeType>> getEpisodeType() {
            return this.episode_type;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        /**
         * 别名
         */
        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public seasonEpisode setArtist(Slot<Miai.Artist> value) {
            this.artist = Optional.<Slot<Miai.Artist>>of(value);
            return this;
        }

        public seasonEpisode setCurEpisode(Slot<Miai.Episode> value) {
            this.cur_episode = Optional.<Slot<Miai.Episode>>of(value);
            return this;
        }

        public seasonEpisode setEpisode(Slot<Miai.Episode> value) {
            this.episode = Optional.<Slot<Miai.Episode>>of(value);
            return this;
        }

        public seasonEpisode setEpisodeType(Slot<EpisodeType> value) {
            this.episode_type = Optional.<Slot<EpisodeType>>of(value);
            return this;
        }

        public seasonEpisode setMainName(Slot<Miai.MovieName> value) {
            this.main_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public seasonEpisode setName(Slot<Miai.MovieName> value) {
            this.name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }

        public seasonEpisode setSeason(Slot<Miai.Season> value) {
            this.season = Optional.<Slot<Miai.Season>>of(value);
            return this;
        }

        public seasonEpisode setSubName(Slot<Miai.MovieName> value) {
            this.sub_name = Optional.<Slot<Miai.MovieName>>of(value);
            return this;
        }
    }

    /**
     * The group is settled first: readEntityType receives the whole node, the domain name
     * "VideoInfo" and key$, and its result goes straight into the constructor. content_provider is
     * then read from the same top-level node, so its key sits beside the group's keys.
     */
    public static VideoInfo read(JsonNode obj_in, Optional<String> key$) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The result is a raw VideoInfo, so a caller's entity() and getEntityType() see only
        // EntityType and must cast to reach the concrete group.
        VideoInfo out = new VideoInfo<EntityType>(IntentUtils.<EntityType>readEntityType(obj_in, "VideoInfo", key$));
        if (obj_in.has("content_provider")) {
            out.setContentProvider(IntentUtils.<Miai.ContentProvider>readSlot(obj_in.get("content_provider"), Miai.ContentProvider.class));
        }
        return out;
    }

    /**
     * The output is the very node writeEntityType returns for entity_type, cast to JsonObjectNode;
     * content_provider is added onto it, mirroring the flat layout read expects.
     */
    public static JsonNode write(VideoInfo obj_out) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode out = (JsonObjectNode) (IntentUtils.writeEntityType(obj_out.entity_type));
        if (obj_out.content_provider.isPresent()) {
            // obj_out is raw, which erases the type of content_provider.get(), hence the (Slot)
            // cast before writeSlot.
            out.set((IntentUtils.<Miai.ContentProvider>writeSlot((Slot) obj_out.content_provider.get())), "content_provider");
        }
        return out;
    }

    /**
     * Leaves entity_type null until setEntityType is called; read uses the one-argument
     * constructor instead.
     */
    public VideoInfo() {
        
    }

    @Override
    public T entity() {
        // Returns the stored group itself, so changes made through it show up in later calls to
        // write.
        return this.entity_type;
    }

    public enum EpisodeType {
        /**
         * 默认集类型
         */
        @JsonEnumDefaultValue Default(0, "Default"), 
        /**
         * 更新集
         */
        UpdateEpisode(1, "UpdateEpisode"), 
        /**
         * 总集数
         */
        TotalEpisode(2, "TotalEpisode"), 
        /**
         * 观看集
         */
        CurEpisode(3, "CurEpisode"), 
        /**
         * 剩余集数
         */
        LeftEpisode(4, "LeftEpisode");
        /**
         * id is returned by getId only; read, write and find all match on name.
         */
        private int id;
        private String name;
        EpisodeType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same as find: an unknown or differently cased string such as "curEpisode" gives null,
         * not Default.
         */
        public static EpisodeType read(String value) {
            return find(value);
        }

        /**
         * value must be non-null, since getName is called on it. The result is the exact string
         * find matches, so write then read returns the same constant.
         */
        public static String write(EpisodeType value) {
            return value.getName();
        }

        public static EpisodeType find(String key) {
            // A linear scan over values() using equals, so the first constant whose name matches
            // wins, and a null key matches none and yields null.
            for (EpisodeType item : EpisodeType.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public enum ArtistType {
        @JsonEnumDefaultValue Artist(0, "Artist"), 
        /**
         * 演员
         */
        Actor(1, "Actor"), 
        /**
         * 导演
         */
        Director(2, "Director");
        private int id;
        private String name;
        ArtistType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static ArtistType read(String value) {
            return find(value);
        }

        /**
         * value must be non-null, since getName is called on it.
         */
        public static String write(ArtistType value) {
            return value.getName();
        }

        /**
         * Example: find("Director") returns Director with getId() 2, while find("director")
         * returns null because equals is case sensitive.
         */
        public static ArtistType find(String key) {
            for (ArtistType item : ArtistType.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Returns the field itself, which stays empty until setContentProvider runs.
     */
    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }

    /**
     * 视频观看信息
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Returns the raw VideoInfo, so chained calls lose the type argument.
     */
    public VideoInfo setContentProvider(Slot<Miai.ContentProvider> value) {
        this.content_provider = Optional.<Slot<Miai.ContentProvider>>of(value);
        return this;
    }

    /**
     * 视频观看信息
     */
    @Required
    public VideoInfo setEntityType(T value) {
        // No null check; entity(), getEntityType() and write all use whatever value is stored
        // last.
        this.entity_type = value;
        return this;
    }

    /**
     * Used by read; content_provider still starts empty from its field initializer.
     */
    public VideoInfo(T entity_type) {
        this.entity_type = entity_type;
    }
}
