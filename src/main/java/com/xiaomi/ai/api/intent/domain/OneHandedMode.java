/*
 * Binds a one-handed-mode intent to a single required entity type, whose only variant here,
 * setting, carries no fields. read hands the node, the "OneHandedMode" name and the optional
 * string to IntentUtils.readEntityType and wraps the result. write returns whatever
 * IntentUtils.writeEntityType builds from the stored entity type, so that object is the whole JSON
 * payload.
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

public class OneHandedMode<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;
  
  /**
   * A field-less entity type: read ignores the node and returns a new instance, and write yields
   * an empty JSON object, so any input comes back as an empty object.
   */
  public static class setting implements EntityType {
    public setting() {
    }
    
    public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      setting setting = new setting();
      return setting;
    }
    
    public static JsonObjectNode write(setting value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }
  
  public OneHandedMode() {}
  
  public static OneHandedMode read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new OneHandedMode(IntentUtils.readEntityType(node, "OneHandedMode", optional));
  }
  
  public static JsonNode write(OneHandedMode mode) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    return (JsonObjectNode)IntentUtils.writeEntityType(mode.entity_type);
  }
  
  @Override
  public T entity() {
    // Returns the same stored field as getEntityType; it is null until the one-argument
    // constructor or setEntityType supplies a value.
    return (T)this.entity_type;
  }
  
  @Required
  public T getEntityType() {
    return (T)this.entity_type;
  }
  
  @Required
  public OneHandedMode setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  public OneHandedMode(T entityType) {
    this.entity_type = entityType;
  }
}
