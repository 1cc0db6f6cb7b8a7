/*
 * Maps a relay-content intention to and from JSON with at most one optional string slot, stored
 * under the key "content_type". read builds an empty instance and fills the slot only when that
 * key exists. write emits an object that holds the key only when the slot was set, so whether the
 * key is present survives a read followed by a write. Its entity is a new general instance on
 * every call, and read never consults the variant argument.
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

public class RelayContent<T extends EntityType> extends IntentionEntity<T, general> {

    public RelayContent() {
    }

    public static RelayContent read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        RelayContent ret = new RelayContent();
        if (json.has("content_type")) {
            ret.setContentType(IntentUtils.readSlot(json.get("content_type"), String.class));
        }
        return ret;
    }

    public static JsonNode write(RelayContent intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        if (intention.content_type.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.content_type.get()), "content_type");
        }
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * Starts empty, so write leaves out "content_type" until setContentType runs.
     */
    private Optional<Slot<String>> content_type = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getContentType() {
        return this.content_type;
    }

    public RelayContent setContentType(Slot<String> content_type) {
        this.content_type = Optional.of(content_type);
        return this;
    }
}
