/*
 * Holds a video-domain intent entity, Video, whose payload T is one of the nested EntityType
 * classes. It also defines two enums that map constants to the strings they use on the wire.
 * Parsing starts at Video.read: it asks IntentUtils.readEntityType for the T value, then reads up
 * to five top-level slots. Video.write runs the other way, adding those slots to the object node
 * that IntentUtils.writeEntityType returns for T. Every nested EntityType class has a static
 * read(JsonNode) and a static write that build and emit the same keys in the same order. Each
 * class guards optional keys with has or isPresent and handles @Required ones unconditionally.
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
 * Generic intent entity for the video domain; T is the payload, one of the nested EntityType
 * classes below, and general is the second type argument handed to IntentionEntity. A Video
 * carries the payload in entity_type plus five optional top-level slots. Each slot is a Slot
 * wrapped in com.xiaomi.common.Optional, which is empty until its setter is called. read and write
 * at the bottom of the class convert between this object and one flat JSON object.
 */
public class Video<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Has no field initializer, unlike the slots below; both constructors assign Optional.EMPTY.
     * write calls isPresent on it, so it must never be left null by a new constructor. Holds a
     * Miai.ContentProvider slot, not the plain String name used by the nested contentProvider
     * payload.
     */
    private Optional<Slot<Miai.ContentProvider>> content_provider;
    /**
     * Like content_provider, this gets its empty value only from the constructors. It holds a
     * VideoFeature slot, read and written under the JSON key "features".
     */
    private Optional<Slot<VideoFeature>> features;
    @Required
    private T entity_type;
    /**
     * Starts as Optional.EMPTY and only setKeywordTag makes it present. No shown method clears it
     * back to empty once set, so an object that is reused keeps the old value.
     */
    private Optional<Slot<String>> keyword_tag = Optional.EMPTY;
    /**
     * Top-level keyword slot of the Video itself. The nested combination payload has its own
     * separate keyword slot, and the two are written to the same flat JSON object when T is
     * combination. This is because write adds Video keys onto the payload's node.
     */
    private Optional<Slot<String>> keyword = Optional.EMPTY;
    /**
     * Read and written under "trunk_query"; read checks this key first among the optional
     * top-level slots, and write emits it first as well.
     */
    private Optional<Slot<String>> trunk_query = Optional.EMPTY;

    /**
     * Maps video resolution values to wire strings. The constants for resolutions that start with
     * a digit carry a leading underscore, because Java identifiers cannot begin with one. The wire
     * name drops it, so _720P is written as "720P" and find("720P") returns _720P. The id values
     * run 0 to 7 in declaration order, but neither read nor write uses them.
     */
    public static enum ScreenResolution {
        @JsonEnumDefaultValue Fluent(0, "Fluent"),
        Speed(1, "Speed"),
        StandardDefinition(2, "StandardDefinition"),
        HighDefinition(3, "HighDefinition"),
        UltraHighDefinition(4, "UltraHighDefinition"),
        _720P(5, "720P"),
        _1080P(6, "1080P"),
        _4K(7, "4K");
        
        /**
         * Numeric code exposed through getId; the string conversions below ignore it and match on
         * name.
         */
        private int id;
        /**
         * Wire form of the constant. find compares against it and write returns it, so changing
         * one of these strings changes both parsing and output for that value.
         */
        private String name;

        private ScreenResolution(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Linear scan over values() comparing the stored wire name with String.equals, so matching
         * is exact and case-sensitive. For example, "4K" returns _4K, while "4k" or "_4K" return
         * null. A null argument never matches, because name.equals(null) is false, so it also
         * yields null rather than throwing.
         */
        public static ScreenResolution find(String str) {
            for (ScreenResolution screenResolution : values()) {
                if (screenResolution.name.equals(str)) {
                    return screenResolution;
                }
            }
            return null;
        }

        /**
         * Same result as find, so an unrecognised string comes back as null instead of raising an
         * exception. Callers must null-check the result.
         */
        public static ScreenResolution read(String str) {
            return find(str);
        }

        /**
         * Returns the wire name, so write(_1080P) gives "1080P" and read("1080P") gives back
         * _1080P. Passing null throws NullPointerException from the getName call.
         */
        public static String write(ScreenResolution screenResolution) {
            return screenResolution.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Payload for a query about a film award; name is the only required slot. The other five slots
     * are optional strings or a Datetime for the award year. read and write emit the keys in the
     * order name, type, tag, category, sub_award, award_year.
     */
    public static class movieAward implements EntityType {
        /**
         * Datetime slot under "award_year"; present only if the JSON had that key or setAwardYear
         * was called.
         */
        private Optional<Slot<Miai.Datetime>> award_year = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        /**
         * Required slot typed as Miai.MovieAward; it is read without a has check and written
         * without an isPresent check.
         */
        @Required
        private Slot<Miai.MovieAward> name;
        private Optional<Slot<String>> sub_award = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        /**
         * Builds a movieAward from an object node. name is set first and unconditionally; each
         * optional key is set only when node.has reports it. Keys missing from the node leave
         * their fields as Optional.EMPTY, so an empty node produces an object with only the name
         * step run.
         */
        public static movieAward read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            movieAward movieaward = new movieAward();
            // Jackson's get returns null for a missing key, and that null is what readSlot
            // receives here; the outcome for an absent "name" is decided inside
            // IntentUtils.readSlot.
            movieaward.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieAward.class));
            // Jackson's has is true even when the key maps to an explicit JSON null, so such a key
            // still goes through readSlot, with a null-valued node.
            if (node.has("type")) {
                movieaward.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                movieaward.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                movieaward.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("sub_award")) {
                movieaward.setSubAward(IntentUtils.readSlot(node.get("sub_award"), String.class));
            }
            if (node.has("award_year")) {
                movieaward.setAwardYear(IntentUtils.readSlot(node.get("award_year"), Miai.Datetime.class));
            }
            return movieaward;
        }

        /**
         * Creates a fresh object node from the shared IntentUtils.objectMapper and fills it. This
         * JsonObjectNode's put takes the serialized slot first and the key second, the reverse of
         * Jackson's ObjectNode.put(key, value). New keys must follow the same argument order.
         */
        public static JsonObjectNode write(movieAward movieaward) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check. If the object came from the no-arg constructor and
            // setName was never called, writeSlot receives null.
            createObjectNode.put(IntentUtils.writeSlot(movieaward.name), "name");
            // Optional slots are emitted only when present, so an unset slot leaves no key at all
            // rather than a JSON null.
            if (movieaward.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(movieaward.type.get()), "type");
            }
            if (movieaward.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(movieaward.tag.get()), "tag");
            }
            if (movieaward.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(movieaward.category.get()), "category");
            }
            if (movieaward.sub_award.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(movieaward.sub_award.get()), "sub_award");
            }
            if (movieaward.award_year.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(movieaward.award_year.get()), "award_year");
            }
            return createObjectNode;
        }

        public Optional<Slot<Miai.Datetime>> getAwardYear() {
            return this.award_year;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        @Required
        public Slot<Miai.MovieAward> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getSubAward() {
            return this.sub_award;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * Wraps the slot with Optional.of and returns this, so setters can be chained, for example
         * new movieAward(n).setTag(t).setType(ty).
         */
        public movieAward setAwardYear(Slot<Miai.Datetime> slot) {
            this.award_year = Optional.of(slot);
            return this;
        }

        public movieAward setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        @Required
        public movieAward setName(Slot<Miai.MovieAward> slot) {
            this.name = slot;
            return this;
        }

        public movieAward setSubAward(Slot<String> slot) {
            this.sub_award = Optional.of(slot);
            return this;
        }

        public movieAward setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public movieAward setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null; read uses this constructor and then calls setName straight away.
         */
        public movieAward() {
        }

        /**
         * Sets the required name; the five optional slots keep their Optional.EMPTY initializers.
         */
        public movieAward(Slot<Miai.MovieAward> slot) {
            this.name = slot;
        }
    }

    /**
     * Sort direction used by the order-style slots in tag, content, publishTime and combination.
     * The wire names are lowercase, so find("desc") returns Desc and find("Desc") returns null.
     * The ids are 1 for Desc and 2 for Asc.
     */
    public static enum Order {
        /**
         * Desc is the Jackson default for unknown strings when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled; find and read still return null
         * for such strings.
         */
        @JsonEnumDefaultValue Desc(1, "desc"),
        Asc(2, "asc");
        
        private int id;
        private String name;

        private Order(int i, String str) {
            this.id = i;
            this.name = str;
        }

        /**
         * Exact, case-sensitive scan over both constants; returns null on no match or on a null
         * argument.
         */
        public static Order find(String str) {
            for (Order order : values()) {
                if (order.name.equals(str)) {
                    return order;
                }
            }
            return null;
        }

        /**
         * Delegates to find, so the null-on-unknown rule applies here too.
         */
        public static Order read(String str) {
            return find(str);
        }

        /**
         * Returns the lowercase wire name; a null argument throws NullPointerException.
         */
        public static String write(Order order) {
            return order.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Payload in which every slot is optional. Three slots take Miai.MovieName (video_name,
     * main_name, sub_name) and three take plain strings. With the implicit default constructor
     * every field starts as Optional.EMPTY. An empty JSON object therefore reads into an all-empty
     * summary, and writing that summary produces an empty object node.
     */
    public static class summary implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;

        /**
         * Checks keys in the order type, tag, category, video_name, main_name, sub_name. The
         * result does not depend on this order, because each key sets a different field. Keeping
         * it in step with write keeps the output key order stable.
         */
        public static summary read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            summary summary = new summary();
            if (node.has("type")) {
                summary.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                summary.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                summary.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                summary.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                summary.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                summary.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return summary;
        }

        /**
         * Emits only the present slots, in the same order read checks them, so a node that goes
         * through read then write keeps its keys in this order.
         */
        public static JsonObjectNode write(summary summary) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (summary.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.type.get()), "type");
            }
            if (summary.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.tag.get()), "tag");
            }
            if (summary.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.category.get()), "category");
            }
            if (summary.video_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.video_name.get()), "video_name");
            }
            if (summary.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.main_name.get()), "main_name");
            }
            if (summary.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(summary.sub_name.get()), "sub_name");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return this.video_name;
        }

        public summary setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public summary setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        public summary setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public summary setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public summary setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public summary setVideoName(Slot<Miai.MovieName> slot) {
            this.video_name = Optional.of(slot);
            return this;
        }
    }

    /**
     * Payload that needs both a MovieName name and a string category; main_name and sub_name are
     * optional. Unlike most classes here, its optional fields have no initializers, so both
     * constructors must set them to Optional.EMPTY before write can call isPresent.
     */
    public static class nameCategory implements EntityType {
        @Required
        private Slot<String> category;
        /**
         * Left unassigned by the declaration; the constructors supply Optional.EMPTY.
         */
        private Optional<Slot<Miai.MovieName>> main_name;
        @Required
        private Slot<Miai.MovieName> name;
        private Optional<Slot<Miai.MovieName>> sub_name;

        /**
         * Reads name first and category last, with the optional names between. The two required
         * keys are fetched with get and no has check, so an absent key hands null to readSlot.
         */
        public static nameCategory read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            nameCategory namecategory = new nameCategory();
            namecategory.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                namecategory.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                namecategory.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            // Read after the optional names; write emits category last too, so the key order in
            // output is name, main_name, sub_name, category.
            namecategory.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            return namecategory;
        }

        /**
         * Writes both required slots unconditionally and the two optional names only when present.
         */
        public static JsonObjectNode write(nameCategory namecategory) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            createObjectNode.put(IntentUtils.writeSlot(namecategory.name), "name");
            if (namecategory.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namecategory.main_name.get()), "main_name");
            }
            if (namecategory.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namecategory.sub_name.get()), "sub_name");
            }
            // If category was never set, writeSlot receives null here.
            createObjectNode.put(IntentUtils.writeSlot(namecategory.category), "category");
            return createObjectNode;
        }

        @Required
        public Slot<String> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        @Required
        public nameCategory setCategory(Slot<String> slot) {
            this.category = slot;
            return this;
        }

        public nameCategory setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public nameCategory setName(Slot<Miai.MovieName> slot) {
            this.name = slot;
            return this;
        }

        public nameCategory setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        /**
         * Assigns the empty optionals that the field declarations omit. Without these two lines,
         * write would throw NullPointerException on main_name.isPresent for an object built this
         * way.
         */
        public nameCategory() {
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
        }

        /**
         * The first argument becomes name and the second becomes category. Both have slot types,
         * so swapping them would not compile, since their type parameters differ.
         */
        public nameCategory(Slot<Miai.MovieName> slot, Slot<String> slot2) {
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.name = slot;
            this.category = slot2;
        }
    }

    /**
     * Payload with all slots optional. value is a Datetime, while publish_time_order is a sort
     * direction using Order; the plain strings are type, tag and category.
     */
    public static class publishTime implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time_order = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> value = Optional.EMPTY;

        /**
         * Reads value, type, tag, category and publish_time_order in that order, each only if its
         * key is present.
         */
        public static publishTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            publishTime publishtime = new publishTime();
            if (node.has("value")) {
                publishtime.setValue(IntentUtils.readSlot(node.get("value"), Miai.Datetime.class));
            }
            if (node.has("type")) {
                publishtime.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                publishtime.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                publishtime.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("publish_time_order")) {
                // Order.class is handed to readSlot for conversion; the enum's own read method
                // matches only the lowercase strings "desc" and "asc".
                publishtime.setPublishTimeOrder(IntentUtils.readSlot(node.get("publish_time_order"), Order.class));
            }
            return publishtime;
        }

        /**
         * Mirrors read: emits value, type, tag, category, publish_time_order for whichever are
         * present.
         */
        public static JsonObjectNode write(publishTime publishtime) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (publishtime.value.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(publishtime.value.get()), "value");
            }
            if (publishtime.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(publishtime.type.get()), "type");
            }
            if (publishtime.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(publishtime.tag.get()), "tag");
            }
            if (publishtime.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(publishtime.category.get()), "category");
            }
            if (publishtime.publish_time_order.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(publishtime.publish_time_order.get()), "publish_time_order");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Order>> getPublishTimeOrder() {
            return this.publish_time_order;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<Miai.Datetime>> getValue() {
            return this.value;
        }

        public publishTime setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public publishTime setPublishTimeOrder(Slot<Order> slot) {
            this.publish_time_order = Optional.of(slot);
            return this;
        }

        public publishTime setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public publishTime setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public publishTime setValue(Slot<Miai.Datetime> slot) {
            this.value = Optional.of(slot);
            return this;
        }
    }

    /**
     * Payload with all slots optional. Three slots use Order for sort directions (popularity,
     * rating order, publish time), one is a Miai.Rating, and three are strings. The class is named
     * tag and also has a field named tag, so inside read and write "tag.tag" means the field of
     * the local object.
     */
    public static class tag implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Order>> content_popularity = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> content_rating = Optional.EMPTY;
        private Optional<Slot<Order>> content_rating_order = Optional.EMPTY;
        /**
         * Typed as Order, a sort direction, not a date; publishTime.value and
         * combination.publish_time hold Datetime instead.
         */
        private Optional<Slot<Order>> content_publish_time = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        /**
         * The local variable tag shadows the class name inside this method, so tag.setX calls go
         * to the new instance. Keys are checked in the order type, tag, category,
         * content_popularity, content_rating_order, content_rating, content_publish_time.
         */
        public static tag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tag tag = new tag();
            if (node.has("type")) {
                tag.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                tag.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                tag.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("content_popularity")) {
                tag.setContentPopularity(IntentUtils.readSlot(node.get("content_popularity"), Order.class));
            }
            if (node.has("content_rating_order")) {
                tag.setContentRatingOrder(IntentUtils.readSlot(node.get("content_rating_order"), Order.class));
            }
            // content_rating is read after content_rating_order even though it is declared before
            // it; write uses the same order.
            if (node.has("content_rating")) {
                tag.setContentRating(IntentUtils.readSlot(node.get("content_rating"), Miai.Rating.class));
            }
            if (node.has("content_publish_time")) {
                tag.setContentPublishTime(IntentUtils.readSlot(node.get("content_publish_time"), Order.class));
            }
            return tag;
        }

        /**
         * Emits the present slots in the same order read checks them, for example a tag with only
         * type and content_rating set gives an object with keys type and content_rating.
         */
        public static JsonObjectNode write(tag tag) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (tag.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.type.get()), "type");
            }
            // The parameter tag is the object and .tag is its field named tag, not a reference to
            // the class.
            if (tag.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.tag.get()), "tag");
            }
            if (tag.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.category.get()), "category");
            }
            if (tag.content_popularity.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.content_popularity.get()), "content_popularity");
            }
            if (tag.content_rating_order.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.content_rating_order.get()), "content_rating_order");
            }
            if (tag.content_rating.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.content_rating.get()), "content_rating");
            }
            if (tag.content_publish_time.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(tag.content_publish_time.get()), "content_publish_time");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Order>> getContentPopularity() {
            return this.content_popularity;
        }

        public Optional<Slot<Order>> getContentPublishTime() {
            return this.content_publish_time;
        }

        public Optional<Slot<Miai.Rating>> getContentRating() {
            return this.content_rating;
        }

        public Optional<Slot<Order>> getContentRatingOrder() {
            return this.content_rating_order;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public tag setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public tag setContentPopularity(Slot<Order> slot) {
            this.content_popularity = Optional.of(slot);
            return this;
        }

        public tag setContentPublishTime(Slot<Order> slot) {
            this.content_publish_time = Optional.of(slot);
            return this;
        }

        public tag setContentRating(Slot<Miai.Rating> slot) {
            this.content_rating = Optional.of(slot);
            return this;
        }

        public tag setContentRatingOrder(Slot<Order> slot) {
            this.content_rating_order = Optional.of(slot);
            return this;
        }

        public tag setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public tag setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }
    }

    /**
     * Payload with all slots optional. name, actor and director all hold Miai.Artist, and type,
     * tag and category are strings. The getters come before read and write here, but the
     * read/write key order is name, actor, director, type, tag, category.
     */
    public static class artist implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> name = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> actor = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> director = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        public Optional<Slot<Miai.Artist>> getActor() {
            return this.actor;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.Artist>> getDirector() {
            return this.director;
        }

        public Optional<Slot<Miai.Artist>> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        /**
         * Each key is read only when present, so any subset of the six works, including none.
         */
        public static artist read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            artist artist = new artist();
            if (node.has("name")) {
                artist.setName(IntentUtils.readSlot(node.get("name"), Miai.Artist.class));
            }
            if (node.has("actor")) {
                artist.setActor(IntentUtils.readSlot(node.get("actor"), Miai.Artist.class));
            }
            if (node.has("director")) {
                artist.setDirector(IntentUtils.readSlot(node.get("director"), Miai.Artist.class));
            }
            if (node.has("type")) {
                artist.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                artist.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                artist.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return artist;
        }

        /**
         * Emits present slots in the read order, omitting absent ones rather than writing nulls.
         */
        public static JsonObjectNode write(artist artist) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (artist.name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.name.get()), "name");
            }
            if (artist.actor.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.actor.get()), "actor");
            }
            if (artist.director.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.director.get()), "director");
            }
            if (artist.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.type.get()), "type");
            }
            if (artist.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.tag.get()), "tag");
            }
            if (artist.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(artist.category.get()), "category");
            }
            return createObjectNode;
        }

        public artist setActor(Slot<Miai.Artist> slot) {
            this.actor = Optional.of(slot);
            return this;
        }

        public artist setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public artist setDirector(Slot<Miai.Artist> slot) {
            this.director = Optional.of(slot);
            return this;
        }

        public artist setName(Slot<Miai.Artist> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public artist setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public artist setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }
    }

    /**
     * The broadest payload, in which every slot is optional and starts as Optional.EMPTY. It
     * combines name, people, season and episode, filters such as language, area, resolution and
     * payment, and Order-typed sort slots. Fields are declared in one order but read and written
     * in another, starting with artist, actor, director, name. Keep read and write in step when
     * adding a slot.
     */
    public static class combination implements EntityType {
        private Optional<Slot<Miai.Age>> age = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> artist = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> actor = Optional.EMPTY;
        private Optional<Slot<Miai.Artist>> director = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        /**
         * Separate from type; stored under the JSON key "v_type" and set through setVType.
         */
        private Optional<Slot<String>> v_type = Optional.EMPTY;
        private Optional<Slot<String>> keyword = Optional.EMPTY;
        /**
         * Boolean slot, read with Boolean.class under the key "payment".
         */
        private Optional<Slot<Boolean>> payment = Optional.EMPTY;
        private Optional<Slot<Miai.Language>> language = Optional.EMPTY;
        /**
         * A Datetime here, whereas content.publish_time is an Order; the same key name carries
         * different value types in the two payloads.
         */
        private Optional<Slot<Miai.Datetime>> publish_time = Optional.EMPTY;
        /**
         * Uses this file's ScreenResolution enum, whose wire names include values such as "720P"
         * and "4K".
         */
        private Optional<Slot<ScreenResolution>> resolution = Optional.EMPTY;
        /**
         * Typed as Miai.ContentProvider like Video.content_provider. When T is combination,
         * Video.write puts both slots into one JSON object under the same key "content_provider",
         * so a later put of that key determines what remains.
         */
        private Optional<Slot<Miai.ContentProvider>> content_provider = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> content_rating = Optional.EMPTY;
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.Location>> area = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> sub_award = Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> award_year = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time_order = Optional.EMPTY;
        private Optional<Slot<Miai.FictionalCharacter>> character = Optional.EMPTY;
        /**
         * Sort direction via Order, not a numeric popularity value.
         */
        private Optional<Slot<Order>> popularity = Optional.EMPTY;
        private Optional<Slot<Miai.MovieAward>> award = Optional.EMPTY;
        private Optional<Slot<Order>> rating_order = Optional.EMPTY;
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<String>> publisher = Optional.EMPTY;
        private Optional<Slot<String>> box = Optional.EMPTY;

        public Optional<Slot<Miai.Artist>> getActor() {
            return this.actor;
        }

        public Optional<Slot<Miai.Age>> getAge() {
            return this.age;
        }

        public Optional<Slot<Miai.Location>> getArea() {
            return this.area;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return this.artist;
        }

        public Optional<Slot<Miai.MovieAward>> getAward() {
            return this.award;
        }

        public Optional<Slot<Miai.Datetime>> getAwardYear() {
            return this.award_year;
        }

        public Optional<Slot<String>> getBox() {
            return this.box;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return this.character;
        }

        public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
            return this.content_provider;
        }

        public Optional<Slot<Miai.Rating>> getContentRating() {
            return this.content_rating;
        }

        public Optional<Slot<Miai.Artist>> getDirector() {
            return this.director;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<Miai.Language>> getLanguage() {
            return this.language;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getName() {
            return this.name;
        }

        public Optional<Slot<Boolean>> getPayment() {
            return this.payment;
        }

        public Optional<Slot<Order>> getPopularity() {
            return this.popularity;
        }

        public Optional<Slot<Miai.Datetime>> getPublishTime() {
            return this.publish_time;
        }

        public Optional<Slot<Order>> getPublishTimeOrder() {
            return this.publish_time_order;
        }

        public Optional<Slot<String>> getPublisher() {
            return this.publisher;
        }

        public Optional<Slot<Order>> getRatingOrder() {
            return this.rating_order;
        }

        public Optional<Slot<ScreenResolution>> getResolution() {
            return this.resolution;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public Optional<Slot<String>> getSubAward() {
            return this.sub_award;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<String>> getVType() {
            return this.v_type;
        }

        /**
         * Checks keys in the order artist, actor, director, name, main_name, sub_name, season,
         * episode, v_type, keyword, payment, language, publish_time, resolution, content_provider,
         * content_rating, category, area, tag, sub_award, award_year, publish_time_order, type,
         * age, character, popularity, award, rating_order, duration, publisher, box. Each present
         * key sets exactly one field.
         */
        public static combination read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            combination combination = new combination();
            if (node.has("artist")) {
                combination.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
            }
            if (node.has("actor")) {
                combination.setActor(IntentUtils.readSlot(node.get("actor"), Miai.Artist.class));
            }
            if (node.has("director")) {
                combination.setDirector(IntentUtils.readSlot(node.get("director"), Miai.Artist.class));
            }
            if (node.has("name")) {
                combination.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                combination.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                combination.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("season")) {
                combination.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                combination.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            if (node.has("v_type")) {
                combination.setVType(IntentUtils.readSlot(node.get("v_type"), String.class));
            }
            if (node.has("keyword")) {
                combination.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
            }
            if (node.has("payment")) {
                // Boolean.class makes readSlot produce a Slot<Boolean> for setPayment.
                combination.setPayment(IntentUtils.readSlot(node.get("payment"), Boolean.class));
            }
            if (node.has("language")) {
                combination.setLanguage(IntentUtils.readSlot(node.get("language"), Miai.Language.class));
            }
            if (node.has("publish_time")) {
                combination.setPublishTime(IntentUtils.readSlot(node.get("publish_time"), Miai.Datetime.class));
            }
            if (node.has("resolution")) {
                // ScreenResolution.class is handed to readSlot; the enum's own read maps only
                // exact wire names such as "1080P" and returns null for others.
                combination.setResolution(IntentUtils.readSlot(node.get("resolution"), ScreenResolution.class));
            }
            if (node.has("content_provider")) {
                combination.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
            }
            if (node.has("content_rating")) {
                combination.setContentRating(IntentUtils.readSlot(node.get("content_rating"), Miai.Rating.class));
            }
            if (node.has("category")) {
                combination.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("area")) {
                combination.setArea(IntentUtils.readSlot(node.get("area"), Miai.Location.class));
            }
            if (node.has("tag")) {
                combination.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("sub_award")) {
                combination.setSubAward(IntentUtils.readSlot(node.get("sub_award"), String.class));
            }
            if (node.has("award_year")) {
                combination.setAwardYear(IntentUtils.readSlot(node.get("award_year"), Miai.Datetime.class));
            }
            if (node.has("publish_time_order")) {
                combination.setPublishTimeOrder(IntentUtils.readSlot(node.get("publish_time_order"), Order.class));
            }
            // type is read late in this class, after publish_time_order, while most other payloads
            // read it near the start; write mirrors this position.
            if (node.has("type")) {
                combination.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("age")) {
                combination.setAge(IntentUtils.readSlot(node.get("age"), Miai.Age.class));
            }
            if (node.has("character")) {
                combination.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
            }
            if (node.has("popularity")) {
                combination.setPopularity(IntentUtils.readSlot(node.get("popularity"), Order.class));
            }
            if (node.has("award")) {
                combination.setAward(IntentUtils.readSlot(node.get("award"), Miai.MovieAward.class));
            }
            if (node.has("rating_order")) {
                combination.setRatingOrder(IntentUtils.readSlot(node.get("rating_order"), Order.class));
            }
            if (node.has("duration")) {
                combination.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            if (node.has("publisher")) {
                combination.setPublisher(IntentUtils.readSlot(node.get("publisher"), String.class));
            }
            if (node.has("box")) {
                combination.setBox(IntentUtils.readSlot(node.get("box"), String.class));
            }
            return combination;
        }

        /**
         * Fresh node from the shared objectMapper, filled with the present slots in the same order
         * read checks them. An all-empty combination therefore writes as an empty object.
         */
        public static JsonObjectNode write(combination combination) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (combination.artist.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.artist.get()), "artist");
            }
            if (combination.actor.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.actor.get()), "actor");
            }
            if (combination.director.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.director.get()), "director");
            }
            if (combination.name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.name.get()), "name");
            }
            if (combination.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.main_name.get()), "main_name");
            }
            if (combination.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.sub_name.get()), "sub_name");
            }
            if (combination.season.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.season.get()), "season");
            }
            if (combination.episode.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.episode.get()), "episode");
            }
            if (combination.v_type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.v_type.get()), "v_type");
            }
            if (combination.keyword.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.keyword.get()), "keyword");
            }
            if (combination.payment.isPresent()) {
                // The Boolean slot goes through the same writeSlot call as every other slot type.
                createObjectNode.put(IntentUtils.writeSlot(combination.payment.get()), "payment");
            }
            if (combination.language.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.language.get()), "language");
            }
            if (combination.publish_time.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.publish_time.get()), "publish_time");
            }
            if (combination.resolution.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.resolution.get()), "resolution");
            }
            if (combination.content_provider.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.content_provider.get()), "content_provider");
            }
            if (combination.content_rating.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.content_rating.get()), "content_rating");
            }
            if (combination.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.category.get()), "category");
            }
            if (combination.area.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.area.get()), "area");
            }
            if (combination.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.tag.get()), "tag");
            }
            if (combination.sub_award.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.sub_award.get()), "sub_award");
            }
            if (combination.award_year.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.award_year.get()), "award_year");
            }
            if (combination.publish_time_order.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.publish_time_order.get()), "publish_time_order");
            }
            if (combination.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.type.get()), "type");
            }
            if (combination.age.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.age.get()), "age");
            }
            if (combination.character.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.character.get()), "character");
            }
            if (combination.popularity.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.popularity.get()), "popularity");
            }
            if (combination.award.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.award.get()), "award");
            }
            if (combination.rating_order.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.rating_order.get()), "rating_order");
            }
            if (combination.duration.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.duration.get()), "duration");
            }
            if (combination.publisher.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.publisher.get()), "publisher");
            }
            if (combination.box.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(combination.box.get()), "box");
            }
            return createObjectNode;
        }

        /**
         * Like every setter in this class, this wraps the slot with Optional.of and returns this
         * for chaining. No setter can make a slot empty again.
         */
        public combination setActor(Slot<Miai.Artist> slot) {
            this.actor = Optional.of(slot);
            return this;
        }

        public combination setAge(Slot<Miai.Age> slot) {
            this.age = Optional.of(slot);
            return this;
        }

        public combination setArea(Slot<Miai.Location> slot) {
            this.area = Optional.of(slot);
            return this;
        }

        public combination setArtist(Slot<Miai.Artist> slot) {
            this.artist = Optional.of(slot);
            return this;
        }

        public combination setAward(Slot<Miai.MovieAward> slot) {
            this.award = Optional.of(slot);
            return this;
        }

        public combination setAwardYear(Slot<Miai.Datetime> slot) {
            this.award_year = Optional.of(slot);
            return this;
        }

        public combination setBox(Slot<String> slot) {
            this.box = Optional.of(slot);
            return this;
        }

        public combination setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public combination setCharacter(Slot<Miai.FictionalCharacter> slot) {
            this.character = Optional.of(slot);
            return this;
        }

        public combination setContentProvider(Slot<Miai.ContentProvider> slot) {
            this.content_provider = Optional.of(slot);
            return this;
        }

        public combination setContentRating(Slot<Miai.Rating> slot) {
            this.content_rating = Optional.of(slot);
            return this;
        }

        public combination setDirector(Slot<Miai.Artist> slot) {
            this.director = Optional.of(slot);
            return this;
        }

        public combination setDuration(Slot<Miai.Duration> slot) {
            this.duration = Optional.of(slot);
            return this;
        }

        public combination setEpisode(Slot<Miai.Episode> slot) {
            this.episode = Optional.of(slot);
            return this;
        }

        public combination setKeyword(Slot<String> slot) {
            this.keyword = Optional.of(slot);
            return this;
        }

        public combination setLanguage(Slot<Miai.Language> slot) {
            this.language = Optional.of(slot);
            return this;
        }

        public combination setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        public combination setName(Slot<Miai.MovieName> slot) {
            this.name = Optional.of(slot);
            return this;
        }

        public combination setPayment(Slot<Boolean> slot) {
            this.payment = Optional.of(slot);
            return this;
        }

        public combination setPopularity(Slot<Order> slot) {
            this.popularity = Optional.of(slot);
            return this;
        }

        public combination setPublishTime(Slot<Miai.Datetime> slot) {
            this.publish_time = Optional.of(slot);
            return this;
        }

        public combination setPublishTimeOrder(Slot<Order> slot) {
            this.publish_time_order = Optional.of(slot);
            return this;
        }

        public combination setPublisher(Slot<String> slot) {
            this.publisher = Optional.of(slot);
            return this;
        }

        public combination setRatingOrder(Slot<Order> slot) {
            this.rating_order = Optional.of(slot);
            return this;
        }

        public combination setResolution(Slot<ScreenResolution> slot) {
            this.resolution = Optional.of(slot);
            return this;
        }

        public combination setSeason(Slot<Miai.Season> slot) {
            this.season = Optional.of(slot);
            return this;
        }

        public combination setSubAward(Slot<String> slot) {
            this.sub_award = Optional.of(slot);
            return this;
        }

        public combination setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public combination setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public combination setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public combination setVType(Slot<String> slot) {
            this.v_type = Optional.of(slot);
            return this;
        }
    }

    /**
     * Payload whose only required slot is the string category. popularity, rating_order and
     * publish_time are Order sort directions, and rating is a Miai.Rating. publish_time here is an
     * Order, unlike the Datetime publish_time of combination.
     */
    public static class content implements EntityType {
        @Required
        private Slot<String> category;
        private Optional<Slot<Order>> popularity = Optional.EMPTY;
        private Optional<Slot<Order>> rating_order = Optional.EMPTY;
        private Optional<Slot<Miai.Rating>> rating = Optional.EMPTY;
        private Optional<Slot<Order>> publish_time = Optional.EMPTY;

        /**
         * category is read first and without a has check; the four optional keys follow, each
         * guarded by has.
         */
        public static content read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            content content = new content();
            // An absent "category" gives null from Jackson's get, which is then passed to
            // readSlot.
            content.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            if (node.has("popularity")) {
                content.setPopularity(IntentUtils.readSlot(node.get("popularity"), Order.class));
            }
            if (node.has("rating_order")) {
                content.setRatingOrder(IntentUtils.readSlot(node.get("rating_order"), Order.class));
            }
            if (node.has("rating")) {
                content.setRating(IntentUtils.readSlot(node.get("rating"), Miai.Rating.class));
            }
            if (node.has("publish_time")) {
                content.setPublishTime(IntentUtils.readSlot(node.get("publish_time"), Order.class));
            }
            return content;
        }

        /**
         * Writes category unconditionally, then popularity, rating_order, rating and publish_time
         * when present.
         */
        public static JsonObjectNode write(content content) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            createObjectNode.put(IntentUtils.writeSlot(content.category), "category");
            if (content.popularity.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(content.popularity.get()), "popularity");
            }
            if (content.rating_order.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(content.rating_order.get()), "rating_order");
            }
            if (content.rating.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(content.rating.get()), "rating");
            }
            if (content.publish_time.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(content.publish_time.get()), "publish_time");
            }
            return createObjectNode;
        }

        @Required
        public Slot<String> getCategory() {
            return this.category;
        }

        public Optional<Slot<Order>> getPopularity() {
            return this.popularity;
        }

        public Optional<Slot<Order>> getPublishTime() {
            return this.publish_time;
        }

        public Optional<Slot<Miai.Rating>> getRating() {
            return this.rating;
        }

        public Optional<Slot<Order>> getRatingOrder() {
            return this.rating_order;
        }

        @Required
        public content setCategory(Slot<String> slot) {
            this.category = slot;
            return this;
        }

        public content setPopularity(Slot<Order> slot) {
            this.popularity = Optional.of(slot);
            return this;
        }

        public content setPublishTime(Slot<Order> slot) {
            this.publish_time = Optional.of(slot);
            return this;
        }

        public content setRating(Slot<Miai.Rating> slot) {
            this.rating = Optional.of(slot);
            return this;
        }

        public content setRatingOrder(Slot<Order> slot) {
            this.rating_order = Optional.of(slot);
            return this;
        }

        /**
         * Leaves category null while the optional fields keep their EMPTY initializers; read
         * depends on setCategory being called right after.
         */
        public content() {
        }

        /**
         * Re-assigns the four optionals to Optional.EMPTY, the same values their initializers
         * already gave, then sets the required category.
         */
        public content(Slot<String> slot) {
            this.popularity = Optional.EMPTY;
            this.rating_order = Optional.EMPTY;
            this.rating = Optional.EMPTY;
            this.publish_time = Optional.EMPTY;
            this.category = slot;
        }
    }

    /**
     * Payload requiring a Miai.Location name, with optional string type, tag and category. Output
     * key order is name, type, tag, category.
     */
    public static class area implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.Location> name;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        /**
         * name is fetched without a has check; the three optional strings follow in type, tag,
         * category order.
         */
        public static area read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            area area = new area();
            area.setName(IntentUtils.readSlot(node.get("name"), Miai.Location.class));
            if (node.has("type")) {
                area.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                area.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                area.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return area;
        }

        public static JsonObjectNode write(area area) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // name is written even when unset, so an area from the no-arg constructor without
            // setName passes null to writeSlot.
            createObjectNode.put(IntentUtils.writeSlot(area.name), "name");
            if (area.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(area.type.get()), "type");
            }
            if (area.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(area.tag.get()), "tag");
            }
            if (area.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(area.category.get()), "category");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        @Required
        public Slot<Miai.Location> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public area setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        @Required
        public area setName(Slot<Miai.Location> slot) {
            this.name = slot;
            return this;
        }

        public area setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public area setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null; intended to be followed by setName, as read does.
         */
        public area() {
        }

        /**
         * Sets name and keeps the three optional slots empty.
         */
        public area(Slot<Miai.Location> slot) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Payload requiring a Miai.FictionalCharacter name, with optional string type, tag and
     * category. It has the same shape as area but a different name type.
     */
    public static class character implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        @Required
        private Slot<Miai.FictionalCharacter> name;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        /**
         * Reads the required name without a has check, then type, tag and category only when
         * present.
         */
        public static character read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            character character = new character();
            character.setName(IntentUtils.readSlot(node.get("name"), Miai.FictionalCharacter.class));
            if (node.has("type")) {
                character.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                character.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                character.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return character;
        }

        /**
         * Writes name unconditionally, then the present optional strings in read order.
         */
        public static JsonObjectNode write(character character) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            createObjectNode.put(IntentUtils.writeSlot(character.name), "name");
            if (character.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(character.type.get()), "type");
            }
            if (character.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(character.tag.get()), "tag");
            }
            if (character.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(character.category.get()), "category");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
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

        public character setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        @Required
        public character setName(Slot<Miai.FictionalCharacter> slot) {
            this.name = slot;
            return this;
        }

        public character setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public character setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null until setName; read calls setName immediately.
         */
        public character() {
        }

        /**
         * Takes the required character name; the three optional strings remain empty.
         */
        public character(Slot<Miai.FictionalCharacter> slot) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Payload whose required slot is value, a Miai.Age, with optional string type, tag and
     * category. Here the required key is "value" rather than "name".
     */
    public static class contentAge implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        @Required
        private Slot<Miai.Age> value;

        /**
         * Reads "value" first without a has check, then the three optional strings.
         */
        public static contentAge read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            contentAge contentage = new contentAge();
            contentage.setValue(IntentUtils.readSlot(node.get("value"), Miai.Age.class));
            if (node.has("type")) {
                contentage.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                contentage.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                contentage.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return contentage;
        }

        public static JsonObjectNode write(contentAge contentage) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // value is written before the optional strings, matching the read order.
            createObjectNode.put(IntentUtils.writeSlot(contentage.value), "value");
            if (contentage.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentage.type.get()), "type");
            }
            if (contentage.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentage.tag.get()), "tag");
            }
            if (contentage.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentage.category.get()), "category");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        @Required
        public Slot<Miai.Age> getValue() {
            return this.value;
        }

        public contentAge setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public contentAge setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public contentAge setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        @Required
        public contentAge setValue(Slot<Miai.Age> slot) {
            this.value = slot;
            return this;
        }

        /**
         * Leaves value null until setValue is called.
         */
        public contentAge() {
        }

        /**
         * Takes the required age value; type, tag and category stay empty.
         */
        public contentAge(Slot<Miai.Age> slot) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.value = slot;
        }
    }

    /**
     * Payload requiring a plain String name, unlike Video.content_provider which holds a
     * Miai.ContentProvider. It also carries optional MovieName slots and the strings type, tag and
     * category. Its video name uses the camelCase JSON key "videoName", while summary, history,
     * language and payment use "video_name".
     */
    public static class contentProvider implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        @Required
        private Slot<String> name;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        /**
         * Field and key are both videoName; renaming either side breaks the match between read,
         * write and existing JSON.
         */
        private Optional<Slot<Miai.MovieName>> videoName = Optional.EMPTY;

        public static contentProvider read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            contentProvider contentprovider = new contentProvider();
            // name is read as String.class, without a has check.
            contentprovider.setName(IntentUtils.readSlot(node.get("name"), String.class));
            // Looks up "videoName", so a node that uses "video_name" leaves this slot empty.
            if (node.has("videoName")) {
                contentprovider.setVideoName(IntentUtils.readSlot(node.get("videoName"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                contentprovider.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                contentprovider.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("type")) {
                contentprovider.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                contentprovider.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                contentprovider.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return contentprovider;
        }

        public static JsonObjectNode write(contentProvider contentprovider) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // Output order is name, videoName, main_name, sub_name, type, tag, category.
            createObjectNode.put(IntentUtils.writeSlot(contentprovider.name), "name");
            if (contentprovider.videoName.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.videoName.get()), "videoName");
            }
            if (contentprovider.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.main_name.get()), "main_name");
            }
            if (contentprovider.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.sub_name.get()), "sub_name");
            }
            if (contentprovider.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.type.get()), "type");
            }
            if (contentprovider.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.tag.get()), "tag");
            }
            if (contentprovider.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(contentprovider.category.get()), "category");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return this.videoName;
        }

        public contentProvider setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public contentProvider setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public contentProvider setName(Slot<String> slot) {
            this.name = slot;
            return this;
        }

        public contentProvider setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public contentProvider setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public contentProvider setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public contentProvider setVideoName(Slot<Miai.MovieName> slot) {
            this.videoName = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null until setName; the optional slots already hold Optional.EMPTY.
         */
        public contentProvider() {
        }

        /**
         * Takes the required name and resets the six optional slots to empty.
         */
        public contentProvider(Slot<String> slot) {
            this.videoName = Optional.EMPTY;
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Payload in which all slots are optional. It has a Miai.Duration, three MovieName slots and
     * three strings, and the video name key here is "video_name". The class has only the implicit
     * default constructor, so all fields start as Optional.EMPTY.
     */
    public static class history implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;

        /**
         * Checks duration first, then type, tag, category, video_name, main_name, sub_name.
         */
        public static history read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            history history = new history();
            if (node.has("duration")) {
                history.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            if (node.has("type")) {
                history.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                history.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                history.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                history.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                history.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                history.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return history;
        }

        /**
         * Writes the present slots in the read order; an empty history writes as an empty object.
         */
        public static JsonObjectNode write(history history) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            if (history.duration.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.duration.get()), "duration");
            }
            if (history.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.type.get()), "type");
            }
            if (history.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.tag.get()), "tag");
            }
            if (history.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.category.get()), "category");
            }
            if (history.video_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.video_name.get()), "video_name");
            }
            if (history.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.main_name.get()), "main_name");
            }
            if (history.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(history.sub_name.get()), "sub_name");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return this.duration;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return this.video_name;
        }

        public history setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public history setDuration(Slot<Miai.Duration> slot) {
            this.duration = Optional.of(slot);
            return this;
        }

        public history setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        public history setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public history setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public history setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public history setVideoName(Slot<Miai.MovieName> slot) {
            this.video_name = Optional.of(slot);
            return this;
        }
    }

    /**
     * Payload requiring a Miai.Language name; the rest are optional. The optional fields are
     * strings type, tag and category plus the MovieName slots video_name, main_name and sub_name.
     */
    public static class language implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        @Required
        private Slot<Miai.Language> name;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;

        public static language read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            language language = new language();
            // name is required and read without a has check before the optional keys.
            language.setName(IntentUtils.readSlot(node.get("name"), Miai.Language.class));
            if (node.has("type")) {
                language.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                language.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                language.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                language.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                language.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                language.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return language;
        }

        public static JsonObjectNode write(language language) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // Writes name, then type, tag, category, video_name, main_name, sub_name when present.
            createObjectNode.put(IntentUtils.writeSlot(language.name), "name");
            if (language.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.type.get()), "type");
            }
            if (language.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.tag.get()), "tag");
            }
            if (language.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.category.get()), "category");
            }
            if (language.video_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.video_name.get()), "video_name");
            }
            if (language.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.main_name.get()), "main_name");
            }
            if (language.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(language.sub_name.get()), "sub_name");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        @Required
        public Slot<Miai.Language> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return this.video_name;
        }

        public language setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public language setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public language setName(Slot<Miai.Language> slot) {
            this.name = slot;
            return this;
        }

        public language setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public language setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public language setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        public language setVideoName(Slot<Miai.MovieName> slot) {
            this.video_name = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null; the six optional slots keep their EMPTY initializers.
         */
        public language() {
        }

        /**
         * Takes the required language name and keeps all optional slots empty.
         */
        public language(Slot<Miai.Language> slot) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.video_name = Optional.EMPTY;
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Smallest name payload: a required MovieName name and optional main_name and sub_name. The
     * class and its required field are both called name, so "name.name" inside read and write is
     * the field of the local object.
     */
    public static class name implements EntityType {
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        /**
         * The local variable name shadows the class name within this method; the result depends
         * only on the three keys name, main_name and sub_name.
         */
        public static name read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            name name = new name();
            name.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                name.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                name.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return name;
        }

        public static JsonObjectNode write(name name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // name.name is the required field of the parameter, written without a presence check.
            createObjectNode.put(IntentUtils.writeSlot(name.name), "name");
            if (name.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(name.main_name.get()), "main_name");
            }
            if (name.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(name.sub_name.get()), "sub_name");
            }
            return createObjectNode;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public name setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public name setName(Slot<Miai.MovieName> slot) {
            this.name = slot;
            return this;
        }

        public name setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        /**
         * Leaves the required name null until setName; read sets it first.
         */
        public name() {
        }

        /**
         * Takes the required name; main_name and sub_name stay empty.
         */
        public name(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Name payload that can also pin a season and an episode; only name is required. Output key
     * order is name, main_name, sub_name, season, episode.
     */
    public static class nameSpecific implements EntityType {
        private Optional<Slot<Miai.Episode>> episode = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;
        private Optional<Slot<Miai.Season>> season = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;

        /**
         * name is read without a has check; season and episode are read with their Miai.Season and
         * Miai.Episode classes when present.
         */
        public static nameSpecific read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            nameSpecific namespecific = new nameSpecific();
            namespecific.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                namespecific.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                namespecific.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("season")) {
                namespecific.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
            }
            if (node.has("episode")) {
                namespecific.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
            }
            return namespecific;
        }

        /**
         * Emits season and episode only when set, so a plain title writes with just name and any
         * present main or sub name.
         */
        public static JsonObjectNode write(nameSpecific namespecific) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            createObjectNode.put(IntentUtils.writeSlot(namespecific.name), "name");
            if (namespecific.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namespecific.main_name.get()), "main_name");
            }
            if (namespecific.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namespecific.sub_name.get()), "sub_name");
            }
            if (namespecific.season.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namespecific.season.get()), "season");
            }
            if (namespecific.episode.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(namespecific.episode.get()), "episode");
            }
            return createObjectNode;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return this.episode;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return this.season;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public nameSpecific setEpisode(Slot<Miai.Episode> slot) {
            this.episode = Optional.of(slot);
            return this;
        }

        public nameSpecific setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public nameSpecific setName(Slot<Miai.MovieName> slot) {
            this.name = slot;
            return this;
        }

        public nameSpecific setSeason(Slot<Miai.Season> slot) {
            this.season = Optional.of(slot);
            return this;
        }

        public nameSpecific setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null; read fills it immediately.
         */
        public nameSpecific() {
        }

        /**
         * Takes the required name; the four optional slots are empty.
         */
        public nameSpecific(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.season = Optional.EMPTY;
            this.episode = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Name payload with optional string type, tag and category alongside the optional main and sub
     * names; only name is required.
     */
    public static class nameTag implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        @Required
        private Slot<Miai.MovieName> name;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        /**
         * Reads the required name first, then main_name, sub_name, type, tag and category when
         * present.
         */
        public static nameTag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            nameTag nametag = new nameTag();
            nametag.setName(IntentUtils.readSlot(node.get("name"), Miai.MovieName.class));
            if (node.has("main_name")) {
                nametag.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                nametag.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            if (node.has("type")) {
                nametag.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                nametag.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                nametag.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            return nametag;
        }

        /**
         * Writes in the same order read checks, skipping absent optional slots.
         */
        public static JsonObjectNode write(nameTag nametag) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            createObjectNode.put(IntentUtils.writeSlot(nametag.name), "name");
            if (nametag.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(nametag.main_name.get()), "main_name");
            }
            if (nametag.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(nametag.sub_name.get()), "sub_name");
            }
            if (nametag.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(nametag.type.get()), "type");
            }
            if (nametag.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(nametag.tag.get()), "tag");
            }
            if (nametag.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(nametag.category.get()), "category");
            }
            return createObjectNode;
        }

        @Required
        public Slot<Miai.MovieName> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        public nameTag setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public nameTag setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        @Required
        public nameTag setName(Slot<Miai.MovieName> slot) {
            this.name = slot;
            return this;
        }

        public nameTag setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public nameTag setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public nameTag setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        /**
         * Leaves name null until setName is called.
         */
        public nameTag() {
        }

        /**
         * Takes the required name; the five optional slots stay empty.
         */
        public nameTag(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.name = slot;
        }
    }

    /**
     * Payload whose required slot is a Boolean value. The optional slots are the strings type, tag
     * and category and the MovieName slots video_name, main_name and sub_name.
     */
    public static class payment implements EntityType {
        private Optional<Slot<String>> category = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> main_name = Optional.EMPTY;
        private Optional<Slot<Miai.MovieName>> sub_name = Optional.EMPTY;
        private Optional<Slot<String>> tag = Optional.EMPTY;
        private Optional<Slot<String>> type = Optional.EMPTY;
        @Required
        private Slot<Boolean> value;
        private Optional<Slot<Miai.MovieName>> video_name = Optional.EMPTY;

        public static payment read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            payment payment = new payment();
            // value is read with Boolean.class and without a has check, so an absent "value" key
            // reaches readSlot as null.
            payment.setValue(IntentUtils.readSlot(node.get("value"), Boolean.class));
            if (node.has("type")) {
                payment.setType(IntentUtils.readSlot(node.get("type"), String.class));
            }
            if (node.has("tag")) {
                payment.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
            }
            if (node.has("category")) {
                payment.setCategory(IntentUtils.readSlot(node.get("category"), String.class));
            }
            if (node.has("video_name")) {
                payment.setVideoName(IntentUtils.readSlot(node.get("video_name"), Miai.MovieName.class));
            }
            if (node.has("main_name")) {
                payment.setMainName(IntentUtils.readSlot(node.get("main_name"), Miai.MovieName.class));
            }
            if (node.has("sub_name")) {
                payment.setSubName(IntentUtils.readSlot(node.get("sub_name"), Miai.MovieName.class));
            }
            return payment;
        }

        public static JsonObjectNode write(payment payment) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode createObjectNode = IntentUtils.objectMapper.createObjectNode();
            // value is written unconditionally, then the optional slots in the read order.
            createObjectNode.put(IntentUtils.writeSlot(payment.value), "value");
            if (payment.type.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.type.get()), "type");
            }
            if (payment.tag.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.tag.get()), "tag");
            }
            if (payment.category.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.category.get()), "category");
            }
            if (payment.video_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.video_name.get()), "video_name");
            }
            if (payment.main_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.main_name.get()), "main_name");
            }
            if (payment.sub_name.isPresent()) {
                createObjectNode.put(IntentUtils.writeSlot(payment.sub_name.get()), "sub_name");
            }
            return createObjectNode;
        }

        public Optional<Slot<String>> getCategory() {
            return this.category;
        }

        public Optional<Slot<Miai.MovieName>> getMainName() {
            return this.main_name;
        }

        public Optional<Slot<Miai.MovieName>> getSubName() {
            return this.sub_name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public Optional<Slot<String>> getType() {
            return this.type;
        }

        @Required
        public Slot<Boolean> getValue() {
            return this.value;
        }

        public Optional<Slot<Miai.MovieName>> getVideoName() {
            return this.video_name;
        }

        public payment setCategory(Slot<String> slot) {
            this.category = Optional.of(slot);
            return this;
        }

        public payment setMainName(Slot<Miai.MovieName> slot) {
            this.main_name = Optional.of(slot);
            return this;
        }

        public payment setSubName(Slot<Miai.MovieName> slot) {
            this.sub_name = Optional.of(slot);
            return this;
        }

        public payment setTag(Slot<String> slot) {
            this.tag = Optional.of(slot);
            return this;
        }

        public payment setType(Slot<String> slot) {
            this.type = Optional.of(slot);
            return this;
        }

        @Required
        public payment setValue(Slot<Boolean> slot) {
            this.value = slot;
            return this;
        }

        public payment setVideoName(Slot<Miai.MovieName> slot) {
            this.video_name = Optional.of(slot);
            return this;
        }

        /**
         * Leaves value null until setValue; read calls setValue first.
         */
        public payment() {
        }

        /**
         * Takes the required Boolean slot and resets all six optional slots to empty.
         */
        public payment(Slot<Boolean> slot) {
            this.type = Optional.EMPTY;
            this.tag = Optional.EMPTY;
            this.category = Optional.EMPTY;
            this.video_name = Optional.EMPTY;
            this.main_name = Optional.EMPTY;
            this.sub_name = Optional.EMPTY;
            this.value = slot;
        }
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return this.content_provider;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<VideoFeature>> getFeatures() {
        return this.features;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<String>> getKeywordTag() {
        return this.keyword_tag;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return this.trunk_query;
    }

    /**
     * Returns the raw Video type rather than Video<T>, so chained calls lose the type argument and
     * later calls see raw types.
     */
    public Video setContentProvider(Slot<Miai.ContentProvider> slot) {
        this.content_provider = Optional.of(slot);
        return this;
    }

    @Required
    public Video setEntityType(T t) {
        this.entity_type = t;
        return this;
    }

    public Video setFeatures(Slot<VideoFeature> slot) {
        this.features = Optional.of(slot);
        return this;
    }

    public Video setKeyword(Slot<String> slot) {
        this.keyword = Optional.of(slot);
        return this;
    }

    public Video setKeywordTag(Slot<String> slot) {
        this.keyword_tag = Optional.of(slot);
        return this;
    }

    public Video setTrunkQuery(Slot<String> slot) {
        this.trunk_query = Optional.of(slot);
        return this;
    }

    /**
     * A single raw Optional.EMPTY fills both fields without initializers, so write can call
     * isPresent on them. entity_type stays null until setEntityType.
     */
    public Video() {
        Optional optional = Optional.EMPTY;
        this.content_provider = optional;
        this.features = optional;
    }

    /**
     * Same empty setup as the no-arg constructor, plus the payload that read obtains from
     * IntentUtils.readEntityType.
     */
    public Video(T t) {
        Optional optional = Optional.EMPTY;
        this.content_provider = optional;
        this.features = optional;
        this.entity_type = t;
    }

    /**
     * Builds the payload first, then sets each top-level slot whose key the node contains. For a
     * node with "keyword" and "features" but no other top-level keys, keyword and features become
     * present and trunk_query, keyword_tag and content_provider stay empty. The optional argument
     * is passed through unchanged to readEntityType.
     */
    public static Video read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The payload comes from IntentUtils.readEntityType, given the whole node, the label
        // "Video" and the caller's optional; the diamond infers the type argument from that
        // result.
        Video video = new Video<>(IntentUtils.readEntityType(node, "Video", optional));
        // The top-level keys are looked up on the same node that readEntityType received, so
        // payload fields and Video fields live side by side in one JSON object.
        if (node.has("trunk_query")) {
            video.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
        }
        if (node.has("keyword_tag")) {
            video.setKeywordTag(IntentUtils.readSlot(node.get("keyword_tag"), String.class));
        }
        if (node.has("content_provider")) {
            video.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
        }
        if (node.has("keyword")) {
            video.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        if (node.has("features")) {
            // VideoFeature.class is handed to readSlot to convert the features slot.
            video.setFeatures(IntentUtils.readSlot(node.get("features"), VideoFeature.class));
        }
        return video;
    }

    /**
     * Starts from the node IntentUtils.writeEntityType produces for the payload and adds the
     * top-level slots to that same object. The cast requires that node to be a JsonObjectNode. The
     * output is one flat object, with payload keys followed by any present Video keys.
     */
    public static JsonNode write(Video video) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Reading entity_type directly means a Video whose payload was never set passes null to
        // writeEntityType.
        JsonObjectNode jsonObjectNode = (JsonObjectNode) IntentUtils.writeEntityType(video.entity_type);
        if (video.trunk_query.isPresent()) {
            // The raw Slot cast matches writeSlot's parameter for the raw Video argument; as
            // elsewhere, put takes the value first and the key second.
            jsonObjectNode.put(IntentUtils.writeSlot((Slot) video.trunk_query.get()), "trunk_query");
        }
        if (video.keyword_tag.isPresent()) {
            jsonObjectNode.put(IntentUtils.writeSlot((Slot) video.keyword_tag.get()), "keyword_tag");
        }
        if (video.content_provider.isPresent()) {
            // When the payload also wrote a "content_provider" key, as combination can, this put
            // uses the same key on the same object.
            jsonObjectNode.put(IntentUtils.writeSlot((Slot) video.content_provider.get()), "content_provider");
        }
        if (video.keyword.isPresent()) {
            jsonObjectNode.put(IntentUtils.writeSlot((Slot) video.keyword.get()), "keyword");
        }
        if (video.features.isPresent()) {
            jsonObjectNode.put(IntentUtils.writeSlot((Slot) video.features.get()), "features");
        }
        // The returned node is the one from writeEntityType, now also holding the present
        // top-level slots in the order trunk_query, keyword_tag, content_provider, keyword,
        // features.
        return jsonObjectNode;
    }
}
