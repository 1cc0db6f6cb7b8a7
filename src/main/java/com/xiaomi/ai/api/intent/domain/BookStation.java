/*
 * Converts a station-booking intent between JsonNode input and Java objects, and back to JSON. The
 * outer class holds nine optional slots and one required entity-type value of type T. Each nested
 * static class is one entity-type shape with its own required or optional slots. The static read
 * methods copy each key found in the incoming node into a slot through IntentUtils.readSlot and
 * leave missing keys as Optional.EMPTY. The static write methods add only the present slots to a
 * JSON object node, under the same keys that read looks for. Setters replace the stored Optional
 * and return the same instance, so calls can be chained.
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
 * Generic over the entity-type shape T, which must implement EntityType, so one intent class can
 * carry any of the nested shapes below (artist, character, combination, contentProvider, content,
 * history, tag, age) in entity_type. The second type argument, general, is handed to
 * IntentionEntity unchanged.
 */
public class BookStation<T extends EntityType>
        extends IntentionEntity<T, general> {
    /**
     * Both constructors start every slot field as Optional.EMPTY, and only its setter makes it
     * present. write calls isPresent on each of these fields without a null check, so none of them
     * may ever be assigned null.
     */
    private Optional<Slot<String>> resource_type;
    private Optional<Slot<String>> payment;
    private Optional<Slot<String>> keyword;
    /**
     * Holds a Miai.ContentProvider value, unlike the content, combination and history shapes
     * below, where content_provider is a plain String slot. read passes Miai.ContentProvider.class
     * for this key, so that class and this field type must change together.
     */
    private Optional<Slot<Miai.ContentProvider>> content_provider;
    private Optional<Slot<String>> trunk_query;
    private Optional<Slot<Miai.Duration>> play_duration;
    /**
     * StationFeature comes from this same package, so it has no import. read asks readSlot for
     * StationFeature.class when the features key is present.
     */
    private Optional<Slot<StationFeature>> features;
    private Optional<Slot<Boolean>> open_app;
    private Optional<Slot<Boolean>> is_purchased;
    /**
     * The only member of the outer class not wrapped in Optional. The no-arg constructor leaves it
     * null, so an instance built by hand needs setEntityType before write, entity() or
     * getEntityType return a usable value.
     */
    @Required
    private T entity_type;


    /**
     * For callers that fill the instance through setters. It initialises all nine optional slots
     * to EMPTY but does not touch entity_type.
     */
    public BookStation() {
        this.resource_type = Optional.EMPTY;
        this.payment = Optional.EMPTY;
        this.keyword = Optional.EMPTY;
        this.content_provider = Optional.EMPTY;
        this.trunk_query = Optional.EMPTY;
        this.play_duration = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.open_app = Optional.EMPTY;
        this.is_purchased = Optional.EMPTY;
    }

    /**
     * The same slot initialisation as the no-arg constructor, plus the entity type. read uses this
     * form, so every parsed instance already carries whatever IntentUtils.readEntityType returned
     * before any slot is set.
     */
    public BookStation(T entityType) {
        this.resource_type = Optional.EMPTY;
        this.payment = Optional.EMPTY;
        this.keyword = Optional.EMPTY;
        this.content_provider = Optional.EMPTY;
        this.trunk_query = Optional.EMPTY;
        this.play_duration = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.open_app = Optional.EMPTY;
        this.is_purchased = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Parses one intent node. The return type is raw BookStation because T depends on which entity
     * type readEntityType resolves at runtime. Each of the nine slot keys is checked with has()
     * before reading, so a missing key keeps its slot EMPTY instead of passing the null that
     * JsonNode.get gives for a missing field into readSlot. For example, a node whose only slot
     * key is keyword yields keyword present and the other eight slots empty. Keys other than these
     * nine are ignored here. The declared reflective and parsing exceptions reach the caller
     * unchanged.
     */
    public static BookStation read(JsonNode node, Optional<String> nluServiceId)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException,
            JsonProcessingException {
        // The entity type is resolved first, from the same node, the fixed name "BookStation" and
        // the optional service id. The setters below then run on an instance that already holds
        // it.
        BookStation domain = new BookStation<>(IntentUtils.readEntityType(node, "BookStation", nluServiceId));
        if (node.has("resource_type")) {
            // Each read pairs its key with the class that matches the setter's Slot type: String
            // for the text slots, Miai.ContentProvider, Miai.Duration and StationFeature for the
            // typed ones, and Boolean for open_app and is_purchased.
            domain.setResourceType(IntentUtils.readSlot(node.get("resource_type"), String.class));
        }
        if (node.has("payment")) {
            domain.setPayment(IntentUtils.readSlot(node.get("payment"), String.class));
        }
        if (node.has("keyword")) {
            domain.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        if (node.has("content_provider")) {
            domain.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
        }
        if (node.has("trunk_query")) {
            domain.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
        }
        if (node.has("play_duration")) {
            // play_duration is read as a Miai.Duration slot, not as a raw number or string, so its
            // structure is whatever readSlot builds for that class.
            domain.setPlayDuration(IntentUtils.readSlot(node.get("play_duration"), Miai.Duration.class));
        }
        if (node.has("features")) {
            domain.setFeatures(IntentUtils.readSlot(node.get("features"), StationFeature.class));
        }
        if (node.has("open_app")) {
            // The two Boolean slots are read the same way as the others. A node without the key
            // leaves the slot EMPTY, which is not the same state as a present slot holding false.
            domain.setOpenApp(IntentUtils.readSlot(node.get("open_app"), Boolean.class));
        }
        if (node.has("is_purchased")) {
            domain.setIsPurchased(IntentUtils.readSlot(node.get("is_purchased"), Boolean.class));
        }
        return domain;
    }

    /**
     * Serialises an instance back to JSON, mirroring read. It starts from the node that
     * writeEntityType builds for entity_type and adds one entry per present slot, using the same
     * key that read checks. An absent slot adds no key at all; it is not written as null. For
     * example, an instance with only payment and open_app set gains exactly two entries beyond
     * what writeEntityType produced.
     */
    public static JsonNode write(BookStation domain)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // The cast expects writeEntityType to return an object node; any other node kind would
        // throw ClassCastException here. The slot entries are then added onto that same node, so
        // the entity-type output and the slot keys share one JSON object.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(domain.entity_type);
        if (domain.resource_type.isPresent()) {
            // Because domain is a raw BookStation, each field's generic type is erased and get()
            // returns Object, hence the (Slot) cast before writeSlot. put takes the written slot
            // first and the key second, and every call below follows that order.
            node.put(IntentUtils.writeSlot((Slot) domain.resource_type.get()), "resource_type");
        }
        if (domain.payment.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.payment.get()), "payment");
        }
        if (domain.keyword.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.keyword.get()), "keyword");
        }
        if (domain.content_provider.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.content_provider.get()), "content_provider");
        }
        if (domain.trunk_query.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.trunk_query.get()), "trunk_query");
        }
        if (domain.play_duration.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.play_duration.get()), "play_duration");
        }
        if (domain.features.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.features.get()), "features");
        }
        if (domain.open_app.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.open_app.get()), "open_app");
        }
        if (domain.is_purchased.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) domain.is_purchased.get()), "is_purchased");
        }
        return node;
    }

    /**
     * Implements IntentionEntity's accessor by returning the same field as getEntityType, so both
     * reflect the latest setEntityType call or the constructor argument.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * The getters hand back the stored Optional itself. An unset slot reads as Optional.EMPTY, not
     * null, as long as only the constructors and setters assign these fields.
     */
    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }

    /**
     * Can return null on an instance made with the no-arg constructor that never had setEntityType
     * called.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<StationFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<Boolean>> getIsPurchased() {
        return this.is_purchased;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<Boolean>> getOpenApp() {
        return this.open_app;
    }

    public Optional<Slot<String>> getPayment() {
        return this.payment;
    }

    public Optional<Slot<Miai.Duration>> getPlayDuration() {
        return this.play_duration;
    }

    public Optional<Slot<String>> getResourceType() {
        return this.resource_type;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }

    /**
     * Each optional setter wraps its argument with Optional.of and replaces any earlier value, so
     * calling it twice keeps only the second slot. No method turns a slot back to EMPTY; that
     * takes a new instance. Each setter returns this as a raw BookStation, allowing chains such as
     * new BookStation<>(t).setKeyword(k).setPayment(p).
     */
    public BookStation setContentProvider(Slot<Miai.ContentProvider> radiocontentprovider) {
        this.content_provider = Optional.of(radiocontentprovider);
        return this;
    }

    /**
     * Assigns the entity type directly, without an Optional wrapper, because this field is
     * required rather than optional. A later call replaces the earlier value.
     */
    @Required
    public BookStation setEntityType(T stationEntity) {
        this.entity_type = stationEntity;
        return this;
    }

    public BookStation setFeatures(Slot<StationFeature> stationfeature) {
        this.features = Optional.of(stationfeature);
        return this;
    }

    public BookStation setIsPurchased(Slot<Boolean> isPurchased) {
        this.is_purchased = Optional.of(isPurchased);
        return this;
    }

    public BookStation setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public BookStation setOpenApp(Slot<Boolean> openApp) {
        this.open_app = Optional.of(openApp);
        return this;
    }

    public BookStation setPayment(Slot<String> payment) {
        this.payment = Optional.of(payment);
        return this;
    }

    public BookStation setPlayDuration(Slot<Miai.Duration> playDuration) {
        this.play_duration = Optional.of(playDuration);
        return this;
    }

    public BookStation setResourceType(Slot<String> resourceType) {
        this.resource_type = Optional.of(resourceType);
        return this;
    }

    public BookStation setTrunkQuery(Slot<String> trunkQuery) {
        this.trunk_query = Optional.of(trunkQuery);
        return this;
    }

    /**
     * Entity-type shape with a required name holding a Miai.Artist and optional type and tag
     * strings. character, contentProvider and age share this name/type/tag layout and differ only
     * in the value type of name.
     */
    public static class artist
            implements EntityType {
        /**
         * Not wrapped in Optional and marked required. The no-arg constructor leaves it null, so
         * setName must be called before write, which writes name with no presence check.
         */
        @Required
        private Slot<Miai.Artist> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;


        /**
         * Used by read, which fills name through setName right after construction. Only type and
         * tag are set to EMPTY here.
         */
        public artist() {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
        }

        /**
         * Convenience form that sets the required name at construction, so a hand-built instance
         * is ready for write without a separate setName call.
         */
        public artist(Slot<Miai.Artist> name) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.name = name;
        }

        /**
         * name is read without a has() check, unlike type and tag, because it is the required
         * member. The node is expected to carry a name key. If it does not, node.get returns null
         * and that null goes straight into readSlot.
         */
        public static artist read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            artist entity = new artist();
            entity.setName(IntentUtils.readSlot(node.get("name"), Miai.Artist.class));
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Builds a fresh object node from IntentUtils' static objectMapper and writes name without
         * a presence check. type and tag are added only when present, matching read's split
         * between required and optional keys.
         */
        public static JsonObjectNode write(artist entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            return node;
        }

        /**
         * Returns the slot itself, not an Optional, so callers get null rather than EMPTY when
         * name was never set.
         */
        @Required
        public Slot<Miai.Artist> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * Replaces name directly. Unlike the optional setters, it does not wrap the value in
         * Optional.
         */
        @Required
        public artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        public artist setTag(Slot<String> artist) {
            this.tag = Optional.of(artist);
            return this;
        }

        public artist setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Same layout and read/write rules as artist, with name typed Miai.FictionalCharacter. name is
     * required and read unconditionally, while type and tag stay EMPTY unless their keys appear.
     */
    public static class character
            implements EntityType {
        @Required
        private Slot<Miai.FictionalCharacter> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;


        public character() {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
        }

        public character(Slot<Miai.FictionalCharacter> name) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.name = name;
        }

        public static character read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            character entity = new character();
            // As in artist.read, name has no has() guard, so a node without a name key hands null
            // to readSlot.
            entity.setName(IntentUtils.readSlot(node.get("name"), Miai.FictionalCharacter.class));
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            return entity;
        }

        public static JsonObjectNode write(character entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written first and always. The two optional keys follow only when present.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            return node;
        }

        @Required
        public Slot<Miai.FictionalCharacter> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        @Required
        public character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public character setTag(Slot<String> character) {
            this.tag = Optional.of(character);
            return this;
        }

        public character setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Entity-type shape with no required member: all eleven fields are optional slots. An empty
     * JSON object therefore reads into an instance with every slot EMPTY, and such an instance
     * writes back as an object with no keys.
     */
    public static class combination
            implements EntityType {
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        private Optional<Slot<Miai.FictionalCharacter>> character;
        /**
         * Stored under the camelCase key contentAge, while history stores the same Miai.Age kind
         * of slot under content_age. Each class's read and write must keep its own spelling, or
         * the value is silently skipped on read.
         */
        private Optional<Slot<Miai.Age>> contentAge;
        /**
         * The deprecated fields are still read and written like the others. JSON that carries
         * scene, keyword or content_provider keeps those values through a read and a write.
         */
        @Deprecated
        private Optional<Slot<String>> scene;
        @Deprecated
        private Optional<Slot<String>> keyword;
        /**
         * A plain String slot here, not the Miai.ContentProvider slot the outer class uses under
         * the same key.
         */
        @Deprecated
        private Optional<Slot<String>> content_provider;


        /**
         * Sets every field to EMPTY, the deprecated ones included, because write calls isPresent
         * on all eleven without a null check. This class has no other constructor.
         */
        public combination() {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.artist = Optional.EMPTY;
            this.datetime = Optional.EMPTY;
            this.season = Optional.EMPTY;
            this.episode = Optional.EMPTY;
            this.character = Optional.EMPTY;
            this.contentAge = Optional.EMPTY;
            this.scene = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
            this.content_provider = Optional.EMPTY;
        }

        /**
         * Every key is optional, so each one is guarded by has(). Listed keys that the node lacks
         * leave their slot EMPTY, and keys not listed here are ignored.
         */
        public static combination read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            combination entity = new combination();
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            }
            if (node.has("season")) {
                entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            if (node.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            // The key checked here is contentAge, the same spelling write uses below.
            if (node.has("contentAge")) {
                entity.setContentAge(IntentUtils.readSlot(node.get("contentAge"), Miai.Age.class));
            }
            if (node.has("scene")) {
                entity.setScene(IntentUtils.readSlot(node.get("scene"), String.class));
            }
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            if (node.has("content_provider")) {
                // Read as String.class, matching this class's String-typed content_provider rather
                // than the outer class's Miai.ContentProvider.
                entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
            }
            return entity;
        }

        /**
         * Writes only present slots, in the same key order in which read checks them. The
         * deprecated slots are included, so their values survive a pass through read and write.
         */
        public static JsonObjectNode write(combination entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            if (entity.artist.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
            }
            if (entity.datetime.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
            }
            if (entity.season.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.season.get()), "season");
            }
            if (entity.episode.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
            }
            if (entity.character.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.character.get()), "character");
            }
            if (entity.contentAge.isPresent()) {
                // Written under contentAge, the key that read expects for this class.
                node.put(IntentUtils.writeSlot(entity.contentAge.get()), "contentAge");
            }
            if (entity.scene.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.scene.get()), "scene");
            }
            if (entity.keyword.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
            }
            if (entity.content_provider.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
            }
            return node;
        }

        /**
         * Getters return the stored Optional as is; an unset slot yields Optional.EMPTY.
         */
        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return this.character;
        }

        public Optional<Slot<Miai.Age>> getContentAge() {
            return this.contentAge;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return this.content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        /**
         * 已经废弃
         */
        @Deprecated
        public Optional<Slot<String>> getScene() {
            return this.scene;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * Each setter replaces the stored Optional with Optional.of(argument) and returns this for
         * chaining. The deprecated setters below behave the same way, and write still emits their
         * values.
         */
        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        public combination setContentAge(Slot<Miai.Age> contentAge) {
            this.contentAge = Optional.of(contentAge);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public combination setContentProvider(Slot<String> contentProvider) {
            this.content_provider = Optional.of(contentProvider);
            return this;
        }

        public combination setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public combination setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * 已经废弃
         */
        @Deprecated
        public combination setScene(Slot<String> scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public combination setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public combination setTag(Slot<String> contenttag) {
            this.tag = Optional.of(contenttag);
            return this;
        }

        public combination setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Same name/type/tag layout as artist, with the required name holding a Miai.ContentProvider.
     */
    public static class contentProvider
            implements EntityType {
        @Required
        private Slot<Miai.ContentProvider> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;


        public contentProvider() {
            // The chained assignment gives type and then tag the same Optional.EMPTY value.
            // Setters assign a new Optional rather than changing the shared one, so setting one
            // leaves the other empty.
            this.tag = this.type = Optional.EMPTY;
        }

        public contentProvider(Slot<Miai.ContentProvider> name) {
            // Sets both optional slots to EMPTY before storing the required name, as the artist
            // and age constructors do.
            this.tag = this.type = Optional.EMPTY;
            this.name = name;
        }

        public static contentProvider read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            contentProvider entity = new contentProvider();
            // name is required and read without a has() check. type and tag are guarded.
            entity.setName(IntentUtils.readSlot(node.get("name"), Miai.ContentProvider.class));
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            return entity;
        }

        public static JsonObjectNode write(contentProvider entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is written unconditionally, so it must have been set through the constructor,
            // setName or read.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            return node;
        }

        @Required
        public Slot<Miai.ContentProvider> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        @Required
        public contentProvider setName(Slot<Miai.ContentProvider> name) {
            this.name = name;
            return this;
        }

        /**
         * Despite the parameter's name, the value goes into tag; setType below is the one that
         * fills type.
         */
        public contentProvider setTag(Slot<String> type) {
            this.tag = Optional.of(type);
            return this;
        }

        public contentProvider setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Entity-type shape in which every field is optional, including name, which here is a
     * Miai.RadioName slot rather than a required member. sound_name is a separate String slot
     * under its own key.
     */
    public static class content
            implements EntityType {
        private Optional<Slot<Miai.RadioName>> name;
        private Optional<Slot<String>> sound_name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        /**
         * Deprecated slots are still read and written, so their values are kept through parsing
         * and serialising.
         */
        @Deprecated
        private Optional<Slot<String>> keyword;
        @Deprecated
        private Optional<Slot<String>> content_provider;
        /**
         * character is declared last, and read and write also handle it last.
         */
        private Optional<Slot<Miai.FictionalCharacter>> character;


        /**
         * Initialises all eleven fields to EMPTY, so every isPresent call in write has a non-null
         * Optional to test. This is the only constructor.
         */
        public content() {
            this.name = Optional.EMPTY;
            this.sound_name = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.artist = Optional.EMPTY;
            this.datetime = Optional.EMPTY;
            this.season = Optional.EMPTY;
            this.episode = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
            this.content_provider = Optional.EMPTY;
            this.character = Optional.EMPTY;
        }

        /**
         * Same guarded pattern as combination.read: each key is read only if present, with the
         * class matching its field. name becomes a Miai.RadioName slot and character a
         * Miai.FictionalCharacter slot.
         */
        public static content read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            content entity = new content();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), Miai.RadioName.class));
            }
            if (node.has("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(node.get("sound_name"), String.class));
            }
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            }
            if (node.has("season")) {
                entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            if (node.has("content_provider")) {
                // Read as a plain String slot, like the other nested shapes' content_provider.
                entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
            }
            if (node.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            return entity;
        }

        /**
         * Emits only present slots, in the same order as read, including the deprecated keyword
         * and content_provider.
         */
        public static JsonObjectNode write(content entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            if (entity.sound_name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.sound_name.get()), "sound_name");
            }
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            if (entity.artist.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
            }
            if (entity.datetime.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
            }
            if (entity.season.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.season.get()), "season");
            }
            if (entity.episode.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
            }
            if (entity.keyword.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
            }
            if (entity.content_provider.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
            }
            if (entity.character.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.character.get()), "character");
            }
            return node;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return this.character;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return this.content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        /**
         * Returns an Optional here because name is optional in this shape, unlike in artist,
         * character, contentProvider and age.
         */
        public Optional<Slot<Miai.RadioName>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public Optional<Slot<String>> getSoundName() {
            return this.sound_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public content setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public content setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public content setContentProvider(Slot<String> contentProvider) {
            this.content_provider = Optional.of(contentProvider);
            return this;
        }

        public content setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        /**
         * Stores the episode slot like the other setters and returns this for chaining.
         */
        public content setEpisode(Slot<Miai.Episode> currenteposide) {
            this.episode = Optional.of(currenteposide);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public content setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public content setName(Slot<Miai.RadioName> standardradioname) {
            this.name = Optional.of(standardradioname);
            return this;
        }

        public content setSeason(Slot<Miai.Season> Season) {
            this.season = Optional.of(Season);
            return this;
        }

        public content setSoundName(Slot<String> soundName) {
            this.sound_name = Optional.of(soundName);
            return this;
        }

        public content setTag(Slot<String> contenttag) {
            this.tag = Optional.of(contenttag);
            return this;
        }

        public content setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Entity-type shape with twelve optional slots and no required member. It has every field of
     * content plus content_age, and the same guarded read and present-only write.
     */
    public static class history
            implements EntityType {
        private Optional<Slot<Miai.RadioName>> name;
        private Optional<Slot<String>> sound_name;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.FictionalCharacter>> character;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        private Optional<Slot<Miai.Datetime>> datetime;
        /**
         * Deprecated but still handled by read and write, as a plain String slot.
         */
        @Deprecated
        private Optional<Slot<String>> content_provider;
        /**
         * Uses the snake_case key content_age, unlike combination's contentAge for the same
         * Miai.Age value type.
         */
        private Optional<Slot<Miai.Age>> content_age;
        @Deprecated
        private Optional<Slot<String>> keyword;


        /**
         * Initialises all twelve fields to EMPTY, because write tests each with isPresent.
         */
        public history() {
            this.name = Optional.EMPTY;
            this.sound_name = Optional.EMPTY;
            this.artist = Optional.EMPTY;
            this.character = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.season = Optional.EMPTY;
            this.episode = Optional.EMPTY;
            this.datetime = Optional.EMPTY;
            this.content_provider = Optional.EMPTY;
            this.content_age = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
        }

        /**
         * Each of the twelve keys is read only when present. A node holding only name and season,
         * for example, produces an instance with those two slots present and ten EMPTY.
         */
        public static history read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            history entity = new history();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), Miai.RadioName.class));
            }
            if (node.has("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(node.get("sound_name"), String.class));
            }
            if (node.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("season")) {
                entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            if (node.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
            }
            if (node.has("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
            }
            if (node.has("content_age")) {
                // The key checked here is content_age, and write emits the same key below.
                entity.setContentAge(IntentUtils.readSlot(node.get("content_age"), Miai.Age.class));
            }
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Writes present slots only, in read's order. An instance with nothing set writes an empty
         * object.
         */
        public static JsonObjectNode write(history entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            if (entity.sound_name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.sound_name.get()), "sound_name");
            }
            if (entity.artist.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
            }
            if (entity.character.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.character.get()), "character");
            }
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            if (entity.season.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.season.get()), "season");
            }
            if (entity.episode.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
            }
            if (entity.datetime.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
            }
            if (entity.content_provider.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
            }
            if (entity.content_age.isPresent()) {
                // Written under content_age to match history.read.
                node.put(IntentUtils.writeSlot(entity.content_age.get()), "content_age");
            }
            if (entity.keyword.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
            }
            return node;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return this.character;
        }

        public Optional<Slot<Miai.Age>> getContentAge() {
            return this.content_age;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return this.content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return this.datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<Miai.RadioName>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public Optional<Slot<String>> getSoundName() {
            return this.sound_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * The history setters follow the same pattern as the other shapes: the argument is wrapped
         * with Optional.of, any earlier value is replaced, and this is returned for chaining.
         */
        public history setArtist(Slot<Miai.Artist> artist) {
            this.artist =
                    Optional.of(artist);
            return this;
        }

        public history setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character =
                    Optional.of(character);
            return this;
        }

        public history setContentAge(Slot<Miai.Age> contentAge) {
            this.content_age =
                    Optional.of(contentAge);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public history setContentProvider(Slot<String> contentProvider) {
            this.content_provider =
                    Optional.of(contentProvider);
            return this;
        }

        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime =
                    Optional.of(datetime);
            return this;
        }

        public history setEpisode(Slot<Miai.Episode> episode) {
            this.episode =
                    Optional.of(episode);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public history setKeyword(Slot<String> keyword) {
            this.keyword =
                    Optional.of(keyword);
            return this;
        }

        public history setName(Slot<Miai.RadioName> name) {
            this.name =
                    Optional.of(name);
            return this;
        }

        public history setSeason(Slot<Miai.Season> season) {
            this.season =
                    Optional.of(season);
            return this;
        }

        public history setSoundName(Slot<String> soundName) {
            this.sound_name =
                    Optional.of(soundName);
            return this;
        }

        public history setTag(Slot<String> tag) {
            this.tag =
                    Optional.of(tag);
            return this;
        }

        public history setType(Slot<String> type) {
            this.type =
                    Optional.of(type);
            return this;
        }
    }

    /**
     * Entity-type shape with optional name and type strings plus three deprecated slots:
     * character, artist and keyword. It has no tag field of its own and no required member.
     */
    public static class tag
            implements EntityType {
        /**
         * A plain String slot here, not one of the Miai value types that name holds in the other
         * shapes.
         */
        private Optional<Slot<String>> name;
        private Optional<Slot<String>> type;
        @Deprecated
        private Optional<Slot<Miai.FictionalCharacter>> character;
        @Deprecated
        private Optional<Slot<Miai.Artist>> artist;
        @Deprecated
        private Optional<Slot<String>> keyword;


        /**
         * Initialises all five fields to EMPTY, because write calls isPresent on each.
         */
        public tag() {
            this.name = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.character = Optional.EMPTY;
            this.artist = Optional.EMPTY;
            this.keyword = Optional.EMPTY;
        }

        /**
         * Every key is guarded with has(), so a node with none of the five keys yields an instance
         * with all slots EMPTY.
         */
        public static tag read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tag entity = new tag();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            if (node.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Emits present slots only, including the deprecated character, artist and keyword, so
         * those values still round out the written object.
         */
        public static JsonObjectNode write(tag entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.name.get()), "name");
            }
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.character.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.character.get()), "character");
            }
            if (entity.artist.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
            }
            if (entity.keyword.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
            }
            return node;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return this.character;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public tag setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public tag setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        /**
         * 已经废弃。
         */
        @Deprecated
        public tag setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * The value is stored in name, not type, despite the parameter's name.
         */
        public tag setName(Slot<String> type) {
            this.name = Optional.of(type);
            return this;
        }

        public tag setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }

    /**
     * Same name/type/tag layout as artist, with the required name holding a Miai.Age, the same
     * value type as the optional contentAge and content_age slots in combination and history.
     */
    public static class age
            implements EntityType {
        @Required
        private Slot<Miai.Age> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;


        /**
         * Leaves name null, so a caller must set it before write, which writes name with no
         * presence check.
         */
        public age() {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
        }

        public age(Slot<Miai.Age> name) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.name = name;
        }

        public static age read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            age entity = new age();
            // name is read without a has() guard because it is required. type and tag follow the
            // guarded pattern.
            entity.setName(IntentUtils.readSlot(node.get("name"), Miai.Age.class));
            if (node.has("type")) {
                entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            return entity;
        }

        public static JsonObjectNode write(age entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // name is always written. A null name from the no-arg constructor goes to writeSlot as
            // is.
            node.put(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.type.get()), "type");
            }
            if (entity.tag.isPresent()) {
                node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
            }
            return node;
        }

        @Required
        public Slot<Miai.Age> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        @Required
        public age setName(Slot<Miai.Age> name) {
            this.name = name;
            return this;
        }

        /**
         * Wraps the value with Optional.of into tag and returns this for chaining. A later call
         * replaces the earlier tag.
         */
        public age setTag(Slot<String> age) {
            this.tag = Optional.of(age);
            return this;
        }

        public age setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }
    }
}
