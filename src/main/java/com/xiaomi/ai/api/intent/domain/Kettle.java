/*
 * Models a kettle intent entity that holds an entity type of any EntityType plus seven optional
 * slots, and converts it to and from JSON. read builds the entity from IntentUtils.readEntityType
 * with the fixed name "Kettle", then fills each slot whose key is present in the node. write
 * starts from IntentUtils.writeEntityType and adds each present slot under the same key. The
 * nested __switch, temperature and tdsOut classes are EntityType implementations with their own
 * static read and write pairs, and every setter returns this so calls can be chained.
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

/**
 * T is the concrete EntityType kept in entity_type, for example Kettle.temperature; the second
 * type argument of IntentionEntity is fixed to general.
 */
public class Kettle<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Leaves entity_type null and every slot empty; setEntityType supplies the required type
   * afterwards.
   */
  public Kettle() {
  }

  public Kettle(final T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Each slot key is optional: a missing key leaves that field as Optional.EMPTY instead of
   * failing. The key strings and slot classes here must match those in write, or a value read from
   * JSON will not be written back the same way. Reflection and Jackson exceptions from IntentUtils
   * are passed straight to the caller.
   */
  public static Kettle read(final JsonNode node, final Optional<String> collectionId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // The fixed name "Kettle" and the collection id go to IntentUtils, and the entity type it
    // returns is stored through the one-argument constructor.
    final Kettle entity = new Kettle(IntentUtils.readEntityType(node, "Kettle", collectionId));
    if (node.has("device")) {
      entity.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      entity.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      // is_all_to_operate is the only Boolean slot and timing the only Miai.Datetime slot; the
      // other five are read as String slots.
      entity.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      entity.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      entity.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      entity.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      entity.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return entity;
  }

  /**
   * The parameter is the raw Kettle type, so its Optional fields are erased and get() returns
   * Object, which is why each value is cast to Slot before writeSlot.
   */
  public static JsonNode write(final Kettle entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity type's node is the base object, so slot keys are added alongside whatever fields
    // it already has; the cast relies on writeEntityType producing a JsonObjectNode.
    final JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    if (entity.device.isPresent()) {
      // JsonObjectNode.set takes the value first and the key second.
      node.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
    }
    if (entity.room.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
    }
    if (entity.is_all_to_operate.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (entity.sub_category.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
    }
    if (entity.service_entity.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
    }
    if (entity.description.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
    }
    if (entity.timing.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
    }
    return node;
  }

  /**
   * Returns the same field as getEntityType.
   */
  @Override
  public T entity() {
    return entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return description;
  }

  public Optional<Slot<String>> getDevice() {
    return device;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  /**
   * Each setter wraps its argument in Optional, so the slot counts as present and write will emit
   * it; no method here sets a slot back to empty.
   */
  public Kettle setDescription(final Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Kettle setDevice(final Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  @Required
  public Kettle setEntityType(final T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public Kettle setIsAllToOperate(final Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public Kettle setRoom(final Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Kettle setServiceEntity(final Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public Kettle setSubCategory(final Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  public Kettle setTiming(final Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  /**
   * Carries no data: read ignores the node and write returns a new empty object node.
   */
  public static class __switch implements EntityType {
    public static __switch read(final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final __switch entity = new __switch();
      return entity;
    }

    public static JsonObjectNode write(final __switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * The only nested type with a field, an optional numeric slot stored under the key "value".
   */
  public static class temperature implements EntityType {
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

    public static temperature read(final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final temperature entity = new temperature();
      if (node.has("value")) {
        entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return entity;
    }

    /**
     * No cast is needed because temperature is not generic, so value.get() keeps its Slot type.
     */
    public static JsonObjectNode write(final temperature entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {
        node.set(IntentUtils.writeSlot(entity.value.get()), "value");
      }
      return node;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public temperature setValue(final Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }

  /**
   * Like __switch, holds nothing and is written as an empty JSON object.
   */
  public static class tdsOut implements EntityType {
    public static tdsOut read(final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final tdsOut entity = new tdsOut();
      return entity;
    }

    public static JsonObjectNode write(final tdsOut entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * All slots start as Optional.EMPTY, so getters return an empty Optional, not null, for slots
   * that were never set or read.
   */
  private Optional<Slot<String>> device = Optional.EMPTY;
  private Optional<Slot<String>> room = Optional.EMPTY;
  private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
  private Optional<Slot<String>> sub_category = Optional.EMPTY;
  private Optional<Slot<String>> service_entity = Optional.EMPTY;
  private Optional<Slot<String>> description = Optional.EMPTY;
  private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

  /**
   * Set by the one-argument constructor, read or setEntityType; the no-arg constructor leaves it
   * null.
   */
  @Required
  private T entity_type;
}
