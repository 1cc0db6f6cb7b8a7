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
 * Intent entity for the MusicSound domain. entity_type holds one of the nested EntityType variants
 * below, and the ten slot fields are optional extras that read() and write() map one-to-one onto
 * JSON keys of the same snake_case names.
 */
public class MusicSound<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Builds a MusicSound from node. entityId is passed unchanged into readEntityType together
     * with the domain name "MusicSound". Each optional key is read only under its node.q guard, so
     * a key that is skipped leaves its field at Optional.EMPTY.
     */
    public static MusicSound read(JsonNode node,
                                  Optional<String> entityId)
            throws
            InvocationTargetException,
            NoSuchMethodException,
            IllegalAccessException,
            JsonProcessingException {
        // The entity type is read before any slot, so a failure there throws before any optional
        // key is looked at.
        MusicSound musicSound = new MusicSound(
                IntentUtils.readEntityType(node, "MusicSound", entityId)
        );
        // Every optional slot below follows this same guarded shape. A skipped key keeps
        // Optional.EMPTY, and write() then leaves that key out, so a round trip keeps absent slots
        // absent.
        if (node.q("media_player")) {
            musicSound.setMediaPlayer(IntentUtils.readSlot(
                    node.o("media_player"),
                    MusicPlayer.class
            ));
        }
        if (node.q("play_mode")) {
            musicSound.setPlayMode(IntentUtils.readSlot(
                    node.o("play_mode"),
                    PlaybackMode.PlayMode.class
            ));
        }
        // play_duration is read as Long and offset as Integer. A value that readSlot cannot
        // produce as that type fails the whole read rather than just this slot.
        if (node.q("play_duration")) {
            musicSound.setPlayDuration(IntentUtils.readSlot(
                    node.o("play_duration"),
                    Long.class
            ));
        }
        if (node.q("is_whole_house_play")) {
            musicSound.setIsWholeHousePlay(IntentUtils.readSlot(
                    node.o("is_whole_house_play"),
                    Boolean.class
            ));
        }
        if (node.q("offset")) {
            musicSound.setOffset(IntentUtils.readSlot(
                    node.o("offset"),
                    Integer.class
            ));
        }
        if (node.q("trunk_query")) {
            musicSound.setTrunkQuery(IntentUtils.readSlot(
                    node.o("trunk_query"),
                    String.class
            ));
        }
        // The slot type is the fully qualified PlayIntent.AudioSourceType; nothing shorter is
        // imported for it in this file.
        if (node.q("audio_source")) {
            musicSound.setAudioSource(IntentUtils.readSlot(
                    node.o("audio_source"),
                    com.xiaomi.ai.api.intent.domain.PlayIntent.AudioSourceType.class
            ));
        }
        if (node.q("emotion")) {
            musicSound.setEmotion(IntentUtils.readSlot(
                    node.o("emotion"),
                    MusicEmotion.class
            ));
        }
        // features maps to a single MusicFeature slot, not to a collection.
        if (node.q("features")) {
            musicSound.setFeatures(IntentUtils.readSlot(
                    node.o("features"),
                    MusicFeature.class
            ));
        }
        if (node.q("open_app")) {
            musicSound.setOpenApp(IntentUtils.readSlot(
                    node.o("open_app"),
                    Boolean.class
            ));
        }
        return musicSound;
    }

    /**
     * Serialises musicSound back to JSON, the mirror of read(). The entity type comes first, and
     * then each present slot is set under its key in the same order that read() checks them.
     * Unlike read(), this method declares no JsonProcessingException.
     */
    public static JsonNode write(MusicSound musicSound)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast assumes writeEntityType returns a JsonObjectNode. Any other node type makes
        // this line throw ClassCastException before a slot is written.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(musicSound.entity_type);
        // The parameter is the raw MusicSound type, so get() yields an erased Object and each
        // value needs the (Slot) cast before writeSlot. In node.set the value comes first and the
        // key second.
        if (musicSound.media_player.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.media_player.get()),
                    "media_player"
            );
        }
        if (musicSound.play_mode.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.play_mode.get()),
                    "play_mode"
            );
        }
        if (musicSound.play_duration.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.play_duration.get()),
                    "play_duration"
            );
        }
        if (musicSound.is_whole_house_play.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.is_whole_house_play.get()),
                    "is_whole_house_play"
            );
        }
        if (musicSound.offset.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.offset.get()),
                    "offset"
            );
        }
        if (musicSound.trunk_query.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.trunk_query.get()),
                    "trunk_query"
            );
        }
        if (musicSound.audio_source.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.audio_source.get()),
                    "audio_source"
            );
        }
        if (musicSound.emotion.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.emotion.get()),
                    "emotion"
            );
        }
        if (musicSound.features.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.features.get()),
                    "features"
            );
        }
        if (musicSound.open_app.isPresent()) {
            node.set(
                    IntentUtils.writeSlot((Slot) musicSound.open_app.get()),
                    "open_app"
            );
        }
        return node;
    }

    /**
     * Stays null after the no-arg constructor until setEntityType or the one-argument constructor
     * gives it a value. entity() and getEntityType() both return this field.
     */
    @Required
    private T entity_type;

    /**
     * Every optional slot starts as Optional.EMPTY rather than null, so write() can call
     * isPresent() on any field without a null check.
     */
    private Optional<Slot<MusicPlayer>> media_player = Optional.EMPTY;

    private Optional<Slot<PlaybackMode.PlayMode>> play_mode = Optional.EMPTY;

    private Optional<Slot<Long>> play_duration = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_whole_house_play = Optional.EMPTY;

    private Optional<Slot<Integer>> offset = Optional.EMPTY;

    private Optional<Slot<String>> trunk_query = Optional.EMPTY;

    private Optional<Slot<com.xiaomi.ai.api.intent.domain.PlayIntent.AudioSourceType>> audio_source = Optional.EMPTY;

    private Optional<Slot<MusicEmotion>> emotion = Optional.EMPTY;

    private Optional<Slot<MusicFeature>> features = Optional.EMPTY;

    private Optional<Slot<Boolean>> open_app = Optional.EMPTY;

    /**
     * Leaves entity_type null, and write() then passes that null on to writeEntityType.
     */
    public MusicSound() {
    }

    public MusicSound(
            T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the same object as getEntityType().
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<com.xiaomi.ai.api.intent.domain.PlayIntent.AudioSourceType>> getAudioSource() {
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
     * Each slot setter wraps its argument in Optional.of and replaces any earlier value. The
     * setters return this as a raw MusicSound so calls can be chained. No setter shown here puts a
     * field back to Optional.EMPTY.
     */
    public MusicSound setAudioSource(
            Slot<com.xiaomi.ai.api.intent.domain.PlayIntent.AudioSourceType> audio_source) {
        this.audio_source = Optional.of(audio_source);
        return this;
    }

    public MusicSound setEmotion(
            Slot<MusicEmotion> emotion) {
        this.emotion = Optional.of(emotion);
        return this;
    }

    @Required
    public MusicSound setEntityType(
            T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MusicSound setFeatures(
            Slot<MusicFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public MusicSound setIsWholeHousePlay(
            Slot<Boolean> is_whole_house_play) {
        this.is_whole_house_play = Optional.of(is_whole_house_play);
        return this;
    }

    public MusicSound setMediaPlayer(
            Slot<MusicPlayer> media_player) {
        this.media_player = Optional.of(media_player);
        return this;
    }

    public MusicSound setOffset(
            Slot<Integer> offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    public MusicSound setOpenApp(
            Slot<Boolean> open_app) {
        this.open_app = Optional.of(open_app);
        return this;
    }

    public MusicSound setPlayDuration(
            Slot<Long> play_duration) {
        this.play_duration = Optional.of(play_duration);
        return this;
    }

    public MusicSound setPlayMode(
            Slot<PlaybackMode.PlayMode> play_mode) {
        this.play_mode = Optional.of(play_mode);
        return this;
    }

    public MusicSound setTrunkQuery(
            Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * Variant that has exactly one required slot, "name". The artist, composer, keyword, lyricist,
     * song and tag variants share this same shape.
     */
    public static class album
            implements EntityType {
        public static album read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            // No node.q guard is used here: the "name" key is always looked up, and readSlot
            // decides what happens when it is missing.
            album music_album = new MusicSound.album();
            music_album.setName(IntentUtils.readSlot(
                    node.o("name"),
                    Miai.MusicAlbum.class
            ));
            return music_album;
        }

        /**
         * Always emits "name". The field goes out as it is, even when it was never set.
         */
        public static JsonObjectNode write(album music_album)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_album.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<Miai.MusicAlbum> name;

        public album() {
        }

        public album(Slot<Miai.MusicAlbum> name) {
            this.name = name;
        }

        @Required
        public Slot<Miai.MusicAlbum> getName() {
            return this.name;
        }

        @Required
        public album setName(
                Slot<Miai.MusicAlbum> name) {
            this.name = name;
            return this;
        }
    }

    public static class artist
            implements EntityType {
        public static artist read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            artist music_artist = new MusicSound.artist();
            music_artist.setName(IntentUtils.readSlot(
                    node.o("name"),
                    Miai.Artist.class
            ));
            return music_artist;
        }

        public static JsonObjectNode write(artist music_artist)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_artist.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<Miai.Artist> name;

        public artist() {
        }

        public artist(Slot<Miai.Artist> name) {
            this.name = name;
        }

        @Required
        public Slot<Miai.Artist> getName() {
            return this.name;
        }

        @Required
        public artist setName(
                Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Variant in which all six slots are optional. When the input carries none of the keys, the
     * result is an empty combination, and write() then turns it into an empty object.
     */
    public static class combination
            implements EntityType {
        public static combination read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            combination combination = new MusicSound.combination();
            if (node.q("album")) {
                combination.setAlbum(IntentUtils.readSlot(
                        node.o("album"),
                        Miai.MusicAlbum.class
                ));
            }
            if (node.q("artist")) {
                combination.setArtist(IntentUtils.readSlot(
                        node.o("artist"),
                        Miai.Artist.class
                ));
            }
            // tag is a plain String slot, while the other five use Miai types.
            if (node.q("tag")) {
                combination.setTag(IntentUtils.readSlot(
                        node.o("tag"),
                        String.class
                ));
            }
            if (node.q("song")) {
                combination.setSong(IntentUtils.readSlot(
                        node.o("song"),
                        Miai.Song.class
                ));
            }
            if (node.q("lyricist")) {
                combination.setLyricist(IntentUtils.readSlot(
                        node.o("lyricist"),
                        Miai.Lyricist.class
                ));
            }
            if (node.q("composer")) {
                combination.setComposer(IntentUtils.readSlot(
                        node.o("composer"),
                        Miai.Composer.class
                ));
            }
            return combination;
        }

        /**
         * Writes only the slots that are present, in the same order that read() checks them.
         */
        public static JsonObjectNode write(combination music_combination)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (music_combination.album.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.album.get()),
                        "album"
                );
            }
            if (music_combination.artist.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.artist.get()),
                        "artist"
                );
            }
            if (music_combination.tag.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.tag.get()),
                        "tag"
                );
            }
            if (music_combination.song.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.song.get()),
                        "song"
                );
            }
            if (music_combination.lyricist.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.lyricist.get()),
                        "lyricist"
                );
            }
            if (music_combination.composer.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_combination.composer.get()),
                        "composer"
                );
            }
            return node;
        }

        private Optional<Slot<Miai.MusicAlbum>> album = Optional.EMPTY;

        private Optional<Slot<Miai.Artist>> artist = Optional.EMPTY;

        private Optional<Slot<String>> tag = Optional.EMPTY;

        private Optional<Slot<Miai.Song>> song = Optional.EMPTY;

        private Optional<Slot<Miai.Lyricist>> lyricist = Optional.EMPTY;

        private Optional<Slot<Miai.Composer>> composer = Optional.EMPTY;

        public combination() {
        }

        public Optional<Slot<Miai.MusicAlbum>> getAlbum() {
            return this.album;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.Composer>> getComposer() {
            return this.composer;
        }

        public Optional<Slot<Miai.Lyricist>> getLyricist() {
            return this.lyricist;
        }

        public Optional<Slot<Miai.Song>> getSong() {
            return this.song;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public combination setAlbum(
                Slot<Miai.MusicAlbum> album) {
            this.album = Optional.of(album);
            return this;
        }

        public combination setArtist(
                Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public combination setComposer(
                Slot<Miai.Composer> composer) {
            this.composer = Optional.of(composer);
            return this;
        }

        public combination setLyricist(
                Slot<Miai.Lyricist> lyricist) {
            this.lyricist = Optional.of(lyricist);
            return this;
        }

        public combination setSong(
                Slot<Miai.Song> song) {
            this.song = Optional.of(song);
            return this;
        }

        public combination setTag(
                Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    public static class composer
            implements EntityType {
        public static composer read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            composer music_composer = new MusicSound.composer();
            music_composer.setName(IntentUtils.readSlot(
                    node.o("name"),
                    Miai.Composer.class
            ));
            return music_composer;
        }

        public static JsonObjectNode write(composer music_composer)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_composer.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<Miai.Composer> name;

        public composer() {
        }

        public composer(Slot<Miai.Composer> name) {
            this.name = name;
        }

        @Required
        public Slot<Miai.Composer> getName() {
            return this.name;
        }

        @Required
        public composer setName(
                Slot<Miai.Composer> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Variant with a required datetime and an optional tag.
     */
    public static class history
            implements EntityType {
        public static history read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            history history = new MusicSound.history();
            // datetime is read without a guard, while tag below is read only under node.q.
            history.setDatetime(IntentUtils.readSlot(
                    node.o("datetime"),
                    Miai.Datetime.class
            ));
            if (node.q("tag")) {
                history.setTag(IntentUtils.readSlot(
                        node.o("tag"),
                        String.class
                ));
            }
            return history;
        }

        public static JsonObjectNode write(history music_history)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // datetime is always written, even when it is unset, but tag is written only when it
            // is present.
            node.set(
                    IntentUtils.writeSlot(music_history.datetime),
                    "datetime"
            );
            if (music_history.tag.isPresent()) {
                node.set(
                        IntentUtils.writeSlot(music_history.tag.get()),
                        "tag"
                );
            }
            return node;
        }

        @Required
        private Slot<Miai.Datetime> datetime;

        private Optional<Slot<String>> tag = Optional.EMPTY;

        public history() {
        }

        public history(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return this.datetime;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        @Required
        public history setDatetime(
                Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        public history setTag(
                Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    /**
     * Variant that carries no fields at all.
     */
    public static class importAudio
            implements EntityType {
        public static importAudio read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            // node is never consulted, so any input gives an empty instance.
            importAudio music_import = new MusicSound.importAudio();
            return music_import;
        }

        public static JsonObjectNode write(importAudio music_import)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Always returns an empty object.
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Its JSON shape matches tag's, a single String under "name". Nothing in the object alone
     * tells the two variants apart.
     */
    public static class keyword
            implements EntityType {
        public static keyword read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            keyword music_keyword = new MusicSound.keyword();
            music_keyword.setName(IntentUtils.readSlot(
                    node.o("name"),
                    String.class
            ));
            return music_keyword;
        }

        public static JsonObjectNode write(keyword music_keyword)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_keyword.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<String> name;

        public keyword() {
        }

        public keyword(Slot<String> name) {
            this.name = name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public keyword setName(
                Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * The single required slot is keyed "song", not "name" as in the other one-slot variants, so
     * renaming it changes the wire format.
     */
    public static class lyric
            implements EntityType {
        public static lyric read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            lyric music_lyric = new MusicSound.lyric();
            // Read without a guard, like the "name" slot of the other one-slot variants.
            music_lyric.setSong(IntentUtils.readSlot(
                    node.o("song"),
                    Miai.Song.class
            ));
            return music_lyric;
        }

        public static JsonObjectNode write(lyric music_lyric)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_lyric.song),
                    "song"
            );
            return node;
        }

        @Required
        private Slot<Miai.Song> song;

        public lyric() {
        }

        public lyric(Slot<Miai.Song> song) {
            this.song = song;
        }

        @Required
        public Slot<Miai.Song> getSong() {
            return this.song;
        }

        @Required
        public lyric setSong(
                Slot<Miai.Song> song) {
            this.song = song;
            return this;
        }
    }

    public static class lyricist
            implements EntityType {
        public static lyricist read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            lyricist music_lyricist = new MusicSound.lyricist();
            music_lyricist.setName(IntentUtils.readSlot(
                    node.o("name"),
                    Miai.Lyricist.class
            ));
            return music_lyricist;
        }

        public static JsonObjectNode write(lyricist music_lyricist)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_lyricist.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<Miai.Lyricist> name;

        public lyricist() {
        }

        public lyricist(Slot<Miai.Lyricist> name) {
            this.name = name;
        }

        @Required
        public Slot<Miai.Lyricist> getName() {
            return this.name;
        }

        @Required
        public lyricist setName(
                Slot<Miai.Lyricist> name) {
            this.name = name;
            return this;
        }
    }

    public static class song
            implements EntityType {
        public static song read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            song music_song = new MusicSound.song();
            music_song.setName(IntentUtils.readSlot(
                    node.o("name"),
                    Miai.Song.class
            ));
            return music_song;
        }

        public static JsonObjectNode write(song music_song)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_song.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<Miai.Song> name;

        public song() {
        }

        public song(Slot<Miai.Song> name) {
            this.name = name;
        }

        @Required
        public Slot<Miai.Song> getName() {
            return this.name;
        }

        @Required
        public song setName(
                Slot<Miai.Song> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Same JSON shape as keyword: one String slot under "name".
     */
    public static class tag
            implements EntityType {
        public static tag read(JsonNode node)
                throws
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException,
                JsonProcessingException {
            tag music_tag = new MusicSound.tag();
            music_tag.setName(IntentUtils.readSlot(
                    node.o("name"),
                    String.class
            ));
            return music_tag;
        }

        public static JsonObjectNode write(tag music_tag)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(
                    IntentUtils.writeSlot(music_tag.name),
                    "name"
            );
            return node;
        }

        @Required
        private Slot<String> name;

        public tag() {
        }

        public tag(Slot<String> name) {
            this.name = name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public tag setName(
                Slot<String> name) {
            this.name = name;
            return this;
        }
    }
}
