package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Unlike the other entities here, this one has no entity type field. It holds only an optional
 * keyword slot.
 */
public class CancelIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> keyword = (Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>>)Optional.EMPTY;

    public CancelIntent() {

    }

    public static CancelIntent read(JsonNode root, Optional<String> keyOp) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // keyOp and any entity type fields in root are ignored. Only keyword is read.
        CancelIntent entity = new CancelIntent();
        if (root.q("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(root.o("keyword"), String.class));
        }
        return entity;
    }

    public static JsonNode write(CancelIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from an empty object rather than writeEntityType, so the output holds at most the
        // keyword key.
        JsonObjectNode root = (JsonObjectNode)IntentUtils.objectMapper.createObjectNode();
        if (entity.keyword.isPresent()) {
            root.putNode(IntentUtils.writeSlot((com.xiaomi.ai.api.intent.Slot)entity.keyword.get()), "keyword");
        }
        return root;
    }

    @Override
    public T entity() {
        // Returns a new general on every call through an unchecked cast. If T is not general, the
        // mismatch surfaces as ClassCastException where the caller uses the result.
        return (T) new general();
    }


    public Optional<com.xiaomi.ai.api.intent.Slot<java.lang.String>> getKeyword() {
        return this.keyword;
    }


    public CancelIntent setKeyword(com.xiaomi.ai.api.intent.Slot<java.lang.String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }



}
