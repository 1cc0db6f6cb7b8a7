/*
 * Represents a transport-card intent that carries no slots. read ignores its node and language and
 * returns a new, empty instance, and write ignores its argument and returns a new empty object
 * node, so no JSON content is carried either way.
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

public class TransportCard<T extends EntityType> extends IntentionEntity<T, general> {

  public static TransportCard read(JsonNode jsonNode,
      Optional<String> language) throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException, JsonProcessingException {
    TransportCard at = new TransportCard<EntityType>();
    return at;
  }

  public static JsonNode write(TransportCard card)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
    return node;
  }

  @Override
  public T entity() {
    // Builds a new general on each call and casts it to T; because of erasure the cast is
    // unchecked here, so a caller whose T is not general only gets a failure where it uses the
    // result as T.
    return ((T) (new general()));
  }
}
