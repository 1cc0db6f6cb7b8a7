/*
 * Represents a HideApp intent that carries no entity type or slots. read ignores both its data and
 * version arguments, and write returns a new empty object node instead of calling
 * IntentUtils.writeEntityType.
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

public class HideApp<T extends EntityType> extends IntentionEntity<T, general> {
  public HideApp() {
  }

  public static HideApp read(JsonNode data, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    HideApp entity = new HideApp();
    return entity;
  }

  public static JsonNode write(HideApp entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
    return data;
  }

  @Override
  public T entity() {
    // Each call builds a new general and casts it to T unchecked, so the returned object is a
    // general whatever T is.
    return (T) new general();
  }
}
