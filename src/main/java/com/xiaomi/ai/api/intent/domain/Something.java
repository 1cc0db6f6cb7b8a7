/*
 * Converts a general query entity with three optional slots between JSON and a typed object.
 * Unlike the device entities, it holds no entity type: read ignores instanceName and builds the
 * object with the no-argument constructor, and write starts from an empty JSON object. Each slot
 * is read only when its key is present and written only when set.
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

public class Something<T extends EntityType> extends IntentionEntity<T, general> {
    public static Something read(JsonNode node, Optional<String> instanceName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // No entity type is read, so keys in the node other than the three slot keys below are
        // ignored.
        Something result = new Something();
        if (node.has("trunk_query"))
            result.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
        if (node.has("specific_index"))
            result.setSpecificIndex(IntentUtils.readSlot(node.get("specific_index"), Integer.class));
        if (node.has("about_slot"))
            result.setAboutSlot(IntentUtils.readSlot(node.get("about_slot"), String.class));
        return result;
    }

    public static JsonNode write(Something instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Output starts empty, so an instance with no slots set is written as an empty object.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (instance.trunk_query.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.trunk_query.get()), "trunk_query");
        if (instance.specific_index.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.specific_index.get()), "specific_index");
        if (instance.about_slot.isPresent())
            node.set(IntentUtils.writeSlot((Slot) instance.about_slot.get()), "about_slot");
        return node;
    }

    public Something() {
    }

    @Override
    public T entity() {
        // The class stores no entity type, so entity() builds a new general on each call and casts
        // it to T.
        return (T) new general();
    }

    public Optional<Slot<String>> getAboutSlot() {
        return about_slot;
    }

    public Optional<Slot<Integer>> getSpecificIndex() {
        return specific_index;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    public Something setAboutSlot(Slot<String> about_slot) {
        this.about_slot = Optional.of(about_slot);
        return this;
    }

    public Something setSpecificIndex(Slot<Integer> specific_index) {
        this.specific_index = Optional.of(specific_index);
        return this;
    }

    public Something setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * All three slots start as Optional.EMPTY, the state write checks before adding a key.
     */
    private Optional<Slot<String>> trunk_query = Optional.EMPTY;

    private Optional<Slot<Integer>> specific_index = Optional.EMPTY;

    private Optional<Slot<String>> about_slot = Optional.EMPTY;
}
