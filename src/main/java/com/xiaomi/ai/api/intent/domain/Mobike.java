/*
 * Models an intent with a required entity type and a required string slot, package_name, and
 * converts it to and from JSON through the static read and write pair. read builds the intent from
 * its entity type and then fills the slot. write starts from the entity type's JSON object and
 * adds the slot to it, so the slot and the entity type's fields end up in one object. The nested
 * code and page types are entity types with their own read and write: code holds a required Long
 * value and page an optional name.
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

public class Mobike<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Stays null after the no-arg constructor; write passes it straight to writeEntityType, so set
     * it first.
     */
    @Required private T entity_type;
    @Required private Slot<String> package_name;

    public Mobike() {
    }

    /**
     * Hands the whole node, the literal "Mobike" and option to readEntityType, then reads
     * package_name without checking that the key exists, unlike the has-guarded optional slots;
     * when the key is absent, Jackson's get yields null and that null goes to readSlot.
     */
    public static Mobike read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        Mobike te = new Mobike(IntentUtils.readEntityType(node, "Mobike", option));

        // slots
        te.package_name = IntentUtils.readSlot(node.get("package_name"), String.class);

        return te;
    }

    /**
     * The cast assumes writeEntityType returns an object node; the package_name slot is then added
     * under its key in that same node.
     */
    public static JsonNode write(Mobike te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        // entity_type
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(te.entity_type);

        // slots
        node.put(IntentUtils.writeSlot(te.package_name), "package_name");

        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required public T getEntityType() {
        return this.entity_type;
    }

    @Required public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required public Mobike setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required public Mobike setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    /**
     * Used by read; package_name stays null until read or setPackageName fills it.
     */
    public Mobike(T entity_type) {
        this.entity_type = entity_type;
    }

    public Mobike(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    public static class code implements EntityType {
        @Required private Slot<Long> value;

        public static code read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            code te = new code();

            // slots
            te.value = IntentUtils.readSlot(node.get("value"), Long.class);

            return te;
        }

        /**
         * Builds a fresh object node holding only the value key; value is written without a
         * presence check, and the no-arg constructor leaves it null, so read or setValue must have
         * filled it.
         */
        public static JsonObjectNode write(code te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            node.put(IntentUtils.writeSlot(te.value), "value");

            return node;
        }

        @Required public Slot<Long> getValue() {
            return this.value;
        }

        @Required public code setValue(Slot<Long> value) {
            this.value = value;
            return this;
        }

        public code() {
        }

        public code(Slot<Long> value) {
            this.value = value;
        }
    }

    public static class page implements EntityType {
        private Optional<Slot<String>> name;

        /**
         * name is set only when the node has the key, so a missing name keeps the empty Optional
         * from the constructor rather than a slot built from null.
         */
        public static page read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {

            page te = new page();

            // slots
            if (node.has("name")) {
                te.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }

            return te;
        }

        public static JsonObjectNode write(page te)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // slots
            if (te.name.isPresent()) {
                // Skipped when name is empty, so a page read from {} writes back as an empty
                // object.
                node.put(IntentUtils.writeSlot(te.name.get()), "name");
            }

            return node;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        /**
         * Wraps the slot with Optional.of; no method returns the field to empty.
         */
        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public page() {
            // Starting from the empty Optional gives write's isPresent check a value to test
            // instead of a null field.
            this.name = (Optional<Slot<String>>) Optional.EMPTY;
        }

    }
}
