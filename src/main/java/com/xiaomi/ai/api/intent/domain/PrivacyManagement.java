/*
 * Represents the PrivacyManagement domain, which carries no fields at all: read ignores both the
 * node and the domain suffix and returns a new empty instance, and write always yields an empty
 * object node.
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

public class PrivacyManagement<T extends EntityType> extends IntentionEntity<T,
        general> {

    public PrivacyManagement() {
    }

    public static PrivacyManagement read(final JsonNode o,
            final Optional<String> optDomainSuffix) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final PrivacyManagement result = new PrivacyManagement();
        return result;
    }

    public static JsonNode write(
            final PrivacyManagement value) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        final JsonNode result = IntentUtils.objectMapper.createObjectNode();
        return result;
    }

    @Override
    public T entity() {
        // No entity type is stored, so each call builds a new general instance; the cast to T is
        // unchecked because T is erased at run time.
        return (T) new general();
    }
}
