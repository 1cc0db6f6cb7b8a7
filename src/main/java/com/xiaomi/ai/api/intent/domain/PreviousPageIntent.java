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
 * Two optional slots, page_name and ordinal, and no stored entity type.
 */
public class PreviousPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> page_name;
    private Optional<Slot<Integer>> ordinal;

    public PreviousPageIntent() {
        Optional empty = Optional.EMPTY;
        this.page_name = empty;
        this.ordinal = empty;
    }

    public static PreviousPageIntent read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // parentName is ignored. An absent key leaves its slot EMPTY, as set by the constructor.
        PreviousPageIntent entity = new PreviousPageIntent();
        if (json.q("page_name")) {
            entity.setPageName(IntentUtils.readSlot(json.o("page_name"), String.class));
        }

        if (json.q("ordinal")) {
            entity.setOrdinal(IntentUtils.readSlot(json.o("ordinal"), Integer.class));
        }

        return entity;
    }

    public static JsonNode write(PreviousPageIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        // Output holds only present slots, page_name before ordinal; {} when neither is set.
        json = IntentUtils.objectMapper.createObjectNode();
        if (entity.page_name.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.page_name.get()), "page_name");
        }

        if (entity.ordinal.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.ordinal.get()), "ordinal");
        }

        return json;
    }

    @Override
    public T entity() {
        // New general on every call. The unchecked cast leaves any type mismatch to surface at the
        // caller.
        return (T) new general();
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }

    public PreviousPageIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }

    public PreviousPageIntent setPageName(Slot<String> value) {
        this.page_name = Optional.of(value);
        return this;
    }
}
