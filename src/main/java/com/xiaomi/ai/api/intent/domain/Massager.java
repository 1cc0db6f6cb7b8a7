/*
 * Converts a massager intent between JSON and typed objects in the same way as the chair intent.
 * Static read builds an instance through IntentUtils.readEntityType under the name "Massager",
 * then applies each optional slot key it finds. Static write rebuilds an object node from the
 * entity type plus the slots that are present. The nested level, mode and __switch classes each
 * implement EntityType with their own static read/write pair over at most one optional slot, and
 * MassagerMode lists the names the mode slot accepts. Slot fields start as Optional.EMPTY, so a
 * slot's presence survives a read/write round trip.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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
 * Field layout differs from the chair class, but initialization does not: all slot fields are
 * EMPTY before any constructor body runs.
 */
public class Massager<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Carries one optional Miai.Number slot under "value"; a node without that key reads as an empty
   * level, and write then emits an empty object.
   */
  public static class level implements EntityType {
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) com.xiaomi.common.Optional.EMPTY;

    public static level read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      level result = new level();
      if (node.has("value")) {
        result.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return result;
    }

    public static JsonObjectNode write(level entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {
        result.setField(IntentUtils.writeSlot(entity.value.get()), "value");
      }
      return result;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public level setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }


  public static enum MassagerMode {
    /**
     * Marks Auto as the constant Jackson falls back to for unknown names when its default-value
     * feature is on; find does not use it.
     */
    @JsonEnumDefaultValue
    Auto(0, "Auto"),
    ShoulderAndNeck(1, "ShoulderAndNeck"),
    Head(2, "Head"),
    Eyes(3, "Eyes");

    /**
     * ids run from 0 for Auto to 3 for Eyes, unlike the chair's manipulations, which start at 1.
     */
    private int id;

    private String name;

    private MassagerMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Case-sensitive linear scan over the four constants. find("Head") returns Head (id 2);
     * find("head"), an unknown name or null returns null, not the Auto default.
     */
    public static MassagerMode find(String name) {
      MassagerMode[] types = MassagerMode.values();
      for (MassagerMode type : types)
        if (type.name.equals(name)) return type;
      return null;
    }

    public static MassagerMode read(String name) {
      return find(name);
    }

    /**
     * Needs a non-null type; returns the stored name, which find maps back to the same constant.
     */
    public static String write(MassagerMode type) {
      return type.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }


  public static class mode implements EntityType {
    /**
     * Holds a MassagerMode slot under "name", parsed by readSlot with MassagerMode.class.
     */
    private Optional<Slot<MassagerMode>> name = (Optional<Slot<MassagerMode>>) com.xiaomi.common.Optional.EMPTY;

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      mode result = new mode();
      if (node.has("name")) {
        result.setName(IntentUtils.readSlot(node.get("name"), MassagerMode.class));
      }
      return result;
    }

    public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {
        result.setField(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      return result;
    }

    public Optional<Slot<MassagerMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<MassagerMode> name) {
      this.name = Optional.of(name);
      return this;
    }
  }


  /**
   * Has no fields: read ignores the node, and write returns a fresh empty object each time.
   */
  public static class __switch implements EntityType {
    public static __switch read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      __switch result = new __switch();
      return result;
    }

    public static JsonObjectNode write(__switch entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      return result;
    }
  }


  /**
   * Leaves entity_type null until setEntityType is called.
   */
  public Massager() {
  }

  public Massager(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * The entity type is read first, then seven keys are each checked with node.has; absent keys
   * leave their slots EMPTY, and other keys are skipped. For a node holding only "device" and
   * "is_all_to_operate", the result has those two slots set, and write later emits only them.
   */
  public static Massager read(JsonNode node, Optional<String> optional) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Massager massager = new Massager(IntentUtils.readEntityType(node, "Massager", optional));
    if (node.has("device")) {
      massager.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      massager.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      massager.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      massager.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      massager.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      massager.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      massager.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return massager;
  }

  /**
   * The base node from writeEntityType must be a JsonObjectNode, or the cast throws
   * ClassCastException. massager is a raw type, so get() yields Object and each value is cast to
   * Slot before writeSlot. Present slots follow in the same fixed order read checks them.
   */
  public static JsonNode write(Massager massager) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    JsonObjectNode result = (JsonObjectNode) IntentUtils.writeEntityType(massager.entity_type);
    if (massager.device.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.device.get()), "device");
    }
    if (massager.room.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.room.get()), "room");
    }
    if (massager.is_all_to_operate.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (massager.sub_category.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.sub_category.get()), "sub_category");
    }
    if (massager.service_entity.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.service_entity.get()), "service_entity");
    }
    if (massager.description.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.description.get()), "description");
    }
    if (massager.timing.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) massager.timing.get()), "timing");
    }
    return result;
  }


private Optional<Slot<String>> device = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> room = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> description = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) com.xiaomi.common.Optional.EMPTY;

  @Required
  private T entity_type;

  @Override
  public T entity() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  /**
   * Returns the same field as entity().
   */
  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return this.is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return this.room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  /**
   * Setters wrap the slot with Optional.of and return this for chaining; none of them resets a
   * slot to EMPTY.
   */
  public Massager setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Massager setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  /**
   * Overwrites any earlier entity type; write serializes only the latest one.
   */
  @Required
  public Massager setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public Massager setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public Massager setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Massager setServiceEntity(Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public Massager setSubCategory(Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  /**
   * timing is the one slot typed Miai.Datetime; read fills it from the "timing" key.
   */
  public Massager setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }}
