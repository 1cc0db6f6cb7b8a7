/*
 * Represents an intention entity with no slots: read ignores both the tree and lang, write emits
 * an empty JSON object, and entity reports a general type.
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

public class WakeUpNearby<T extends EntityType> extends IntentionEntity<T, general> {
  public static WakeUpNearby read(JsonNode tree, Optional<String> lang) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    WakeUpNearby ret = new WakeUpNearby();
    return ret;
  }
  public static JsonNode write(WakeUpNearby obj) throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException {
    JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
    return root;
  }

  /**
   * Builds a new general on each call and casts it to T without a runtime check, so a caller
   * expecting another T gets ClassCastException only where it uses the result.
   */
  @Override
  public T entity() {
    return (T)new general();
  }
}
