/*
 * Maps a Navigation intent between Jackson JSON and Java objects. read resolves the entity type T
 * through IntentUtils.readEntityType, then fills the required direct_mode slot and each of
 * seventeen optional slots whose key the node contains. write starts from the entity type's own
 * node and adds direct_mode plus every present slot under the same keys. The nested classes are
 * the entity types: six have no fields and map to empty objects, while routePoint and destination
 * hold optional String slots handled the same key-by-key way. Every optional slot starts as
 * Optional.EMPTY and is replaced only through the fluent setters.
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

public class Navigation<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * Entity type with no fields: read returns a new instance without touching the node, and write
     * always returns an empty object node.
     */
    public static class guide implements EntityType {
        public static Navigation.guide read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.guide entityType = new Navigation.guide();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.guide entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Entity type holding one optional name slot. read sets name only when the node has a name
     * key, and write emits name only when the field is present, so an instance without a name maps
     * to an empty object and back.
     */
    public static class routePoint implements EntityType {
        /**
         * Starts as the shared Optional.EMPTY, cast unchecked to the slot type, so getName and
         * write see an empty Optional rather than null on a fresh instance.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static Navigation.routePoint read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.routePoint entityType = new Navigation.routePoint();
            // Jackson's has is true for any existing key, including one whose value is an explicit
            // JSON null, so such a value is still handed to readSlot.
            if (node.has("name")) {
                entityType.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return entityType;
        }

        public static JsonObjectNode write(Navigation.routePoint entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entityType.name.isPresent()) {
                // JsonObjectNode.put here takes the value first and the key second; the value is
                // whatever node writeSlot builds for the slot.
                node.put(IntentUtils.writeSlot(entityType.name.get()), "name");
            }
            return node;
        }
        public Optional<Slot<String>> getName() {
            return name;
        }

        /**
         * Wraps the slot with Optional.of and returns this for chaining; nothing in this class
         * sets name back to empty once it has been set.
         */
        public Navigation.routePoint setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * Field-less entity type that reads and writes as an empty object, like guide.
     */
    public static class speed implements EntityType {
        public static Navigation.speed read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.speed entityType = new Navigation.speed();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.speed entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Another field-less entity type that maps to an empty object node.
     */
    public static class trafficSignal implements EntityType {
        public static Navigation.trafficSignal read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.trafficSignal entityType = new Navigation.trafficSignal();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.trafficSignal entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Field-less entity type; read ignores the node and write emits an empty object.
     */
    public static class currentLocation implements EntityType {
        public static Navigation.currentLocation read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.currentLocation entityType = new Navigation.currentLocation();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.currentLocation entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Entity type with two optional String slots, source and target, handled independently. Each
     * is read only if its key is in the node and written only if present, so a node with just
     * target yields an empty source and writes back only target.
     */
    public static class destination implements EntityType {
        private Optional<Slot<String>> source = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> target = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * Reads source before target; the order has no effect because each setter touches only its
         * own field.
         */
        public static Navigation.destination read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.destination entityType = new Navigation.destination();
            if (node.has("source")) {
                entityType.setSource(IntentUtils.readSlot(node.get("source"), String.class));
            }
            if (node.has("target")) {
                entityType.setTarget(IntentUtils.readSlot(node.get("target"), String.class));
            }
            return entityType;
        }

        /**
         * Builds a new object node and adds source and target under their own keys when present.
         */
        public static JsonObjectNode write(Navigation.destination entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entityType.source.isPresent()) {
                node.put(IntentUtils.writeSlot(entityType.source.get()), "source");
            }
            if (entityType.target.isPresent()) {
                node.put(IntentUtils.writeSlot(entityType.target.get()), "target");
            }
            return node;
        }
        public Optional<Slot<String>> getSource() {
            return source;
        }

        public Optional<Slot<String>> getTarget() {
            return target;
        }

        /**
         * Both setters wrap the slot in Optional.of and return this, so they can be chained as
         * setSource(a).setTarget(b).
         */
        public Navigation.destination setSource(Slot<String> source) {
            this.source = Optional.of(source);
            return this;
        }

        public Navigation.destination setTarget(Slot<String> target) {
            this.target = Optional.of(target);
            return this;
        }
    }

    /**
     * Field-less entity type mapped to an empty object.
     */
    public static class route implements EntityType {
        public static Navigation.route read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.route entityType = new Navigation.route();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.route entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Field-less entity type; it reads and writes nothing.
     */
    public static class alongPoint implements EntityType {
        public static Navigation.alongPoint read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Navigation.alongPoint entityType = new Navigation.alongPoint();
            return entityType;
        }

        public static JsonObjectNode write(Navigation.alongPoint entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * These are the seventeen optional slots of the intent. Every constructor sets each one to
     * Optional.EMPTY, so read and write can call isPresent and the getters can return them without
     * null checks.
     */
    private Optional<Slot<String>> destination;
    private Optional<Slot<String>> travel_prefer;
    private Optional<Slot<String>> origin;
    private Optional<Slot<String>> tag;
    private Optional<Slot<String>> pass_point;
    /**
     * offset is the only Integer slot, so read decodes it with Integer.class instead of
     * String.class; features uses MapFeature.class.
     */
    private Optional<Slot<Integer>> offset;
    private Optional<Slot<String>> app;
    private Optional<Slot<String>> poi_type;
    private Optional<Slot<String>> parking_type;
    private Optional<Slot<String>> aggregate_rating;
    private Optional<Slot<String>> price;
    private Optional<Slot<String>> distance;
    private Optional<Slot<String>> brand;
    private Optional<Slot<String>> properties;
    private Optional<Slot<String>> status;
    private Optional<Slot<String>> relative_loc;
    private Optional<Slot<MapFeature>> features;
    @Required
    private T entity_type;
    @Required
    private Slot<String> direct_mode;

    /**
     * Returns the same field as entity(); a null here means the entity type was never set.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getDestination() {
        return destination;
    }

    public Optional<Slot<String>> getTravelPrefer() {
        return travel_prefer;
    }

    public Optional<Slot<String>> getOrigin() {
        return origin;
    }

    public Optional<Slot<String>> getTag() {
        return tag;
    }

    public Optional<Slot<String>> getPassPoint() {
        return pass_point;
    }

    public Optional<Slot<Integer>> getOffset() {
        return offset;
    }

    public Optional<Slot<String>> getApp() {
        return app;
    }

    public Optional<Slot<String>> getPoiType() {
        return poi_type;
    }

    public Optional<Slot<String>> getParkingType() {
        return parking_type;
    }

    public Optional<Slot<String>> getAggregateRating() {
        return aggregate_rating;
    }

    public Optional<Slot<String>> getPrice() {
        return price;
    }

    public Optional<Slot<String>> getDistance() {
        return distance;
    }

    public Optional<Slot<String>> getBrand() {
        return brand;
    }

    public Optional<Slot<String>> getProperties() {
        return properties;
    }

    public Optional<Slot<String>> getStatus() {
        return status;
    }

    public Optional<Slot<String>> getRelativeLoc() {
        return relative_loc;
    }

    public Optional<Slot<MapFeature>> getFeatures() {
        return features;
    }

    /**
     * Returns direct_mode as stored, which is null on instances built without it.
     */
    @Required
    public Slot<String> getDirectMode() {
        return direct_mode;
    }

    /**
     * Stores T directly and returns the raw Navigation type, so chained calls lose the generic
     * parameter from this point on.
     */
    @Required
    public Navigation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Each optional setter follows this pattern: wrap the slot in Optional.of, replace the field
     * and return this. None of them resets a slot to empty.
     */
    public Navigation setDestination(Slot<String> destination) {
        this.destination = Optional.of(destination);
        return this;
    }

    public Navigation setTravelPrefer(Slot<String> travel_prefer) {
        this.travel_prefer = Optional.of(travel_prefer);
        return this;
    }

    public Navigation setOrigin(Slot<String> origin) {
        this.origin = Optional.of(origin);
        return this;
    }

    public Navigation setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }

    public Navigation setPassPoint(Slot<String> pass_point) {
        this.pass_point = Optional.of(pass_point);
        return this;
    }

    /**
     * Takes an Integer slot, matching the Integer.class that read uses for offset.
     */
    public Navigation setOffset(Slot<Integer> offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    public Navigation setApp(Slot<String> app) {
        this.app = Optional.of(app);
        return this;
    }

    public Navigation setPoiType(Slot<String> poi_type) {
        this.poi_type = Optional.of(poi_type);
        return this;
    }

    public Navigation setParkingType(Slot<String> parking_type) {
        this.parking_type = Optional.of(parking_type);
        return this;
    }

    public Navigation setAggregateRating(Slot<String> aggregate_rating) {
        this.aggregate_rating = Optional.of(aggregate_rating);
        return this;
    }

    public Navigation setPrice(Slot<String> price) {
        this.price = Optional.of(price);
        return this;
    }

    public Navigation setDistance(Slot<String> distance) {
        this.distance = Optional.of(distance);
        return this;
    }

    public Navigation setBrand(Slot<String> brand) {
        this.brand = Optional.of(brand);
        return this;
    }

    public Navigation setProperties(Slot<String> properties) {
        this.properties = Optional.of(properties);
        return this;
    }

    public Navigation setStatus(Slot<String> status) {
        this.status = Optional.of(status);
        return this;
    }

    public Navigation setRelativeLoc(Slot<String> relative_loc) {
        this.relative_loc = Optional.of(relative_loc);
        return this;
    }

    /**
     * features holds a MapFeature slot rather than a String slot.
     */
    public Navigation setFeatures(Slot<MapFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    /**
     * Unlike the optional setters, this stores the slot as given, with no Optional wrapper, so a
     * null argument is stored as null.
     */
    @Required
    public Navigation setDirectMode(Slot<String> direct_mode) {
        this.direct_mode = direct_mode;
        return this;
    }

    /**
     * Leaves entity_type and direct_mode null while all optional slots start empty.
     */
    public Navigation() {
        this.destination = Optional.EMPTY;
        this.travel_prefer = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.tag = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.poi_type = Optional.EMPTY;
        this.parking_type = Optional.EMPTY;
        this.aggregate_rating = Optional.EMPTY;
        this.price = Optional.EMPTY;
        this.distance = Optional.EMPTY;
        this.brand = Optional.EMPTY;
        this.properties = Optional.EMPTY;
        this.status = Optional.EMPTY;
        this.relative_loc = Optional.EMPTY;
        this.features = Optional.EMPTY;
    }

    /**
     * Constructor used by read: sets the entity type and empties every optional slot, leaving
     * direct_mode for read to fill next.
     */
    public Navigation(T entity_type) {
        this.destination = Optional.EMPTY;
        this.travel_prefer = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.tag = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.poi_type = Optional.EMPTY;
        this.parking_type = Optional.EMPTY;
        this.aggregate_rating = Optional.EMPTY;
        this.price = Optional.EMPTY;
        this.distance = Optional.EMPTY;
        this.brand = Optional.EMPTY;
        this.properties = Optional.EMPTY;
        this.status = Optional.EMPTY;
        this.relative_loc = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields; the optional slots still start empty.
     */
    public Navigation(T entity_type, Slot<String> direct_mode) {
        this.destination = Optional.EMPTY;
        this.travel_prefer = Optional.EMPTY;
        this.origin = Optional.EMPTY;
        this.tag = Optional.EMPTY;
        this.pass_point = Optional.EMPTY;
        this.offset = Optional.EMPTY;
        this.app = Optional.EMPTY;
        this.poi_type = Optional.EMPTY;
        this.parking_type = Optional.EMPTY;
        this.aggregate_rating = Optional.EMPTY;
        this.price = Optional.EMPTY;
        this.distance = Optional.EMPTY;
        this.brand = Optional.EMPTY;
        this.properties = Optional.EMPTY;
        this.status = Optional.EMPTY;
        this.relative_loc = Optional.EMPTY;
        this.features = Optional.EMPTY;
        this.entity_type = entity_type;
        this.direct_mode = direct_mode;
    }

    /**
     * Builds an intent from a JSON node. The entity type comes first because it is the constructor
     * argument, then direct_mode, then each optional key present in the node. Keys not listed here
     * are ignored, and missing optional keys keep their slots empty.
     */
    public static Navigation read(JsonNode jsonNode, Optional<String> code) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // IntentUtils.readEntityType gets the whole node, the name Navigation and the optional
        // code, and its result becomes T through the diamond constructor.
        Navigation intent = new Navigation<>(IntentUtils.readEntityType(jsonNode, "Navigation", code));
        // direct_mode is read with no has check. When the key is missing, Jackson's get returns
        // null, and that null is what readSlot receives.
        intent.setDirectMode(IntentUtils.readSlot(jsonNode.get("direct_mode"), String.class));
        // From here each optional slot is read only if its key exists, using the same key string
        // as the field name.
        if (jsonNode.has("destination")) {
            intent.setDestination(IntentUtils.readSlot(jsonNode.get("destination"), String.class));
        }
        if (jsonNode.has("travel_prefer")) {
            intent.setTravelPrefer(IntentUtils.readSlot(jsonNode.get("travel_prefer"), String.class));
        }
        if (jsonNode.has("origin")) {
            intent.setOrigin(IntentUtils.readSlot(jsonNode.get("origin"), String.class));
        }
        if (jsonNode.has("tag")) {
            intent.setTag(IntentUtils.readSlot(jsonNode.get("tag"), String.class));
        }
        if (jsonNode.has("pass_point")) {
            intent.setPassPoint(IntentUtils.readSlot(jsonNode.get("pass_point"), String.class));
        }
        // offset is decoded as Integer; every other slot here except features is a String.
        if (jsonNode.has("offset")) {
            intent.setOffset(IntentUtils.readSlot(jsonNode.get("offset"), Integer.class));
        }
        if (jsonNode.has("app")) {
            intent.setApp(IntentUtils.readSlot(jsonNode.get("app"), String.class));
        }
        if (jsonNode.has("poi_type")) {
            intent.setPoiType(IntentUtils.readSlot(jsonNode.get("poi_type"), String.class));
        }
        if (jsonNode.has("parking_type")) {
            intent.setParkingType(IntentUtils.readSlot(jsonNode.get("parking_type"), String.class));
        }
        if (jsonNode.has("aggregate_rating")) {
            intent.setAggregateRating(IntentUtils.readSlot(jsonNode.get("aggregate_rating"), String.class));
        }
        if (jsonNode.has("price")) {
            intent.setPrice(IntentUtils.readSlot(jsonNode.get("price"), String.class));
        }
        if (jsonNode.has("distance")) {
            intent.setDistance(IntentUtils.readSlot(jsonNode.get("distance"), String.class));
        }
        if (jsonNode.has("brand")) {
            intent.setBrand(IntentUtils.readSlot(jsonNode.get("brand"), String.class));
        }
        if (jsonNode.has("properties")) {
            intent.setProperties(IntentUtils.readSlot(jsonNode.get("properties"), String.class));
        }
        if (jsonNode.has("status")) {
            intent.setStatus(IntentUtils.readSlot(jsonNode.get("status"), String.class));
        }
        if (jsonNode.has("relative_loc")) {
            intent.setRelativeLoc(IntentUtils.readSlot(jsonNode.get("relative_loc"), String.class));
        }
        // features is decoded with MapFeature.class.
        if (jsonNode.has("features")) {
            intent.setFeatures(IntentUtils.readSlot(jsonNode.get("features"), MapFeature.class));
        }
        // Slots whose keys were absent remain Optional.EMPTY from the constructor.
        return intent;
    }

    /**
     * Serializes an intent to JSON under the same keys read looks for, skipping every optional
     * slot that is empty.
     */
    public static JsonNode write(Navigation intent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's own node is the base object, cast to JsonObjectNode so slots can be
        // added to it. direct_mode and the slots therefore sit beside whatever keys
        // writeEntityType produced.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(intent.entity_type);
        // Written without a presence check, so a null direct_mode goes straight to writeSlot.
        jsonNode.put(IntentUtils.writeSlot(intent.direct_mode), "direct_mode");
        // The (Slot) casts are needed because intent is a raw Navigation: its Optional fields are
        // raw too, so get returns Object. direct_mode needs no cast because its erased type is
        // already Slot.
        if (intent.destination.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.destination.get()), "destination");
        }
        if (intent.travel_prefer.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.travel_prefer.get()), "travel_prefer");
        }
        if (intent.origin.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.origin.get()), "origin");
        }
        if (intent.tag.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.tag.get()), "tag");
        }
        if (intent.pass_point.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.pass_point.get()), "pass_point");
        }
        if (intent.offset.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.offset.get()), "offset");
        }
        if (intent.app.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.app.get()), "app");
        }
        if (intent.poi_type.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.poi_type.get()), "poi_type");
        }
        if (intent.parking_type.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.parking_type.get()), "parking_type");
        }
        if (intent.aggregate_rating.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.aggregate_rating.get()), "aggregate_rating");
        }
        if (intent.price.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.price.get()), "price");
        }
        if (intent.distance.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.distance.get()), "distance");
        }
        if (intent.brand.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.brand.get()), "brand");
        }
        if (intent.properties.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.properties.get()), "properties");
        }
        if (intent.status.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.status.get()), "status");
        }
        if (intent.relative_loc.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.relative_loc.get()), "relative_loc");
        }
        // features is the last slot; absent slots add no key at all.
        if (intent.features.isPresent()) {
            jsonNode.put(IntentUtils.writeSlot((Slot) intent.features.get()), "features");
        }
        // Returns the same node that writeEntityType created, now carrying the slots.
        return jsonNode;
    }

    /**
     * Returns the stored entity type, which is null if it was never set.
     */
    @Override
    public T entity() {
        return entity_type;
    }
}
