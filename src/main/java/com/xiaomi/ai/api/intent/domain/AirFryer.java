/*
 * Holds one parsed air-fryer intent as JSON trees can carry it: a required entity type, picked
 * from three nested classes, plus seven optional slots. read builds the object from the entity
 * type that IntentUtils.readEntityType returns, then copies in each slot whose key is present in
 * the node. write starts from the IntentUtils.writeEntityType output and adds back only the slots
 * that are present. Slots start as Optional.EMPTY, so a key missing on input stays absent and is
 * left out on output. Setters return this so calls can be chained, and each one replaces any
 * earlier value.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class AirFryer<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Every slot starts as Optional.EMPTY and only a setter, called from read or by the user, makes
   * it present; write checks isPresent before it emits the key.
   */
  private Optional<Slot<String>> device = Optional.EMPTY;
  private Optional<Slot<String>> room = Optional.EMPTY;
  private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
  private Optional<Slot<String>> sub_category = Optional.EMPTY;
  private Optional<Slot<String>> service_entity = Optional.EMPTY;
  private Optional<Slot<String>> description = Optional.EMPTY;
  private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

  /**
   * Intent实体类型，必须是下列之一：
   * leftTime --剩余时间
   * cooking --烹饪
   * __switch --__switch
   */
  @Required
  private T entity_type;

  /**
   * Carries no slot data: read ignores its node and returns a fresh instance, and write returns an
   * empty object node, so the chosen type is the whole message; cooking and __switch follow the
   * same pattern.
   */
  public static class leftTime implements EntityType {
    public leftTime() {
    }

    public static leftTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new leftTime();
    }

    public static JsonObjectNode write(leftTime obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  public static class cooking implements EntityType {
    public cooking() {
    }

    public static cooking read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new cooking();
    }

    public static JsonObjectNode write(cooking obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  public static class __switch implements EntityType {
    public __switch() {
    }

    public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new __switch();
    }

    public static JsonObjectNode write(__switch obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * Leaves entity_type null until setEntityType is called; write hands entity_type to
   * writeEntityType as it is.
   */
  public AirFryer() {
  }

  /**
   * The entity type is resolved first, from the node, the fixed name "AirFryer" and fullIntent, so
   * the object exists before any slot is set. Each slot key is then tested with has, so a node
   * with no slot keys yields an object whose slots are all empty. readSlot is told each value
   * class, for example Boolean for is_all_to_operate and Miai.Datetime for timing.
   */
  public static AirFryer read(JsonNode node, Optional<String> fullIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    AirFryer obj = new AirFryer<>(IntentUtils.readEntityType(node, "AirFryer", fullIntent));
    if (node.has("device")) {
      obj.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      obj.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      obj.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      obj.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      obj.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      obj.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      obj.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return obj;
  }

  /**
   * obj is a raw AirFryer, so its fields are seen with erased types and get() returns Object; the
   * (Slot) casts are what let writeSlot accept them. The writeEntityType result is cast to
   * JsonObjectNode so slot entries can be added to it, and set takes the value first and the key
   * second.
   */
  public static JsonNode write(AirFryer obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(obj.entity_type);
    if (obj.device.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.device.get()), "device");
    }
    if (obj.room.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.room.get()), "room");
    }
    if (obj.is_all_to_operate.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (obj.sub_category.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.sub_category.get()), "sub_category");
    }
    if (obj.service_entity.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.service_entity.get()), "service_entity");
    }
    if (obj.description.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.description.get()), "description");
    }
    if (obj.timing.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) obj.timing.get()), "timing");
    }
    return node;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getRoom() {
    return this.room;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Returns the same value as getEntityType; this is the accessor that IntentionEntity declares.
   */
  @Override
  public T entity() {
    return this.entity_type;
  }

  /**
   * Wraps the given slot with Optional.of and replaces any earlier value; the other slot setters
   * below follow the same rule.
   */
  public AirFryer setDevice(Slot<String> value) {
    this.device = Optional.<Slot<String>>of(value);
    return this;
  }

  @Required
  public AirFryer setEntityType(T value) {
    this.entity_type = value;
    return this;
  }

  public AirFryer setRoom(Slot<String> value) {
    this.room = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirFryer setIsAllToOperate(Slot<Boolean> value) {
    this.is_all_to_operate = Optional.<Slot<Boolean>>of(value);
    return this;
  }

  public AirFryer setSubCategory(Slot<String> value) {
    this.sub_category = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirFryer setServiceEntity(Slot<String> value) {
    this.service_entity = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirFryer setDescription(Slot<String> value) {
    this.description = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirFryer setTiming(Slot<Miai.Datetime> value) {
    this.timing = Optional.<Slot<Miai.Datetime>>of(value);
    return this;
  }

  /**
   * Sets the required entity type at construction; read uses this constructor, and slots stay
   * empty until their keys are found.
   */
  public AirFryer(T entityType) {
    this.entity_type = entityType;
  }
}
