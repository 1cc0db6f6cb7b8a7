/*
 * Models the book intent entity: a required entity type T plus an optional free-text type slot,
 * read from and written to JSON object nodes. read builds the object from the entity type named
 * "Book", then adds "type" when present; write starts from the entity type's node and adds "type"
 * only when set. Among the nested entity types, tag, name and author share one shape, a single
 * required String slot called name. combination instead holds five optional String slots, each
 * read and written only when present. Every setter returns this so calls can be chained.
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
 * The second type argument of IntentionEntity is fixed to general, and T is the concrete entity
 * type such as tag or combination.
 */
public class Book<T extends EntityType> extends IntentionEntity<T, general> {
    /** 实体类型 */
    @Required
    private T entity_type;
    /**
     * Stays empty unless the node has "type" or setType is called, and write skips the key while
     * empty.
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Leaves entity_type null; setEntityType must run before write, which passes entity_type
     * straight to writeEntityType.
     */
    public Book() {}

    public Book(T _aiApiStartObject) {
        this.entity_type = _aiApiStartObject;

    }

    public static Book read(
            JsonNode entityNode,
            Optional<String> rawEntity
    ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first under the literal "Book", before any optional slot is
        // read.
        Book e = new Book(IntentUtils.readEntityType(entityNode, "Book", rawEntity));

        // The has() check keeps type empty for nodes without that key, so reading and then writing
        // such a node adds no key.
        if (entityNode.has("type")) {
            e.setType(IntentUtils.readSlot(entityNode.get("type"), String.class));
        }

        return e;
    }

    public static JsonNode write(Book entityObj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast relies on writeEntityType returning a JsonObjectNode, and the "type" slot is
        // added into that same object.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(entityObj.entity_type);

        if (entityObj.type.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) entityObj.type.get()), "type");
        }

        return objectNode;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    /** 实体类型 */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    /** 实体类型 */
    @Required
    public Book setEntityType(T _aiApiArgObject_entity_type) {
        this.entity_type = _aiApiArgObject_entity_type;
        return this;
    }

    /**
     * Wraps the slot with Optional.of; calling it again replaces the earlier value.
     */
    public Book setType(Slot<String> _aiApiArgObject_type) {
        this.type = Optional.of(_aiApiArgObject_type);
        return this;
    }

    /**
     * The single name slot is required, so read takes it without a has() check and write emits it
     * unconditionally.
     */
    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        /**
         * Leaves name null, so setName or the one-argument constructor must supply it before
         * write.
         */
        public tag() {}

        public tag(Slot<String> _aiApiStartObject_name) {
            this.name = _aiApiStartObject_name;
        }

        public static tag read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tag e = new tag();
            // JsonNode.get returns null when "name" is missing, and that null is handed to
            // readSlot unchecked.
            e.setName(IntentUtils.readSlot(entityNode.get("name"), String.class));

            return e;
        }

        public static JsonObjectNode write(tag entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // Written without a presence check, so name must be set beforehand.
            objectNode.set(IntentUtils.writeSlot(entityObj.name), "name");

            return objectNode;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public tag setName(Slot<String> _aiApiArgObject_name) {
            this.name = _aiApiArgObject_name;
            return this;
        }
    }

    /**
     * The class and its field share the identifier name; in expressions it refers to the field,
     * and in type positions to the class.
     */
    public static class name implements EntityType {
        @Required
        private Slot<String> name;

        public name() {}

        public name(Slot<String> _aiApiStartObject_name) {
            this.name = _aiApiStartObject_name;
        }

        public static name read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            name e = new name();
            // Same required-slot handling as tag: read without a has() check.
            e.setName(IntentUtils.readSlot(entityNode.get("name"), String.class));

            return e;
        }

        public static JsonObjectNode write(name entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.set(IntentUtils.writeSlot(entityObj.name), "name");

            return objectNode;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public name setName(Slot<String> _aiApiArgObject_name) {
            this.name = _aiApiArgObject_name;
            return this;
        }
    }

    /**
     * Every slot is optional, so an entity read from a node with none of the five keys writes back
     * as an empty object node.
     */
    public static class combination implements EntityType {
        /**
         * Each field starts as the empty Optional and only its setter fills it, which is what lets
         * write skip unset keys.
         */
        private Optional<Slot<String>> character = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> author = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public combination() {
        }

        public static combination read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            combination e = new combination();

            // Keys are read in the order name, tag, author, character, keyword; write follows the
            // same order even though the fields are declared differently.
            if (entityNode.has("name")) {
                e.setName(IntentUtils.readSlot(entityNode.get("name"), String.class));
            }

            if (entityNode.has("tag")) {
                e.setTag(IntentUtils.readSlot(entityNode.get("tag"), String.class));
            }

            if (entityNode.has("author")) {
                e.setAuthor(IntentUtils.readSlot(entityNode.get("author"), String.class));
            }

            if (entityNode.has("character")) {
                e.setCharacter(IntentUtils.readSlot(entityNode.get("character"), String.class));
            }

            if (entityNode.has("keyword")) {
                e.setKeyword(IntentUtils.readSlot(entityNode.get("keyword"), String.class));
            }

            return e;
        }

        public static JsonObjectNode write(combination entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            // Each presence check writes one key; missing ones are left out rather than written as
            // null.
            if (entityObj.name.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.name.get()), "name");
            }

            if (entityObj.tag.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.tag.get()), "tag");
            }

            if (entityObj.author.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.author.get()), "author");
            }

            if (entityObj.character.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.character.get()), "character");
            }

            if (entityObj.keyword.isPresent()) {
                objectNode.set(IntentUtils.writeSlot(entityObj.keyword.get()), "keyword");
            }

            return objectNode;
        }

        public Optional<Slot<String>> getAuthor() {
            return this.author;
        }

        public Optional<Slot<String>> getCharacter() {
            return this.character;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public Optional<Slot<String>> getTag() {
            return this.tag;
        }

        /**
         * All five setters wrap their argument with Optional.of and return this, so calls can be
         * chained.
         */
        public combination setAuthor(Slot<String> _aiApiArgObject_author) {
            this.author = Optional.of(_aiApiArgObject_author);
            return this;
        }

        public combination setCharacter(Slot<String> _aiApiArgObject_character) {
            this.character = Optional.of(_aiApiArgObject_character);
            return this;
        }

        public combination setKeyword(Slot<String> _aiApiArgObject_keyword) {
            this.keyword = Optional.of(_aiApiArgObject_keyword);
            return this;
        }

        public combination setName(Slot<String> _aiApiArgObject_name) {
            this.name = Optional.of(_aiApiArgObject_name);
            return this;
        }

        public combination setTag(Slot<String> _aiApiArgObject_tag) {
            this.tag = Optional.of(_aiApiArgObject_tag);
            return this;
        }
    }

    /**
     * Same shape as tag and name: one required String slot, read and written without presence
     * checks.
     */
    public static class author implements EntityType {
        @Required
        private Slot<String> name;

        public author() {}

        public author(Slot<String> _aiApiStartObject_name) {
            this.name = _aiApiStartObject_name;
        }

        public static author read(JsonNode entityNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            author e = new author();
            // A missing "name" key gives readSlot the null from JsonNode.get.
            e.setName(IntentUtils.readSlot(entityNode.get("name"), String.class));

            return e;
        }

        public static JsonObjectNode write(author entityObj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.set(IntentUtils.writeSlot(entityObj.name), "name");

            return objectNode;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public author setName(Slot<String> _aiApiArgObject_name) {
            this.name = _aiApiArgObject_name;
            return this;
        }
    }
}
