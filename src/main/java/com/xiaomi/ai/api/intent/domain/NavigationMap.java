/*
 * Converts a navigation intent between a Jackson JSON tree and a typed object. The object holds a
 * required entity type T and three optional string slots: mode, attribute_value and app. The
 * static read first gets the entity type from IntentUtils, passing the name "NavigationMap" and
 * the query, then copies each optional slot only when its key exists. The static write does the
 * reverse: it takes the JSON object produced for the entity type and adds each present slot to it.
 * The nested static classes are candidate entity types, each with its own read/write pair over its
 * own optional slots, and all objects are mutable and built through setters that return this.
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
 * T is the concrete entity type, one of the nested classes below or another EntityType, and it is
 * the only value the JSON form cannot omit.
 */
public class NavigationMap<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    /**
     * Each optional slot starts as the shared Optional.EMPTY cast to the slot type, so a fresh
     * object reports the slot absent rather than returning null; read and write test this
     * presence.
     */
    private Optional<Slot<String>> mode = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> attribute_value = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> app = (Optional<Slot<String>>) Optional.EMPTY;

    public NavigationMap() {
    }

    public NavigationMap(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is read before any slot because the constructor needs it; the query goes
     * only to IntentUtils.readEntityType. Slots whose keys are missing from param stay empty
     * instead of failing. Example: an input with "mode" and "app" but no "attribute_value" yields
     * mode and app present and attribute_value empty.
     */
    public static NavigationMap read(JsonNode param, Optional<String> query)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
            JsonProcessingException {
        NavigationMap ret = new NavigationMap(IntentUtils.readEntityType(param, "NavigationMap", query));
        // Checking has before get keeps an absent key away from readSlot; a key present with an
        // explicit JSON null still passes the check, because Jackson returns a NullNode for it.
        if (param.has("mode")) {
            ret.setMode(IntentUtils.readSlot(param.get("mode"), String.class));
        }
        if (param.has("attribute_value")) {
            ret.setAttributeValue(IntentUtils.readSlot(param.get("attribute_value"), String.class));
        }
        if (param.has("app")) {
            ret.setApp(IntentUtils.readSlot(param.get("app"), String.class));
        }
        return ret;
    }

    /**
     * The slots are added to the node written for the entity type, so the entity type's fields and
     * mode/attribute_value/app end up in one flat JSON object. The cast assumes writeEntityType
     * returns an object node.
     */
    public static JsonNode write(NavigationMap object)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        // Only present slots are written, so an absent slot produces no key at all. This mirrors
        // the has checks in read for these three keys. JsonObjectNode.set takes the value first
        // and the key second.
        if (object.mode.isPresent()) {
            ret.set(IntentUtils.writeSlot((Slot) object.mode.get()), "mode");
        }
        if (object.attribute_value.isPresent()) {
            ret.set(IntentUtils.writeSlot((Slot) object.attribute_value.get()), "attribute_value");
        }
        if (object.app.isPresent()) {
            ret.set(IntentUtils.writeSlot((Slot) object.app.get()), "app");
        }
        return ret;
    }

    /**
     * An entity type with no slots: read ignores param, and write returns a new empty object node
     * from the shared IntentUtils.objectMapper.
     */
    public static class backToNavi implements EntityType {
        public static backToNavi read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new backToNavi();
        }

        public static JsonObjectNode write(backToNavi object)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * An entity type with one optional destination slot, read only when its key exists and written
     * only when present.
     */
    public static class collectLocation implements EntityType {
        private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;

        public static collectLocation read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            collectLocation ret = new collectLocation();
            if (param.has("destination")) {
                ret.setDestination(IntentUtils.readSlot(param.get("destination"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(collectLocation object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.destination.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.destination.get()), "destination");
            }
            return ret;
        }

        public Optional<Slot<String>> getDestination() {
            return this.destination;
        }

        /**
         * Wraps the slot in Optional.of so getDestination reports it present; calling it again
         * replaces the earlier slot. Returns this so calls can be chained.
         */
        public collectLocation setDestination(Slot<String> value) {
            this.destination = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with a single optional name slot, using the same has-guarded read and
     * presence-guarded write as collectLocation.
     */
    public static class companyAddress implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static companyAddress read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            companyAddress ret = new companyAddress();
            if (param.has("name")) {
                ret.setName(IntentUtils.readSlot(param.get("name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(companyAddress object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.name.get()), "name");
            }
            return ret;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public companyAddress setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with a single optional name slot, handled exactly like companyAddress but a
     * distinct class, so the entity type itself tells the two apart.
     */
    public static class drivingMode implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static drivingMode read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            drivingMode ret = new drivingMode();
            if (param.has("name")) {
                ret.setName(IntentUtils.readSlot(param.get("name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(drivingMode object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.name.get()), "name");
            }
            return ret;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public drivingMode setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with a single optional name slot, handled like companyAddress and
     * drivingMode.
     */
    public static class homeAddress implements EntityType {
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static homeAddress read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            homeAddress ret = new homeAddress();
            if (param.has("name")) {
                ret.setName(IntentUtils.readSlot(param.get("name"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(homeAddress object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.name.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.name.get()), "name");
            }
            return ret;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public homeAddress setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * An entity type with four independent optional slots. Read checks each key separately, so any
     * subset of the four may be present. Write adds the present ones in the fixed order
     * address_type, destination, relative_loc, tag.
     */
    public static class mapAddress implements EntityType {
        private Optional<Slot<String>> address_type = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> destination = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> relative_loc = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

        public static mapAddress read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mapAddress ret = new mapAddress();
            if (param.has("address_type")) {
                ret.setAddressType(IntentUtils.readSlot(param.get("address_type"), String.class));
            }
            if (param.has("destination")) {
                ret.setDestination(IntentUtils.readSlot(param.get("destination"), String.class));
            }
            if (param.has("relative_loc")) {
                ret.setRelativeLoc(IntentUtils.readSlot(param.get("relative_loc"), String.class));
            }
            if (param.has("tag")) {
                ret.setTag(IntentUtils.readSlot(param.get("tag"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(mapAddress object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.address_type.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.address_type.get()), "address_type");
            }
            if (object.destination.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.destination.get()), "destination");
            }
            if (object.relative_loc.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.relative_loc.get()), "relative_loc");
            }
            if (object.tag.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.tag.get()), "tag");
            }
            return ret;
        }

        public Optional<Slot<String>> getAddressType() {
            return this.address_type;
        }

        public Optional<Slot<String>> getDestination() {
            return this.destination;
        }

        public Optional<Slot<String>> getRelativeLoc() {
            return this.relative_loc;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        public mapAddress setAddressType(Slot<String> value) {
            this.address_type = Optional.of(value);
            return this;
        }

        public mapAddress setDestination(Slot<String> value) {
            this.destination = Optional.of(value);
            return this;
        }

        public mapAddress setRelativeLoc(Slot<String> value) {
            this.relative_loc = Optional.of(value);
            return this;
        }

        public mapAddress setTag(Slot<String> value) {
            this.tag = Optional.of(value);
            return this;
        }
    }

    /**
     * Shares its name with the outer mode field but is a separate entity type holding one optional
     * value slot; the outer field is a String slot on NavigationMap itself.
     */
    public static class mode implements EntityType {
        private Optional<Slot<String>> value = (Optional<Slot<String>>) Optional.EMPTY;

        public static mode read(JsonNode param) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode ret = new mode();
            if (param.has("value")) {
                ret.setValue(IntentUtils.readSlot(param.get("value"), String.class));
            }
            return ret;
        }

        public static JsonObjectNode write(mode object) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (object.value.isPresent()) {
                ret.set(IntentUtils.writeSlot(object.value.get()), "value");
            }
            return ret;
        }

        public Optional<Slot<String>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<String> value) {
            this.value = Optional.of(value);
            return this;
        }
    }
    /**
     * Returns the same field as entity(), so the two accessors never disagree.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getMode() {
        return this.mode;
    }

    public Optional<Slot<String>> getAttributeValue() {
        return this.attribute_value;
    }

    public Optional<Slot<String>> getApp() {
        return this.app;
    }

    /**
     * Unlike the slot setters, this stores the value directly without Optional, because the entity
     * type is required. It returns the raw NavigationMap type so calls can be chained.
     */
    @Required
    public NavigationMap setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Wraps the slot so write will emit a "mode" key; a second call replaces the earlier slot.
     */
    public NavigationMap setMode(Slot<String> value) {
        this.mode = Optional.of(value);
        return this;
    }

    /**
     * Wraps the slot so write will emit an "attribute_value" key; a second call replaces the
     * earlier slot.
     */
    public NavigationMap setAttributeValue(Slot<String> value) {
        this.attribute_value = Optional.of(value);
        return this;
    }

    /**
     * Wraps the slot so write will emit an "app" key; a second call replaces the earlier slot.
     */
    public NavigationMap setApp(Slot<String> value) {
        this.app = Optional.of(value);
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
