/*
 * Models an intent with no slots and no stored entity type: read ignores both arguments and
 * returns a new instance, write produces an empty JSON object, and entity reports a general.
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

public class OneYuanFlow<T extends EntityType> extends IntentionEntity<T, general> {
  public static OneYuanFlow read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new OneYuanFlow();
  }
  
  public static JsonNode write(OneYuanFlow flow) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    return IntentUtils.objectMapper.createObjectNode();
  }
  
  @Override
  public T entity() {
    // A new general object is built on every call, so two calls never return the same instance.
    return (T)new general();
  }
}
