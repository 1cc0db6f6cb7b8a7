/*
 * Intent with no slots and no stored entity type: read ignores the JSON node and tag and returns a
 * new empty instance, write returns an empty object node, and entity() builds a general each time.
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

public class TrafficeMonitor<T extends EntityType> extends IntentionEntity<T, general> {

  public TrafficeMonitor() {
  }

  @Override
  public T entity() {
    // A new general is created and cast to T on every call, so repeated calls never return the
    // same object.
    return (T) new general();
  }

  public static TrafficeMonitor read(
      JsonNode json_node, Optional<String> tag)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
           JsonProcessingException {
    TrafficeMonitor val = new TrafficeMonitor();
    return val;
  }

  public static JsonNode write(TrafficeMonitor val)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonNode json_node = IntentUtils.objectMapper.createObjectNode();
    return json_node;
  }
}
