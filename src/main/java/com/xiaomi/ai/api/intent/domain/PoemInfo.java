/*
 * Converts a poem question to and from a JSON object. It holds a required entity type T, a
 * required name slot, and optional poet, dynasty, verse and type slots. read first obtains the
 * entity type through IntentUtils.readEntityType with the node, the "PoemInfo" label and the
 * config version, then sets name without a presence check and sets each optional slot only when
 * its key exists. write starts from the entity type's object node, adds name, then adds any
 * optional slots that are set. The four nested types poet, meaning, dynasty and appreciation each
 * read to a new empty instance and write to an empty object node.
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

public class PoemInfo<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 作者
     * Slot.as(string)
     */
    private Optional<Slot<String>> poet = Optional.EMPTY;
    /**
     * 朝代
     * Slot.as(string)
     */
    private Optional<Slot<String>> dynasty = Optional.EMPTY;
    /**
     * 诗句
     * Slot.as(string)
     */
    private Optional<Slot<String>> verse = Optional.EMPTY;
    /**
     * 问的类别
     * Slot.as(string)
     */
    private Optional<Slot<String>> type = Optional.EMPTY;
    /**
     * Set by read and by the one- and two-argument constructors; the no-argument constructor
     * leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * Slot.as(string)
     */
    @Required
    private Slot<String> name;

    /**
     * Leaves entity_type and name null; write passes both straight to the IntentUtils helpers, so
     * both need to be set before writing.
     */
    public PoemInfo() {

    }

    public static PoemInfo read(JsonNode __node, Optional<String> __configVersion ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is read from the whole node, not from a sub-key. It has to come first
        // because it is the constructor argument that the slot setters then build on.
        PoemInfo poemInfo = new PoemInfo(IntentUtils.readEntityType(__node, "PoemInfo", __configVersion));
        // Because name is required, it is read even when the key is absent; in that case Jackson's
        // get returns null and readSlot receives that null.
        poemInfo.setName(IntentUtils.readSlot(__node.get("name"), String.class));
        if(__node.has("poet")) {
            poemInfo.setPoet(IntentUtils.readSlot(__node.get("poet"), String.class));
        }
        if(__node.has("dynasty")) {
            poemInfo.setDynasty(IntentUtils.readSlot(__node.get("dynasty"), String.class));
        }
        if(__node.has("verse")) {
            poemInfo.setVerse(IntentUtils.readSlot(__node.get("verse"), String.class));
        }
        if(__node.has("type")) {
            poemInfo.setType(IntentUtils.readSlot(__node.get("type"), String.class));
        }
        return poemInfo;
    }

    public static JsonNode write(PoemInfo poemInfo) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's node is the base object, so the output holds its keys together with
        // name and the optional slots that are set.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(poemInfo.entity_type);
        // name is written unconditionally, ahead of the optional slots, which follow in the order
        // poet, dynasty, verse, type.
        node.set(IntentUtils.writeSlot(poemInfo.name), "name");
        if (poemInfo.poet.isPresent()) node.set(IntentUtils.writeSlot((Slot) poemInfo.poet.get()), "poet");
        if (poemInfo.dynasty.isPresent()) node.set(IntentUtils.writeSlot((Slot) poemInfo.dynasty.get()), "dynasty");
        if (poemInfo.verse.isPresent()) node.set(IntentUtils.writeSlot((Slot) poemInfo.verse.get()), "verse");
        if (poemInfo.type.isPresent()) node.set(IntentUtils.writeSlot((Slot) poemInfo.type.get()), "type");
        return node;
    }

    /**
     * Returns the entity type as last given to a constructor, setEntityType or read; it is null
     * after the no-argument constructor alone.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Optional<Slot<String>> getVerse() {
        return this.verse;
    }

    public PoemInfo setDynasty(Slot<String> dynasty) {
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    @Required
    public PoemInfo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public PoemInfo setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public PoemInfo setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public PoemInfo setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    public PoemInfo setVerse(Slot<String> verse) {
        this.verse = Optional.of(verse);
        return this;
    }

    public PoemInfo(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required members at once; read instead uses the one-argument form and then calls
     * setName.
     */
    public PoemInfo(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }

    /**
     * Carries no fields: read ignores the node and returns a new instance, and write returns a new
     * empty object node. meaning, dynasty and appreciation below follow the same pattern.
     */
    public static class poet implements EntityType {
        public static poet read(JsonNode __node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            poet poet = new poet();
            return poet;
        }

        public static JsonObjectNode write(poet poet) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    public static class meaning implements EntityType {
        public static meaning read(JsonNode __node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meaning meaning = new meaning();
            return meaning;
        }

        public static JsonObjectNode write(meaning meaning) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    public static class dynasty implements EntityType {
        public static dynasty read(JsonNode __node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dynasty dynasty = new dynasty();
            return dynasty;
        }

        public static JsonObjectNode write(dynasty dynasty) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    public static class appreciation implements EntityType {
        public static appreciation read(JsonNode __node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            appreciation appreciation = new appreciation();
            return appreciation;
        }

        public static JsonObjectNode write(appreciation appreciation) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
