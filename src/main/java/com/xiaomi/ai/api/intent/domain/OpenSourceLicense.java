/*
 * Represents a license entity that carries no data. Reading ignores the node and sdkVersion and
 * returns an empty instance, and writing produces an empty JSON object.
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

/**
 * OpenSourceLicense
 */
public class OpenSourceLicense<T extends EntityType> extends IntentionEntity<T, general> {
  public static OpenSourceLicense read(JsonNode node, Optional<String> sdkVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OpenSourceLicense ret = new OpenSourceLicense();
    return ret;
  }

  public static JsonNode write(OpenSourceLicense v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
    return node;
  }

  @Override
  public T entity() {
    // Creates a new general on every call and casts it to T unchecked, so two calls never return
    // the same instance.
    return (T)new general();
  }

}
