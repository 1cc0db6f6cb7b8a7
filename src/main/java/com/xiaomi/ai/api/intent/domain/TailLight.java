package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * All data lives in the entity type. The outer class has no slots of its own, so read and write
 * only handle the entity type.
 */
public class TailLight<T extends EntityType> extends IntentionEntity<T, general> {

  public static TailLight read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final TailLight tailLight = new TailLight(IntentUtils.readEntityType(node, "TailLight", traceId));
    return tailLight;
  }

  public static JsonNode write(TailLight tailLight)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast assumes writeEntityType returns an object node. Nothing else is added to it.
    final JsonObjectNode entityTypeNode = (JsonObjectNode) IntentUtils.writeEntityType(tailLight.entity_type);

    return entityTypeNode;
  }

  /**
   * brightnessLevel and brightness have the same layout, a required Integer slot under "value",
   * and differ only in class.
   */
  public static class brightnessLevel implements EntityType {
     @Required
    private Slot<Integer> value;

    public static brightnessLevel read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final brightnessLevel brightnessLevel = new brightnessLevel();
      // Read without a guard because value is required. The key "value" must match the one used in
      // write.
      brightnessLevel.setValue(IntentUtils.readSlot(node.o("value"),
          Integer.class));

      return brightnessLevel;
    }

    public static JsonObjectNode write(brightnessLevel brightnessLevel)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      entityTypeNode.set(IntentUtils.writeSlot(brightnessLevel.value),
          "value");

      return entityTypeNode;
    }

    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    @Required
    public TailLight.brightnessLevel setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    public brightnessLevel(Slot<Integer> value) {
      this.value = value;
    }


    /**
     * The no-arg constructor leaves value null, so setValue or the one-arg constructor must run
     * before write.
     */
    public brightnessLevel() {
    }
  }

  public static class brightness implements EntityType {
    @Required
    private Slot<Integer> value;

    public static brightness read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final brightness brightness = new brightness();
      brightness.setValue(IntentUtils.readSlot(node.o("value"),
          Integer.class));

      return brightness;
    }


    public static JsonObjectNode write(brightness brightness)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      entityTypeNode.set(IntentUtils.writeSlot(brightness.value),
          "value");
      return entityTypeNode;
    }


    @Required
    public Slot<Integer> getValue() {
      return value;
    }


    @Required
    public TailLight.brightness setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }


    public brightness(Slot<Integer> value) {
      this.value = value;
    }


    public brightness() {
    }
  }
   /**
    * Required. It is set by read and by the one-arg constructor, and is null after the no-arg
    * constructor.
    */
   @Required
  private T entity_type;
  
  @Required
  public T getEntityType() {
    return entity_type;
  }
  
  
  @Required
  public TailLight setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  
  @Override
  public T entity() {
    return entity_type;
  }
  
  public TailLight(T entity_type) {
    this.entity_type = entity_type;
  }
  
  
  public TailLight() {
  }
}
