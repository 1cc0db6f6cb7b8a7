/*
 * Converts an operational-activity intent entity to and from a Jackson object node that holds its
 * entity type and one required string slot, "type". read builds the instance from
 * IntentUtils.readEntityType and then sets type from the node. write starts from the node produced
 * for the entity type and adds the type slot to it. The nested push, hotSpot and bonus classes are
 * field-free entity types that read to new instances and write as empty objects.
 */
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
 * 运营活动
 */
public class OperationalActivity<T extends EntityType> extends IntentionEntity<T, general> {
  public static OperationalActivity read(JsonNode node, Optional<String> sdkVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OperationalActivity ret = new OperationalActivity<>(IntentUtils.readEntityType(node, "OperationalActivity", sdkVersion));
    // The "type" key is read without a has() check, so a missing key passes null from node.get to
    // readSlot.
    ret.setType(IntentUtils.readSlot(node.get("type"), String.class));
    return ret;
  }

  public static JsonNode write(OperationalActivity v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity-type node is cast to JsonObjectNode and reused as the output object; put takes
    // the value first and the key second.
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(v.entity_type);
    node.put(IntentUtils.writeSlot(v.type), "type");
    return node;
  }

  /**
   * Both fields are set only through constructors and setters, and the no-argument constructor
   * leaves them null.
   */
  @Required
  private Slot<String> type;
  @Required
  private T entity_type;

  @Override
  public T entity() {
    return entity_type;
  }

  public OperationalActivity(T entityType, Slot<String> type) {
    super();
    this.entity_type = entityType;
    this.type = type;
  }

  /**
   * Used by read, which sets type right after.
   */
  public OperationalActivity(T entityType) {
    super();
    this.entity_type = entityType;
  }

  public OperationalActivity() {
  
  }

  @Required
  public T getEntityType() {
   return entity_type;
  }

  @Required
  public Slot<String> getType() {
   return type;
  }

  @Required
  public OperationalActivity setEntityType(T entityType) {
   this.entity_type = entityType;
   return this;
  }

  @Required
  public OperationalActivity setType(Slot<String> type) {
   this.type = type;
   return this;
  }

  public static class push implements EntityType {
    /**
     * Ignores its node argument, so any input yields a new instance.
     */
    public static push read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new push();
    }

    public static JsonObjectNode write(push v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class hotSpot implements EntityType {
    public static hotSpot read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new hotSpot();
    }

    public static JsonObjectNode write(hotSpot v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class bonus implements EntityType {
    public static bonus read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new bonus();
    }

    public static JsonObjectNode write(bonus v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }

}
