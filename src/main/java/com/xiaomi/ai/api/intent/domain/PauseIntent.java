/*
 * PauseIntent holds one optional String slot, keyword. read copies it only when node has a
 * "keyword" key, and write emits it only when set, so input without the key writes back as an
 * empty object.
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

public class PauseIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * name is never read, and no entity type is parsed from node.
     */
    public static PauseIntent read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PauseIntent entity = new PauseIntent();
        if (node.has("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        return entity;
    }
    
    public static JsonNode write(PauseIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
        if (entity.keyword.isPresent()) {
            // The slot JSON is passed before the key name, as in the domain entity writers.
            json.put(IntentUtils.writeSlot((Slot<String>) entity.keyword.get()), "keyword");
        }
        return json;
    }
    
    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }
    
    public PauseIntent setKeyword(Slot<String> slot) {
        this.keyword = Optional.of(slot);
        return this;
    }

    @Override
    public T entity() {
        // Returns a new general on each call, cast unchecked to T; no entity type is stored on the
        // instance.
        return (T) (new general());
    }

    /**
     * Starts as Optional.EMPTY so write can call isPresent() without a null check.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
}
