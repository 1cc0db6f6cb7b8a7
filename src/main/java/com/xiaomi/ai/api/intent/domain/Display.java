/*
 * Handles an intention with no slots and no stored kind: read ignores both its JSON and its hint
 * and returns a new Display, and write emits an empty object node.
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

public class Display<T extends EntityType> extends IntentionEntity<T, general> {
  public static Display read(JsonNode data, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new Display();
  }

  public static JsonNode write(Display intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonNode data = IntentUtils.objectMapper.createObjectNode();
    
    return data;
  }

  /**
   * Builds a new general on every call and casts it unchecked to T, so two calls never return the
   * same instance.
   */
  @Override
  public T entity() {
    return (T) new general();
  }


}
