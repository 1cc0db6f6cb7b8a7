/*
 * Carries an intent with one optional string slot, keyword, and no stored entity type; entity()
 * makes a new general on every call. read sets keyword only when the node has that key, and write
 * adds it only when it is present, so a node without keyword round-trips to an empty object.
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

public class ModifyIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> keyword;

    /**
     * option is not read here; the instance starts with keyword empty from the no-arg constructor.
     */
    public static ModifyIntent read(JsonNode node, Optional<String> option)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {

        // entity
        ModifyIntent te = new ModifyIntent();

        // slots
        if (node.has("keyword")) {
            te.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }

        return te;
    }

    public static JsonNode write(ModifyIntent te)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {

        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

        // slots
        if (te.keyword.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) te.keyword.get()), "keyword");
        }

        return node;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public ModifyIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public ModifyIntent() {
        // Both read and direct callers get keyword as the empty Optional here, and setKeyword only
        // ever stores Optional.of, so write's isPresent call never sees a null field.
        this.keyword = (Optional<Slot<String>>) Optional.EMPTY;
    }

}
