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
 * 创作意图
 */
@SuppressWarnings("unused")
public class CreateIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as EMPTY at field initialisation, so the no-arg constructor and read both see the
     * keyword as absent until setKeyword is called.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public CreateIntent() {
    }

    /**
     * entityType to json
     */
    public static JsonNode write(CreateIntent value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

        // A missing keyword yields an empty object with no keyword key, not a null entry.
        if (value.keyword.isPresent()) {

            root.set(IntentUtils.writeSlot((Slot) value.keyword.get()), "keyword");
        }

        return root;
    }

    /**
     * json to entityType
     */
    public static CreateIntent read(JsonNode data, Optional<String> suffix) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, JsonProcessingException {
        // suffix is ignored. This domain stores no entity type, and entity() always yields a new
        // general.
        CreateIntent result = new CreateIntent();

        if (data.q("keyword")) {

            result.setKeyword(IntentUtils.readSlot(data.o("keyword"), String.class));
        }

        return result;
    }

    @Override
    public T entity() {
        return (T)new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public CreateIntent setKeyword(Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

}
