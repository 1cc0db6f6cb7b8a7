/*
 * Models an intent that carries no slots. read ignores the node and the trace id and returns a
 * bare instance. write always returns an empty JSON object, so a round trip keeps no data.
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

public class SystemRom<T extends EntityType> extends IntentionEntity<T, general> {

  public static SystemRom read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    SystemRom systemRom = new SystemRom();


    return systemRom;
  }

  public static JsonNode write(SystemRom systemRom)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();

    return entityTypeNode;
  }

  /**
   * Builds a new general on every call instead of storing one. The cast to T is unchecked, so a
   * caller expecting another type meets the mismatch only where the value is used.
   */
  @Override
  public T entity() {
    return (T) new general();
  }
}
