/*
 * Models an exit intent entity with one optional String keyword slot. read sets it only when the
 * JSON has a "keyword" key, and write emits that key only when keyword.b() returns true. entity()
 * ignores T and returns a new general instance.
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

public class ExitIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.b and changes only through setKeyword.
     */
    private Optional<Slot<String>> keyword = Optional.b;

    public static ExitIntent read(JsonNode json, Optional<String> entityPath) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ExitIntent obj = new ExitIntent();
        if (json.has("keyword")) {
            obj.setKeyword(IntentUtils.readSlot(json.get("keyword"), String.class));
        }
        return obj;
    }

    public static JsonNode write(ExitIntent obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // A fresh object node, so nothing but the keyword key is ever added to it.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (obj.keyword.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.keyword.a()), "keyword");
        }
        return node;
    }

    @Override
    public T entity() {
        // Always reports the general entity type.
        return (T) new general();
    }

    /**
     * @return the optional Keyword slot
     */
    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    /**
     * @param keyword the optional Keyword slot to set
     */
    public ExitIntent setKeyword(Slot<String> keyword) {
        // Replaces any earlier keyword and returns this so calls can be chained.
        this.keyword = Optional.c(keyword);
        return this;
    }

    public ExitIntent(){
    }

}
