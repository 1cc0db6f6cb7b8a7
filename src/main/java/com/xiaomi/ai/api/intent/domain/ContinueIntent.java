/*
 * Holds an optional keyword slot for a ContinueIntent and converts it to and from JSON. read fills
 * keyword only when the key exists, and write emits it only when c.keyword.b() passes, so an
 * intent without keyword becomes an empty object.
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

public class ContinueIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.b;

    public ContinueIntent() {}

    @Override
    public T entity() {
        // Ignores T and any stored state, building a new general on every call and casting it to
        // T.
        return (T)new general();
    }

    /**
     * entity_name is unused; unlike Constellation.read, there is no payload lookup, only the
     * keyword.
     */
    public static ContinueIntent read(JsonNode p, Optional<String> entity_name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        ContinueIntent c = new ContinueIntent();
                    if (p.has("keyword"))
                c.setKeyword(IntentUtils.readSlot(p.get("keyword"), String.class));
                    return c;
                }

    public static JsonNode write(ContinueIntent c) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
        if (c.keyword.b())
            root.put(IntentUtils.writeSlot((Slot) c.keyword.a()), "keyword");
        return root;
    }
    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public ContinueIntent setKeyword(Slot<String> x) {
        this.keyword = Optional.c(x);
        return this;
    }
}
