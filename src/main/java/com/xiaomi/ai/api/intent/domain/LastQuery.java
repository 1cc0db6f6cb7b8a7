/*
 * Intent entity with no slots. read ignores both the JSON and type__o and returns a fresh
 * instance, write always produces an empty object node, and entity() builds a new general on every
 * call and casts it to T without a check.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class LastQuery<T extends EntityType> extends IntentionEntity<T, com.xiaomi.ai.api.intent.general> {


  

  public LastQuery() {
  }

  



  public static LastQuery read(JsonNode __json_data, Optional<String> type__o) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    LastQuery result = new LastQuery();
    
    return result;
  }

  public static JsonNode write(LastQuery self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
    
    return json;
  }

  /**
   * Each call allocates a new general, so two calls never return the same reference. The cast is
   * unchecked here, so a T other than general shows up as a ClassCastException where the caller
   * uses the result.
   */
  @Override
  public T entity () {
    return (T)new com.xiaomi.ai.api.intent.general();
  }
}
