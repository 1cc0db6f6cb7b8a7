/*
 * Models a music-video intent as JSON-backed objects: an outer entity holding ten optional
 * playback slots plus one required entity-type value, and nested EntityType classes (album,
 * artist, combination, composer, history, keyword, lyric, lyricist, song, tag) that can fill that
 * value. Every class pairs a static read that builds an instance from a Jackson JsonNode with a
 * static write that turns it back into a JsonObjectNode, and both delegate per-slot conversion to
 * IntentUtils.readSlot and writeSlot. MusicVideo.read first has IntentUtils.readEntityType resolve
 * the entity-type variant, then copies each optional key that exists. MusicVideo.write starts from
 * the node IntentUtils.writeEntityType produces and adds the present slots to that same object.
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

/**
 * T is the static type of the value kept in entity_type and returned by entity(); read and write
 * work on the raw type, so nothing here checks T against the value actually stored.
 */
public class MusicVideo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Entity type with one required album-name slot, serialized under the key "name"; artist,
     * composer, lyricist, song, keyword and tag follow the same one-slot shape with a different
     * slot type.
     */
    public static class album implements EntityType {
        @Required
        private Slot<Miai.MusicAlbum> name;

        /**
         * Leaves name null; read uses this constructor and then fills the slot through setName.
         */
        public album() {
        }

        @Required
        public Slot<Miai.MusicAlbum> getName() {
            return this.name;
        }

        @Required
        public album setName(Slot<Miai.MusicAlbum> name) {
            this.name = name;
            return this;
        }

        public album(Slot<Miai.MusicAlbum> name) {
            this.name = name;
        }

        /**
         * The "name" key is read without a has() check, and Jackson's get returns null for an
         * absent key, so whatever happens then is decided by IntentUtils.readSlot.
         */
        public static album read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            album entity = new album();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.MusicAlbum.class));
            return entity;
        }

        /**
         * Always emits "name", even when the slot was never set, so a null slot is passed straight
         * to writeSlot.
         */
        public static JsonObjectNode write(album entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Same one-slot pattern as album, holding an artist slot under "name".
     */
    public static class artist implements EntityType {
        @Required
        private Slot<Miai.Artist> name;

        public artist() {
        }

        @Required
        public Slot<Miai.Artist> getName() {
            return this.name;
        }

        @Required
        public artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        public artist(Slot<Miai.Artist> name) {
            this.name = name;
        }

        public static artist read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            artist entity = new artist();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Artist.class));
            return entity;
        }

        public static JsonObjectNode write(artist entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Entity type whose six slots are all optional, so a query can carry any mix of album, artist,
     * composer, lyricist, song and tag. read and write only touch keys that are present, which
     * lets an empty object round-trip to an empty object.
     */
    public static class combination implements EntityType {
        private Optional<Slot<Miai.MusicAlbum>> album;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Composer>> composer;
        private Optional<Slot<Miai.Lyricist>> lyricist;
        private Optional<Slot<Miai.Song>> song;
        private Optional<Slot<String>> tag;

        /**
         * Every slot starts as Optional.EMPTY so the isPresent checks in write never meet a null
         * field; there is no other constructor, so a new slot field must also be initialised here.
         */
        public combination() {
            this.album = Optional.EMPTY;
            this.artist = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.song = Optional.EMPTY;
            this.lyricist = Optional.EMPTY;
            this.composer = Optional.EMPTY;
        }

        public Optional<Slot<Miai.MusicAlbum>> getAlbum() {
            return this.album;
        }

        /**
         * Each setter here wraps its argument in Optional.of, so a slot can be made present but
         * nothing in this class resets it to empty.
         */
        public combination setAlbum(Slot<Miai.MusicAlbum> album) {
            this.album = Optional.of(album);
            return this;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public Optional<Slot<Miai.Song>> getSong() {
            return this.song;
        }

        public combination setSong(Slot<Miai.Song> song) {
            this.song = Optional.of(song);
            return this;
        }

        public Optional<Slot<Miai.Lyricist>> getLyricist() {
            return this.lyricist;
        }

        public combination setLyricist(Slot<Miai.Lyricist> lyricist) {
            this.lyricist = Optional.of(lyricist);
            return this;
        }

        public Optional<Slot<Miai.Composer>> getComposer() {
            return this.composer;
        }

        public combination setComposer(Slot<Miai.Composer> composer) {
            this.composer = Optional.of(composer);
            return this;
        }

        /**
         * Each key is looked up with has() before reading, so missing keys stay empty; for example
         * {"artist": ..., "song": ...} yields an entity with artist and song present and the other
         * four still EMPTY.
         */
        public static combination read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            combination entity = new combination();
            if (obj.has("album")) {
                entity.setAlbum(IntentUtils.readSlot(obj.get("album"), Miai.MusicAlbum.class));
            }
            if (obj.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.get("artist"), Miai.Artist.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            if (obj.has("song")) {
                entity.setSong(IntentUtils.readSlot(obj.get("song"), Miai.Song.class));
            }
            if (obj.has("lyricist")) {
                entity.setLyricist(IntentUtils.readSlot(obj.get("lyricist"), Miai.Lyricist.class));
            }
            if (obj.has("composer")) {
                entity.setComposer(IntentUtils.readSlot(obj.get("composer"), Miai.Composer.class));
            }
            return entity;
        }

        /**
         * Keys are written in the order album, artist, tag, song, lyricist, composer, and only for
         * present slots; the example above writes back just "artist" and "song".
         */
        public static JsonObjectNode write(combination entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (entity.album.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.album.get()), "album");
            }
            if (entity.artist.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.artist.get()), "artist");
            }
            if (entity.tag.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            if (entity.song.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.song.get()), "song");
            }
            if (entity.lyricist.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.lyricist.get()), "lyricist");
            }
            if (entity.composer.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.composer.get()), "composer");
            }
            return obj;
        }
    }

    /**
     * Same one-slot pattern as album, holding a composer slot under "name".
     */
    public static class composer implements EntityType {
        @Required
        private Slot<Miai.Composer> name;

        public composer() {
        }

        @Required
        public Slot<Miai.Composer> getName() {
            return this.name;
        }

        @Required
        public composer setName(Slot<Miai.Composer> name) {
            this.name = name;
            return this;
        }

        public composer(Slot<Miai.Composer> name) {
            this.name = name;
        }

        public static composer read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            composer entity = new composer();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Composer.class));
            return entity;
        }

        public static JsonObjectNode write(composer entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Entity type with a required datetime slot and an optional string tag, serialized under
     * "datetime" and "tag".
     */
    public static class history implements EntityType {
        @Required
        private Slot<Miai.Datetime> datetime;
        /**
         * Initialised at the declaration rather than in a constructor, so both constructors start
         * with an empty tag and write's isPresent check is always safe to call.
         */
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

        public history() {
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return this.datetime;
        }

        @Required
        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public history setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public history(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        /**
         * datetime is read unconditionally, like the required slots of the other types, while tag
         * is read only when the key exists.
         */
        public static history read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            history entity = new history();
            entity.setDatetime(IntentUtils.readSlot(obj.get("datetime"), Miai.Datetime.class));
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * datetime is always emitted; tag is added only when present, so a history built with just
         * a datetime writes a single key.
         */
        public static JsonObjectNode write(history entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.datetime), "datetime");
            if (entity.tag.isPresent()) {
                obj.set(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            return obj;
        }
    }

    /**
     * Same one-slot pattern as album, but the slot holds a plain String rather than a typed value.
     */
    public static class keyword implements EntityType {
        @Required
        private Slot<String> name;

        public keyword() {
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public keyword setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public keyword(Slot<String> name) {
            this.name = name;
        }

        public static keyword read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            keyword entity = new keyword();
            entity.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(keyword entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Unlike the other one-slot types, its required slot is a song named "song" and is serialized
     * under the key "song", not "name".
     */
    public static class lyric implements EntityType {
        @Required
        private Slot<Miai.Song> song;

        public lyric() {
        }

        @Required
        public Slot<Miai.Song> getSong() {
            return this.song;
        }

        @Required
        public lyric setSong(Slot<Miai.Song> song) {
            this.song = song;
            return this;
        }

        public lyric(Slot<Miai.Song> song) {
            this.song = song;
        }

        /**
         * Reads from the "song" key; an input that uses "name" here is not picked up.
         */
        public static lyric read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            lyric entity = new lyric();
            entity.setSong(IntentUtils.readSlot(obj.get("song"), Miai.Song.class));
            return entity;
        }

        public static JsonObjectNode write(lyric entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.song), "song");
            return obj;
        }
    }

    /**
     * Same one-slot pattern as album, holding a lyricist slot under "name".
     */
    public static class lyricist implements EntityType {
        @Required
        private Slot<Miai.Lyricist> name;

        public lyricist() {
        }

        @Required
        public Slot<Miai.Lyricist> getName() {
            return this.name;
        }

        @Required
        public lyricist setName(Slot<Miai.Lyricist> name) {
            this.name = name;
            return this;
        }

        public lyricist(Slot<Miai.Lyricist> name) {
            this.name = name;
        }

        public static lyricist read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            lyricist entity = new lyricist();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Lyricist.class));
            return entity;
        }

        public static JsonObjectNode write(lyricist entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Same one-slot pattern as album, holding a song slot under "name".
     */
    public static class song implements EntityType {
        @Required
        private Slot<Miai.Song> name;

        public song() {
        }

        @Required
        public Slot<Miai.Song> getName() {
            return this.name;
        }

        @Required
        public song setName(Slot<Miai.Song> name) {
            this.name = name;
            return this;
        }

        public song(Slot<Miai.Song> name) {
            this.name = name;
        }

        public static song read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            song entity = new song();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Song.class));
            return entity;
        }

        public static JsonObjectNode write(song entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Identical in shape to keyword: a String slot under "name", differing only in the class that
     * represents it.
     */
    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        public tag() {
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public tag setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public tag(Slot<String> name) {
            this.name = name;
        }

        public static tag read(JsonNode obj) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tag entity = new tag();
            entity.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            return entity;
        }

        public static JsonObjectNode write(tag entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(entity.name), "name");
            return obj;
        }
    }

    /**
     * Each of these ten slots is optional and must be set to Optional.EMPTY in both constructors
     * and handled in both read and write; a field missed in a constructor stays null and makes
     * write's isPresent call throw a NullPointerException.
     */
    private Optional<Slot<MusicPlayer>> media_player;
    private Optional<Slot<PlaybackMode.PlayMode>> play_mode;
    private Optional<Slot<Long>> play_duration;
    private Optional<Slot<Boolean>> is_whole_house_play;
    private Optional<Slot<Integer>> offset;
    private Optional<Slot<String>> trunk_query;
    private Optional<Slot<PlayIntent.AudioSourceType>> audio_source;
    private Optional<Slot<MusicEmotion>> emotion;
    private Optional<Slot<MusicFeature>> features;
    private Optional<Slot<Boolean>> open_app;

    /**
     * Holds the entity-type variant; the no-arg constructor leaves it null, so it must be supplied
     * by the other constructor or by setEntityType before write is called.
     */
    @Required
    private T entity_type;

    /**
     * Sets every optional slot to empty but leaves entity_type unset.
     */
    public MusicVideo() {
        this.media_player = Optional.EMPTY;
        this.play_mode = Optional.EMPTY;
        this.play_duration = Optional.EMPTY;
        this.is_whole_house_play = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.trunk_query = Optional.EMPTY;
        this.audio_source = Optional.EMPTY;
        this.emotion = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.open_app = Optional.EMPTY;
    }

    /**
     * Returns the same field as getEntityType; this is the accessor IntentionEntity callers go
     * through.
     */
    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<PlayIntent.AudioSourceType>> getAudioSource() {
        return this.audio_source;
    }

    public Optional<Slot<MusicEmotion>> getEmotion() {
        return this.emotion;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<MusicFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<Boolean>> getIsWholeHousePlay() {
        return this.is_whole_house_play;
    }

    public Optional<Slot<MusicPlayer>> getMediaPlayer() {
        return this.media_player;
    }

    public Optional<Slot<Integer>> getOffset() {
        return this.offset;
    }

    public Optional<Slot<Boolean>> getOpenApp() {
        return this.open_app;
    }

    public Optional<Slot<Long>> getPlayDuration() {
        return this.play_duration;
    }

    public Optional<Slot<PlaybackMode.PlayMode>> getPlayMode() {
        return this.play_mode;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }

    /**
     * Setters return the raw MusicVideo type, so a chain of calls loses the T parameter of the
     * receiver.
     */
    public MusicVideo setAudioSource(Slot<PlayIntent.AudioSourceType> audio_source) {
        this.audio_source = Optional.of(audio_source);
        return this;
    }

    public MusicVideo setEmotion(Slot<MusicEmotion> emotion) {
        this.emotion = Optional.of(emotion);
        return this;
    }

    /**
     * Replaces the entity-type value without touching any of the optional slots.
     */
    @Required
    public MusicVideo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MusicVideo setFeatures(Slot<MusicFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public MusicVideo setIsWholeHousePlay(Slot<Boolean> is_whole_house_play) {
        this.is_whole_house_play = Optional.of(is_whole_house_play);
        return this;
    }

    public MusicVideo setMediaPlayer(Slot<MusicPlayer> media_player) {
        this.media_player = Optional.of(media_player);
        return this;
    }

    public MusicVideo setOffset(Slot<Integer> offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    public MusicVideo setOpenApp(Slot<Boolean> open_app) {
        this.open_app = Optional.of(open_app);
        return this;
    }

    public MusicVideo setPlayDuration(Slot<Long> play_duration) {
        this.play_duration = Optional.of(play_duration);
        return this;
    }

    public MusicVideo setPlayMode(Slot<PlaybackMode.PlayMode> play_mode) {
        this.play_mode = Optional.of(play_mode);
        return this;
    }

    public MusicVideo setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * Used by read: all ten slots start empty and only the entity type is fixed, so read then
     * needs only set the keys it finds.
     */
    public MusicVideo(T entity_type) {
        this.media_player = Optional.EMPTY;
        this.play_mode = Optional.EMPTY;
        this.play_duration = Optional.EMPTY;
        this.is_whole_house_play = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.trunk_query = Optional.EMPTY;
        this.audio_source = Optional.EMPTY;
        this.emotion = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.open_app = Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Works in two steps: the entity type first, then each optional slot whose key exists. For
     * example, {"media_player": ..., "offset": ...} plus the type keys gives an entity with
     * media_player and offset present and the other eight slots empty. The raw types mean no check
     * ties the resolved variant to any T.
     */
    public static MusicVideo read(JsonNode obj, Optional<String> data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // IntentUtils resolves the variant from the same JSON object, the "MusicVideo" name and
        // the optional data argument; the slot keys below are read from that same object.
        EntityType entityType = IntentUtils.readEntityType(obj, "MusicVideo", data);
        MusicVideo entity = new MusicVideo(entityType);
        if (obj.has("media_player")) {
            entity.setMediaPlayer(IntentUtils.readSlot(obj.get("media_player"), MusicPlayer.class));
        }
        if (obj.has("play_mode")) {
            entity.setPlayMode(IntentUtils.readSlot(obj.get("play_mode"), PlaybackMode.PlayMode.class));
        }
        if (obj.has("play_duration")) {
            entity.setPlayDuration(IntentUtils.readSlot(obj.get("play_duration"), Long.class));
        }
        if (obj.has("is_whole_house_play")) {
            entity.setIsWholeHousePlay(IntentUtils.readSlot(obj.get("is_whole_house_play"), Boolean.class));
        }
        if (obj.has("offset")) {
            entity.setOffset(IntentUtils.readSlot(obj.get("offset"), Integer.class));
        }
        if (obj.has("trunk_query")) {
            entity.setTrunkQuery(IntentUtils.readSlot(obj.get("trunk_query"), String.class));
        }
        if (obj.has("audio_source")) {
            entity.setAudioSource(IntentUtils.readSlot(obj.get("audio_source"), PlayIntent.AudioSourceType.class));
        }
        if (obj.has("emotion")) {
            entity.setEmotion(IntentUtils.readSlot(obj.get("emotion"), MusicEmotion.class));
        }
        if (obj.has("features")) {
            entity.setFeatures(IntentUtils.readSlot(obj.get("features"), MusicFeature.class));
        }
        if (obj.has("open_app")) {
            entity.setOpenApp(IntentUtils.readSlot(obj.get("open_app"), Boolean.class));
        }
        return entity;
    }

    public static JsonNode write(MusicVideo entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The node for the entity type becomes the root of the output, so the slot keys below
        // share one JSON object with the type's own keys; writeEntityType must return a
        // JsonObjectNode here or the cast throws ClassCastException.
        JsonObjectNode obj = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.media_player.isPresent()) {
            // The raw Slot cast drops the element type so each slot can go through the same
            // writeSlot call.
            obj.set(IntentUtils.writeSlot((Slot) entity.media_player.get()), "media_player");
        }
        if (entity.play_mode.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.play_mode.get()), "play_mode");
        }
        if (entity.play_duration.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.play_duration.get()), "play_duration");
        }
        if (entity.is_whole_house_play.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.is_whole_house_play.get()), "is_whole_house_play");
        }
        if (entity.offset.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.offset.get()), "offset");
        }
        if (entity.trunk_query.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.trunk_query.get()), "trunk_query");
        }
        if (entity.audio_source.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.audio_source.get()), "audio_source");
        }
        if (entity.emotion.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.emotion.get()), "emotion");
        }
        if (entity.features.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.features.get()), "features");
        }
        if (entity.open_app.isPresent()) {
            obj.set(IntentUtils.writeSlot((Slot) entity.open_app.get()), "open_app");
        }
        // Absent slots produce no key at all, which is the same case read treats as empty, so a
        // write followed by a read keeps which slots are present.
        return obj;
    }
}
