/*
 * Represents a delay intent whose one optional slot is a Miai.Duration. read fills the slot only
 * when a "duration" key exists, and write emits it only when present, so the JSON key is absent
 * exactly when the slot is empty. entity() builds a new general instance on each call instead of
 * storing an entity type.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * 通用的Domain
 */
public class DelayIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as the shared empty Optional, so getDuration never returns null, even before any read
     * or set.
     */
    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    /**
     * 从 jsonNode 中读取 entity type
     */
    public static DelayIntent read(JsonNode jsonNode,
                                     Optional<String> namespace)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        DelayIntent result = new DelayIntent();
        if (jsonNode.has("duration")) {
            // namespace is ignored here; only the "duration" subnode is parsed, into a
            // Miai.Duration slot.
            result.setDuration(IntentUtils.readSlot(jsonNode.get("duration"), Miai.Duration.class));
        }

        return result;
    }

    /**
     * 将 entity type 写入到 json node 中
     */
    public static JsonNode write(DelayIntent entity)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (entity.duration.isPresent()) {
            // The value goes first and the key second in this set call. With no duration, the
            // result is an empty object.
            jsonNode.set(IntentUtils.writeSlot((Slot) entity.duration.get()), "duration");
        }

        return jsonNode;
    }

    @Override
    public T entity() {
        // Returns a fresh general on each call through an unchecked cast to T; no entity type is
        // kept on the object.
        return (T) new general();
    }

    /**
     * 获取 duration slot
     */
    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    /**
     * 设置 duration slot
     */
    public DelayIntent setDuration(Slot<Miai.Duration> duration) {
        // Wraps the slot in Optional.of, replaces any earlier duration, and returns this for
        // chaining.
        this.duration = Optional.of(duration);
        return this;
    }

}
