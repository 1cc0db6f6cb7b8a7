/*
 * Models a training-skill intent with no slots, only a required entity type that is either the
 * nested personal or __public marker. read resolves that entity type from the JSON node, the
 * literal class name and the caller's tag, and write returns the node built for the entity type
 * with nothing added, so the serialized form holds only what writeEntityType produces.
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

public class TrainingSkill<T extends EntityType> extends IntentionEntity<T, general> {


  /**
   * The only state; entity() and getEntityType both return it, and read sets it through the
   * one-argument constructor.
   */
  @Required
  private T entity_type;

  public TrainingSkill() {
  }

  public TrainingSkill(T entity_type) {
    this.entity_type = entity_type;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public TrainingSkill setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Marker entity type: read ignores its input and returns a new instance, and write returns an
   * empty object node; __public repeats this.
   */
  public static class personal implements EntityType {
    public static personal read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new personal();
    }

    public static JsonObjectNode write(personal val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class __public implements EntityType {
    public static __public read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new __public();
    }

    public static JsonObjectNode write(__public val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static TrainingSkill read(
      JsonNode json_node, Optional<String> tag)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
           JsonProcessingException {
    TrainingSkill val = new TrainingSkill(
        IntentUtils.readEntityType(json_node, "TrainingSkill", tag));
    return val;
  }

  public static JsonNode write(TrainingSkill val)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The node from writeEntityType is cast to JsonObjectNode and returned with no keys added.
    JsonObjectNode json_node = (JsonObjectNode) IntentUtils.writeEntityType(val.entity_type);
    return json_node;
  }
}
