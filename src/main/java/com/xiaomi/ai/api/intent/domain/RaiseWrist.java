/*
 * Maps a RaiseWrist intent that carries no data. read returns a new empty instance whatever the
 * node holds, and write returns an empty JSON object. entity() supplies a fresh general object in
 * place of a stored entity type.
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

import json.JsonObjectNode;

public class RaiseWrist<T extends EntityType> extends IntentionEntity<T, general> {
  
  public static com.xiaomi.ai.api.intent.domain.RaiseWrist read(
      JsonNode node, Optional<String> entityType) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    com.xiaomi.ai.api.intent.domain.RaiseWrist raiseWrist = new com.xiaomi.ai.api.intent.domain.RaiseWrist<>();
    return raiseWrist;
  }
  
  public static JsonNode write(com.xiaomi.ai.api.intent.domain.RaiseWrist raiseWrist) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
    return node;
  }
  
  @Override
  public T entity() {
    // Unchecked cast of a new general. Nothing is stored, so each call yields a distinct object.
    return (T)new general();
  }
}
