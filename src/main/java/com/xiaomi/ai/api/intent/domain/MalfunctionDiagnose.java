/*
 * Intent entity with no slots: read ignores its node and type name and returns a new instance,
 * write returns a new empty object node, and entity() returns a new general.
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

public class MalfunctionDiagnose<T extends EntityType> extends IntentionEntity<T, general> {

@Override
public T entity() {
return (T)new general();
}

/**
 * Any input, including an empty node, gives the same empty entity, so no JSON content survives the
 * read.
 */
public static MalfunctionDiagnose read(JsonNode node, Optional<String> typeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
MalfunctionDiagnose diagnose = new MalfunctionDiagnose();
return diagnose;
}

/**
 * Always an empty object, whatever diagnose holds.
 */
public static JsonNode write(MalfunctionDiagnose diagnose) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
JsonNode node = IntentUtils.objectMapper.createObjectNode();
return node;
}


}
