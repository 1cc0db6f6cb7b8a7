/*
 * Converts the BackIntent intent, whose only state is an optional keyword slot, between JSON and
 * objects. read ignores the item key and sets keyword only when the node has a keyword field.
 * write starts from an empty object node and adds keyword only when present, so an instance
 * without a keyword serialises to an empty object. entity reports a freshly made general entity
 * type.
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

public class BackIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * @key 关键词
     */
    private Optional<Slot<String>> keyword;

    public BackIntent() {
        // Starts EMPTY so write can test isPresent on a new instance without a null check.
        this.keyword = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public static BackIntent read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        BackIntent v = new BackIntent();
        if (jsonObjectNode.has("keyword")) {
            v.setKeyword(IntentUtils.readSlot(jsonObjectNode.get("keyword"), String.class));
        }

        return v;
    }

    public static JsonNode write(BackIntent v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        if (v.keyword.isPresent() == true) {
            // set takes the slot node first and the field name second, and the raw Slot cast drops
            // the String value type before writeSlot.
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.keyword.get()), "keyword");
        }

        return jsonObjectNode;
    }

    @Override
    public T entity() {
        return (T)new general();
    }

    /**
     * @key 关键词
     */
    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    /**
     * @key 关键词
     */
    public BackIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }
}
