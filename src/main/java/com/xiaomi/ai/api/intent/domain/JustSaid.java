/*
 * Represents the JustSaid topic, which stores nothing: read ignores its input, write returns a new
 * empty object, and entity() builds a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

/**
 *   意图：主题：JustSaid
 **/
public class JustSaid<T extends EntityType> extends IntentionEntity<T, general> {




    /**
     * 反序列化：JustSaid
     **/
    public static JustSaid read(JsonNode parent, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
         return new JustSaid();
    }

    /**
     * 序列化：JustSaid
     */
    public static JsonNode write(JustSaid t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return IntentUtils.objectMapper.createObjectNode();
    }

    @Override
    public T entity() {
        // Unchecked cast, erased at runtime. Each call returns a different general, and a caller
        // that binds T to another type fails with ClassCastException where it uses the result.
        return (T) new general();
    }


}
