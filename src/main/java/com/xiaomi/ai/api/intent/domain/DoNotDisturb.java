/*
 * Handles an intention with no slots and no stored kind: read ignores its JSON and hint and
 * returns a new DoNotDisturb, and write emits an empty object node.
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

public class DoNotDisturb<T extends EntityType> extends IntentionEntity<T, general> {
  public static DoNotDisturb read(JsonNode data, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new DoNotDisturb();
  }

  public static JsonNode write(DoNotDisturb intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonNode data = IntentUtils.objectMapper.createObjectNode();
    
    return data;
  }

  /**
   * Creates a new general on each call and casts it unchecked to T, so no instance is shared
   * between calls.
   */
  @Override
  public T entity() {
    return (T) new general();
  }


}
