/*
 * Models the web-page intent, which carries no slots. read ignores both its input and its version
 * and returns a bare instance, and write returns an empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

public class WebPage<T extends EntityType> extends IntentionEntity<T, general> {

    public static WebPage read(JsonNode input, Optional<String> version) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        WebPage value = new WebPage();
        return value;
    }

    public static JsonNode write(WebPage value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonNode node = IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    public WebPage() {
    }

    @Override
    public T entity() {
        // No entity type is stored; each call builds a new general and casts it unchecked to T.
        return (T) new general();
    }
}
