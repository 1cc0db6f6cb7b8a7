/*
 * Models an intent with no slots. read discards both the node and the trace id and returns a new
 * empty instance. write returns an empty JSON object, so reading then writing yields {} whatever
 * the input held.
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

public class SystemSecurity<T extends EntityType> extends IntentionEntity<T, general> {

  public static SystemSecurity read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    SystemSecurity systemSecurity = new SystemSecurity();

    return systemSecurity;
  }

  public static JsonNode write(SystemSecurity systemSecurity)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
    return entityTypeNode;
  }

  /**
   * Creates a new general on each call; the unchecked cast to T means a wrong T surfaces only
   * where the caller uses the result.
   */
  @Override
  public T entity() {
    return (T) new general();
  }
}
