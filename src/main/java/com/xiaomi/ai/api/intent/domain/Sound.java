/*
 * Converts a sound intent entity between JSON and a typed object. type is its one required slot
 * and is handled unconditionally in both directions. The eight other slots are optional: read sets
 * a field only when the node has its key, and write emits a key only when the field holds a value.
 * It carries no entity type, so entity() reports a new general each time.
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

public class Sound<T extends EntityType> extends IntentionEntity<T, general> {
    public static Sound read(JsonNode node, Optional<String> instanceName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Sound result = new Sound();
        // type is read without a has check, so readSlot always receives node.get("type"), which
        // Jackson returns as null when the key is missing.
        result.setType(IntentUtils.readSlot(node.get("type"), String.class));
        // An absent optional key leaves its field at Optional.EMPTY.
        if (node.has("name"))
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
        if (node.has("single_loop"))
            result.setSingleLoop(IntentUtils.readSlot(node.get("single_loop"), Boolean.class));
        if (node.has("description"))
            result.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        if (node.has("last_name"))
            result.setLastName(IntentUtils.readSlot(node.get("last_name"), String.class));
        if (node.has("last_text"))
            result.setLastText(IntentUtils.readSlot(node.get("last_text"), String.class));
        if (node.has("subject"))
            result.setSubject(IntentUtils.readSlot(node.get("subject"), String.class));
        // play_times and offset are the Integer slots, and single_loop is the only Boolean one.
        if (node.has("play_times"))
            result.setPlayTimes(IntentUtils.readSlot(node.get("play_times"), Integer.class));
        if (node.has("offset"))
            result.setOffset(IntentUtils.readSlot(node.get("offset"), Integer.class));
        return result;
    }

    public static JsonNode write(Sound instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Output starts from an empty object, since there is no entity type to write.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // type is written even when it was never set, so an instance from the no-argument
        // constructor passes null to writeSlot here.
        node.set(IntentUtils.writeSlot(instance.type), "type");
        if (instance.name.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.name.get()), "name");
        if (instance.single_loop.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.single_loop.get()), "single_loop");
        if (instance.description.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.description.get()), "description");
        if (instance.last_name.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.last_name.get()), "last_name");
        if (instance.last_text.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.last_text.get()), "last_text");
        if (instance.subject.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.subject.get()), "subject");
        if (instance.play_times.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.play_times.get()), "play_times");
        if (instance.offset.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.offset.get()), "offset");
        return node;
    }

    public Sound() {
    }

    /**
     * This constructor sets the required type directly; the no-argument one leaves it null until
     * setType is called.
     */
    public Sound(Slot<String> type) {
        this.type = type;
    }

    @Override
    public T entity() {
        // A new general is created and cast to T on every call, as no entity type is stored.
        return (T) new general();
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getLastName() {
        return last_name;
    }

    public Optional<Slot<String>> getLastText() {
        return last_text;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<Integer>> getOffset() {
        return offset;
    }

    public Optional<Slot<Integer>> getPlayTimes() {
        return play_times;
    }

    public Optional<Slot<Boolean>> getSingleLoop() {
        return single_loop;
    }

    public Optional<Slot<String>> getSubject() {
        return subject;
    }

    /**
     * Unlike the optional getters, getType returns the slot itself rather than an Optional, and
     * the result is null when type was never set.
     */
    @Required
    public Slot<String> getType() {
        return type;
    }

    public Sound setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Sound setLastName(Slot<String> last_name) {
        this.last_name = Optional.of(last_name);
        return this;
    }

    public Sound setLastText(Slot<String> last_text) {
        this.last_text = Optional.of(last_text);
        return this;
    }

    public Sound setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Sound setOffset(Slot<Integer> offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    public Sound setPlayTimes(Slot<Integer> play_times) {
        this.play_times = Optional.of(play_times);
        return this;
    }

    public Sound setSingleLoop(Slot<Boolean> single_loop) {
        this.single_loop = Optional.of(single_loop);
        return this;
    }

    public Sound setSubject(Slot<String> subject) {
        this.subject = Optional.of(subject);
        return this;
    }

    /**
     * setType stores the slot as given, with no Optional wrapper, so there is no empty state for
     * write to test.
     */
    @Required
    public Sound setType(Slot<String> type) {
        this.type = type;
        return this;
    }

    /**
     * Each optional slot starts as Optional.EMPTY, which is what write checks before emitting a
     * key.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;

    private Optional<Slot<Boolean>> single_loop = Optional.EMPTY;

    private Optional<Slot<String>> description = Optional.EMPTY;

    private Optional<Slot<String>> last_name = Optional.EMPTY;

    private Optional<Slot<String>> last_text = Optional.EMPTY;

    private Optional<Slot<String>> subject = Optional.EMPTY;

    private Optional<Slot<Integer>> play_times = Optional.EMPTY;

    private Optional<Slot<Integer>> offset = Optional.EMPTY;

    /**
     * type is the only required field and the only one not wrapped in an Optional.
     */
    @Required
    private Slot<String> type;
}
