/*
 * Maps a QuickBall-domain intent between JSON and Java objects by wrapping one entity-type object.
 * read passes the node, the domain name "QuickBall" and the optional type name to
 * IntentUtils.readEntityType and wraps what comes back. write hands the held entity back to
 * IntentUtils.writeEntityType. Its only nested entity type, setting, has no slots.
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

public class QuickBall<T extends EntityType> extends IntentionEntity<T, general> {
  
  /**
   * Null after the no-argument constructor until setEntityType runs. Both entity() and write read
   * it.
   */
  @Required
  private T entity_type;
  
  public QuickBall() {}
  
  public static com.xiaomi.ai.api.intent.domain.QuickBall read(
      JsonNode node, Optional<String> entityType) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // Returns the raw type, so callers do not see which entity-type class is inside.
    return new com.xiaomi.ai.api.intent.domain.QuickBall<>(IntentUtils.readEntityType(node, "QuickBall", entityType));
  }
  
  public static JsonNode write(com.xiaomi.ai.api.intent.domain.QuickBall quickBall) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    // The wrapper adds no keys of its own. The cast throws ClassCastException if writeEntityType
    // returns a non-object node.
    return (JsonObjectNode)IntentUtils.writeEntityType(quickBall.entity_type);
  }
  
  @Override
  public T entity() {
    return entity_type;
  }
  
  @Required
  public T getEntityType() {
    return entity_type;
  }
  
  @Required
  public QuickBall setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  public QuickBall(T entityType) {
    this.entity_type = entityType;
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object, so any input comes back
   * out as {}.
   */
  public static class setting implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QuickBall.setting read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QuickBall.setting setting = new com.xiaomi.ai.api.intent.domain.QuickBall.setting();
      return setting;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QuickBall.setting setting) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
}
