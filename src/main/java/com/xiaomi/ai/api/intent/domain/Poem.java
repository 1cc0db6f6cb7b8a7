/*
 * Holds what a poem request may specify as six optional string slots: poet, work name, dynasty,
 * category, tag and verse. It converts them to and from a JSON object. read checks each key in
 * turn and sets the matching slot only when the key exists, leaving the others as Optional.EMPTY.
 * write emits the set slots in the same order: poet, name, dynasty, type, tag, verse. An empty
 * JSON object therefore reads into a Poem with all six slots empty, which writes back as an empty
 * object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Poem<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 诗人
     * Slot.as(string)
     */
    private Optional<Slot<String>> poet = Optional.EMPTY;
    /**
     * 作品名
     * Slot.as(string)
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    /**
     * 朝代
     * Slot.as(string)
     */
    private Optional<Slot<String>> dynasty = Optional.EMPTY;
    /**
     * 类别
     * Slot.as(string)
     */
    private Optional<Slot<String>> type = Optional.EMPTY;
    /**
     * 标签
     * Slot.as(string)
     */
    private Optional<Slot<String>> tag = Optional.EMPTY;
    /**
     * 诗句
     * Slot.as(string)
     */
    private Optional<Slot<String>> verse = Optional.EMPTY;

    /**
     * Example: an object with only poet and verse keys yields a Poem whose getPoet and getVerse
     * are present and whose other four getters return Optional.EMPTY; keys other than these six
     * are not read.
     */
    public static Poem read(JsonNode __node, Optional<String> __configVersion ) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Poem poem = new Poem();
        if(__node.has("poet")) {
            poem.setPoet(IntentUtils.readSlot(__node.get("poet"), String.class));
        }
        if(__node.has("name")) {
            poem.setName(IntentUtils.readSlot(__node.get("name"), String.class));
        }
        if(__node.has("dynasty")) {
            poem.setDynasty(IntentUtils.readSlot(__node.get("dynasty"), String.class));
        }
        if(__node.has("type")) {
            poem.setType(IntentUtils.readSlot(__node.get("type"), String.class));
        }
        if(__node.has("tag")) {
            poem.setTag(IntentUtils.readSlot(__node.get("tag"), String.class));
        }
        if(__node.has("verse")) {
            poem.setVerse(IntentUtils.readSlot(__node.get("verse"), String.class));
        }
        return poem;
    }

    public static JsonNode write(Poem poem) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from an empty node from the shared objectMapper, so the result has exactly one
        // key per set slot and no others.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (poem.poet.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.poet.get()), "poet");
        if (poem.name.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.name.get()), "name");
        if (poem.dynasty.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.dynasty.get()), "dynasty");
        if (poem.type.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.type.get()), "type");
        if (poem.tag.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.tag.get()), "tag");
        if (poem.verse.isPresent()) node.set(IntentUtils.writeSlot((Slot) poem.verse.get()), "verse");
        return node;
    }

    /**
     * Builds a new general instance cast to T on every call; Poem stores no entity type.
     */
    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Optional<Slot<String>> getVerse() {
        return this.verse;
    }

    /**
     * Each setter wraps its slot with Optional.of and returns this, so calls chain as in new
     * Poem().setPoet(a).setVerse(b); no setter can make a slot empty again.
     */
    public Poem setDynasty(Slot<String> dynasty) {
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    public Poem setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Poem setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public Poem setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }

    public Poem setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    public Poem setVerse(Slot<String> verse) {
        this.verse = Optional.of(verse);
        return this;
    }
}
