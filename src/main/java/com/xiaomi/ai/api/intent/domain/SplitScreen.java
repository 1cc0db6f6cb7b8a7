/*
 * Represents a split-screen intent with no slots. read ignores both the node and the name and
 * returns a bare instance, and write always yields an empty JSON object. entity() supplies a new
 * general instance, cast unchecked to T, on every call.
 */
package com.xiaomi.ai.api.intent.domain;

public class SplitScreen<T extends com.xiaomi.ai.api.intent.EntityType> extends com.xiaomi.ai.api.intent.IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

    public static SplitScreen read(final com.fasterxml.jackson.databind.JsonNode node, com.xiaomi.common.Optional<String> name) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        SplitScreen res = new SplitScreen();
        return res;
    }

    public static com.fasterxml.jackson.databind.JsonNode write(SplitScreen src) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        final json.JsonObjectNode node = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
        return node;
    }

    @Override
    public T entity() {
        return (T)new com.xiaomi.ai.api.intent.general();
    }
}
