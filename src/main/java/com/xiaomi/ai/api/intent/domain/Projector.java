/*
 * Maps the Projector domain between JSON and an entity made of a required entity type plus seven
 * optional slots, such as device, room and timing. read first resolves the entity type from the
 * node with the domain name "Projector" and the suffix. It then copies each optional key that is
 * present into its slot. write starts from the entity type's encoding and adds each present slot
 * under the same key, so the optional keys that were read are written back. The nested classes are
 * entity types for this domain: one with no fields, three with one optional slot and one with a
 * required query slot.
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

public class Projector<T extends EntityType> extends IntentionEntity<T, general> {

    public enum ProjectorMode {
        /**
         * Silent is the only mode and also the Jackson default; find returns null for any other
         * name, e.g. "silent" in lower case.
         */
        @JsonEnumDefaultValue
        Silent(1, "Silent");

        /**
         * The id is exposed only through getId; find, read and write all go by name.
         */
        private int id;
        private String name;

        private ProjectorMode(final int id, final String name) {
            this.id = id;
            this.name = name;
        }

        public static Projector.ProjectorMode find(final String name) {
            for (final Projector.ProjectorMode value : Projector.ProjectorMode.values()) {
                if (value.name.equals(name)) {
                    return value;
                }
            }
            return null;
        }

        public static Projector.ProjectorMode read(final String str) {
            return Projector.ProjectorMode.find(str);
        }

        public static String write(final Projector.ProjectorMode value) {
            // Emits the name text, so write(Silent) gives "Silent", which read maps back to
            // Silent.
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public static class inputSource implements EntityType {
        /**
         * Stays empty unless the node has a "name" key, and write emits "name" only when it is
         * filled.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static inputSource read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final inputSource result = new inputSource();
            // The key is optional: a node without it yields an inputSource whose getName is empty.
            if (jsonObject.has("name")) {
                result.setName(IntentUtils
                        .readSlot(jsonObject.get("name"), String.class));
            }
            return result;
        }

        public static JsonObjectNode write(
                final inputSource value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                // The slot node is the first argument and the key the second in this set call.
                result.set(IntentUtils.writeSlot(value.name.get()), "name");
            }
            return result;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Projector.inputSource setName(final Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static class mode implements EntityType {
        private Optional<Slot<Projector.ProjectorMode>> name =
                (Optional<Slot<Projector.ProjectorMode>>) Optional.EMPTY;

        public static mode read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final mode result = new mode();
            if (jsonObject.has("name")) {
                // ProjectorMode.class tells readSlot which value type the "name" slot holds.
                result.setName(IntentUtils
                        .readSlot(jsonObject.get("name"), Projector.ProjectorMode.class));
            }
            return result;
        }

        public static JsonObjectNode write(
                final mode value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            if (value.name.isPresent()) {
                result.set(IntentUtils.writeSlot(value.name.get()), "name");
            }
            return result;
        }

        public Optional<Slot<Projector.ProjectorMode>> getName() {
            return this.name;
        }

        public Projector.mode setName(final Slot<Projector.ProjectorMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    public static class autoFocus implements EntityType {
        public static autoFocus read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            // autoFocus has no fields, so any input gives a fresh instance, and its write gives an
            // empty object.
            final autoFocus result = new autoFocus();
            return result;
        }

        public static JsonObjectNode write(
                final autoFocus value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            return result;
        }
    }

    public static class volume implements EntityType {
        /**
         * Holds an optional numeric slot; read fills it only when the node has a "value" key.
         */
        private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        public static volume read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final volume result = new volume();
            if (jsonObject.has("value")) {
                result.setValue(IntentUtils
                        .readSlot(jsonObject.get("value"), Miai.Number.class));
            }
            return result;
        }

        public static JsonObjectNode write(
                final volume value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // value.value is this volume's slot; the parameter shares the field's name.
            if (value.value.isPresent()) {
                result.set(IntentUtils.writeSlot(value.value.get()), "value");
            }
            return result;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public Projector.volume setValue(final Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    public static class request implements EntityType {
        /**
         * Required, so unlike the optional slots it has no empty default; the no-argument
         * constructor leaves it null until setQuery or the one-argument constructor sets it.
         */
        @Required
        private Slot<String> query;

        public static request read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final request result = new request();
            // The "query" key is read without a has() check; when the key is absent, JsonNode.get
            // hands null to readSlot.
            result.setQuery(IntentUtils
                    .readSlot(jsonObject.get("query"), String.class));
            return result;
        }

        public static JsonObjectNode write(
                final request value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            // The query slot is written with no presence check, in line with its required mark.
            result.set(IntentUtils.writeSlot(value.query), "query");
            return result;
        }

        public request() {
            // no-op
        }

        public request(final Slot<String> query) {
            this.query = query;
        }

        @Required
        public Slot<String> getQuery() {
            return this.query;
        }

        @Required
        public Projector.request setQuery(final Slot<String> query) {
            this.query = query;
            return this;
        }
    }

    /**
     * Each optional slot starts empty; only its setter, which read calls when the matching key is
     * present, fills it, and write skips any slot that stays empty.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * The entity type resolved by read; write builds its output object from it before adding any
     * slot.
     */
    @Required
    private T entity_type;

    public Projector() {
        // no-op
    }

    public static Projector read(final JsonNode o,
            final Optional<String> optDomainSuffix) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first and passed to the constructor; each optional key below
        // is then checked on its own, and absent ones leave their slot empty.
        final Projector result = new Projector(
                IntentUtils.readEntityType(o, "Projector", optDomainSuffix));
        if (o.has("device")) {
            result.setDevice(IntentUtils.readSlot(o.get("device"), String.class));
        }
        if (o.has("room")) {
            result.setRoom(IntentUtils.readSlot(o.get("room"), String.class));
        }
        if (o.has("is_all_to_operate")) {
            // For example, a node with "room" and "is_all_to_operate" but no "device" yields
            // present getRoom and getIsAllToOperate and an empty getDevice.
            result.setIsAllToOperate(IntentUtils
                    .readSlot(o.get("is_all_to_operate"), Boolean.class));
        }
        if (o.has("sub_category")) {
            result.setSubCategory(IntentUtils
                    .readSlot(o.get("sub_category"), String.class));
        }
        if (o.has("service_entity")) {
            result.setServiceEntity(IntentUtils
                    .readSlot(o.get("service_entity"), String.class));
        }
        if (o.has("description")) {
            result.setDescription(IntentUtils
                    .readSlot(o.get("description"), String.class));
        }
        if (o.has("timing")) {
            result.setTiming(IntentUtils
                    .readSlot(o.get("timing"), Miai.Datetime.class));
        }
        return result;
    }

    public static JsonNode write(
            final Projector value) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The slots are set as fields of the entity type's encoding, so the cast assumes that
        // encoding is an object node.
        final JsonObjectNode result = (JsonObjectNode) IntentUtils
                .writeEntityType(value.entity_type);
        if (value.device.isPresent()) {
            // The raw Slot cast drops the value type before writeSlot; each key matches the one
            // read looks for, so the output reads back into the same slots.
            result.set(IntentUtils.writeSlot((Slot) value.device.get()), "device");
        }
        if (value.room.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.room.get()), "room");
        }
        if (value.is_all_to_operate.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.is_all_to_operate.get()),
                    "is_all_to_operate");
        }
        if (value.sub_category.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.sub_category.get()), "sub_category");
        }
        if (value.service_entity.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.service_entity.get()), "service_entity");
        }
        if (value.description.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.description.get()), "description");
        }
        if (value.timing.isPresent()) {
            result.set(IntentUtils.writeSlot((Slot) value.timing.get()), "timing");
        }
        return result;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Each setter wraps its argument as present and returns this so calls chain; a later call
     * replaces the earlier slot.
     */
    public Projector setDescription(final Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Projector setDevice(final Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public Projector setEntityType(final T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Projector setIsAllToOperate(final Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public Projector setRoom(final Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Projector setServiceEntity(final Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public Projector setSubCategory(final Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public Projector setTiming(final Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public Projector(final T entityType) {
        // This is the constructor read uses, so an entity from read always has its type set before
        // any slot.
        this.entity_type = entityType;
    }
}
