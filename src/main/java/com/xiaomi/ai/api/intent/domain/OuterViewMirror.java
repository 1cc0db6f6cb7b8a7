/*
 * Converts an outer-view-mirror intent entity to and from JSON using only its entity type, with no
 * slots. read delegates to IntentUtils.readEntityType under the name "OuterViewMirror". write
 * returns the node produced by IntentUtils.writeEntityType, changed only by the cast.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * 外视镜
 */
public class OuterViewMirror<T extends EntityType> extends IntentionEntity<T, general> {
  public static OuterViewMirror read(JsonNode node, Optional<String> sdkVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OuterViewMirror ret = new OuterViewMirror<>(IntentUtils.readEntityType(node, "OuterViewMirror", sdkVersion));
    return ret;
  }

  public static JsonNode write(OuterViewMirror v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast requires writeEntityType to return a JsonObjectNode; otherwise a ClassCastException
    // is thrown.
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(v.entity_type);
    return node;
  }

  @Required
  private T entity_type;

  @Override
  public T entity() {
    return entity_type;
  }

  public OuterViewMirror(T entityType) {
    super();
    this.entity_type = entityType;
  }

  /**
   * Leaves entity_type null until setEntityType is called.
   */
  public OuterViewMirror() {
  
  }

  @Required
  public T getEntityType() {
   return entity_type;
  }

  @Required
  public OuterViewMirror setEntityType(T entityType) {
   this.entity_type = entityType;
   return this;
  }

  /**
   * The only nested entity type here: read ignores the node, and write returns an empty object
   * node.
   */
  public static class heating implements EntityType {
    public static heating read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new heating();
    }

    public static JsonObjectNode write(heating v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }

}
