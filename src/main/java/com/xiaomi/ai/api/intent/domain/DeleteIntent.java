/*
 * Represents a delete intent with two optional slots: a Boolean "complete" flag and a String
 * "keyword". read sets each slot only when its key is in the node, and write emits each only when
 * present, complete before keyword, so absent keys stay absent across a round trip. entity()
 * returns a new general instance on each call rather than a stored entity type.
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

/**
 * 删除意图
 */
public class DeleteIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Both slots start as the shared empty Optional, so the getters return an empty value rather
     * than null until a slot is set.
     */
    private Optional<Slot<Boolean>> complete = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DeleteIntent read(JsonNode jsonNode,
                                    Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        DeleteIntent result = new DeleteIntent();
        // The two keys are read independently, and namespace is not used. For example, a node
        // holding only "keyword" yields complete empty and keyword set.
        if (jsonNode.has("complete")) {
            result.setComplete(IntentUtils.readSlot(jsonNode.get("complete"), Boolean.class));
        }

        if (jsonNode.has("keyword")) {
            result.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));
        }

        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DeleteIntent entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        // complete is written before keyword, and each only when present; with neither set, write
        // returns {}.
        if (entity.complete.isPresent()) {
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.complete.get()), "complete");
        }

        if (entity.keyword.isPresent()) {
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.keyword.get()), "keyword");
        }

        return jsonNode;
    }

    @Override
    public T entity() {
        // Creates a new general on every call and casts it unchecked to T; the object keeps no
        // entity type of its own.
        return (T) new general();
    }

    /**
     * 获取 complete slot
     */
    public Optional<Slot<Boolean>> getComplete() {
        return this.complete;
    }

    /**
     * 获取 keyword slot
     */
    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    /**
     * 设置 complete slot
     */
    public DeleteIntent setComplete(Slot<Boolean> complete) {
        // Each setter wraps its slot in Optional.of, replaces any previous value, and returns this
        // for chaining.
        this.complete = Optional.of(complete);
        return this;
    }

    /**
     * 设置 keyword slot
     */
    public DeleteIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }


}
