/*
 * Models a vacuum-cleaner intent: a generic entity type T, chosen from the nested command classes,
 * plus seven optional slots such as device, room and timing. The static read builds an instance by
 * first resolving T through IntentUtils.readEntityType and then filling each slot whose key
 * appears in the JSON node. The static write works the other way: it starts from the node
 * IntentUtils.writeEntityType returns and adds only the slots that are set. Each nested EntityType
 * class has its own static read/write pair, and the VacuumMode enum supplies the values for the
 * mode entity's slot.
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
 * T is the concrete command class, such as sweep or mode, and is what entity() returns. Slot
 * fields hold Optional values so that an absent slot is an explicit empty value rather than null.
 */
public class Vacuum<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Every slot field starts as Optional.EMPTY in both constructors, because write calls isPresent
   * on each one and a null field would throw there.
   */
  private Optional<Slot<String>> device;

  private Optional<Slot<String>> room;

  private Optional<Slot<Boolean>> is_all_to_operate;

  private Optional<Slot<String>> sub_category;

  private Optional<Slot<String>> service_entity;

  private Optional<Slot<String>> description;

  private Optional<Slot<Miai.Datetime>> timing;

  /**
   * This is the only field without an Optional wrapper. The no-argument constructor leaves it null
   * until setEntityType is called, while read always fills it through the one-argument
   * constructor.
   */
  @Required
  private T entity_type;

  /**
   * Returns the same object as getEntityType, overriding the IntentionEntity method.
   */
  @Override
  public T entity() {
    return entity_type;
  }

  /**
   * Unchecked casts let the single static Optional.EMPTY stand for an empty slot of every generic
   * type.
   */
  public Vacuum() {
    device = (Optional<Slot<String>>) Optional.EMPTY;
    room = (Optional<Slot<String>>) Optional.EMPTY;
    is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    description = (Optional<Slot<String>>) Optional.EMPTY;
    timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
  }

  /**
   * Getters return the Optional itself, so callers check isPresent before get, as write does.
   */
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
   * Setters wrap the slot with Optional.of and return this, so calls chain, e.g. new
   * Vacuum(t).setRoom(r).setDevice(d). The return type is the raw Vacuum, so chained calls lose T.
   */
  public Vacuum setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Vacuum setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  /**
   * Replaces the entity type directly, with no Optional wrapper, since the field is required.
   */
  @Required
  public Vacuum setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public Vacuum setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public Vacuum setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Vacuum setServiceEntity(Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public Vacuum setSubCategory(Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  public Vacuum setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  /**
   * Used by read. It empties all seven slots exactly as the no-argument constructor does, then
   * stores the entity type.
   */
  public Vacuum(T entity_type) {
    device = (Optional<Slot<String>>) Optional.EMPTY;
    room = (Optional<Slot<String>>) Optional.EMPTY;
    is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    description = (Optional<Slot<String>>) Optional.EMPTY;
    timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    this.entity_type = entity_type;
  }

  /**
   * customContent goes only to IntentUtils.readEntityType, together with the domain name "Vacuum".
   * The slot keys are then looked up by name, so their order in the JSON does not matter.
   */
  public static Vacuum read(JsonNode node, Optional<String> customContent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Vacuum object = new Vacuum(IntentUtils.readEntityType(node, "Vacuum", customContent));
    // Each key is checked with has before reading, so a missing key leaves that slot as
    // Optional.EMPTY. For example, a node whose only slot key is "room" yields an instance where
    // only getRoom().isPresent() is true.
    if (node.has("device")) {
      object.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      object.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      object.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      object.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      object.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      object.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    // timing is read as Miai.Datetime; every other outer slot here is a String except
    // is_all_to_operate, which is a Boolean.
    if (node.has("timing")) {
      object.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return object;
  }

  /**
   * Adds each present slot under the same key that read checks for. Absent slots are left out of
   * the node rather than written as null.
   */
  public static JsonNode write(Vacuum value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast expects IntentUtils.writeEntityType to return a JsonObjectNode. The slots are then
    // added to that same node, not to a nested one.
    final JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
    if (value.device.isPresent()) {
      // JsonObjectNode.put takes the value first and the key second. The raw Slot cast drops the
      // field's type argument before writeSlot is called.
      node.put(IntentUtils.writeSlot((Slot)value.device.get()), "device");
    }
    if (value.room.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.room.get()), "room");
    }
    if (value.is_all_to_operate.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (value.sub_category.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.sub_category.get()), "sub_category");
    }
    if (value.service_entity.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.service_entity.get()), "service_entity");
    }
    if (value.description.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.description.get()), "description");
    }
    if (value.timing.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.timing.get()), "timing");
    }
    return node;
  }

  /**
   * Entity types with no slots (battery, callClean, charge, dustArrest, eject, identify, mopDry,
   * mopWash and __switch) ignore the node in read and return an empty object node from write. Only
   * the choice of class carries meaning for them.
   */
  public static class battery implements EntityType {

    public static battery read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      battery object = new battery();
      return object;
    }

    public static JsonObjectNode write(battery value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public battery() {}
  }

  public static class callClean implements EntityType {

    public static callClean read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      callClean object = new callClean();
      return object;
    }

    public static JsonObjectNode write(callClean value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public callClean() {}
  }

  public static class charge implements EntityType {

    public static charge read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      charge object = new charge();
      return object;
    }

    public static JsonObjectNode write(charge value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public charge() {}
  }

  public static class dustArrest implements EntityType {

    public static dustArrest read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      dustArrest object = new dustArrest();
      return object;
    }

    public static JsonObjectNode write(dustArrest value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public dustArrest() {}
  }

  public static class eject implements EntityType {

    public static eject read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      eject object = new eject();
      return object;
    }

    public static JsonObjectNode write(eject value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public eject() {}
  }

  public static class identify implements EntityType {

    public static identify read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      identify object = new identify();
      return object;
    }

    public static JsonObjectNode write(identify value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public identify() {}
  }

  /**
   * Holds one optional numeric slot under the key "value". read leaves it empty when the key is
   * absent, and write then returns an empty object node.
   */
  public static class level implements EntityType {

    private Optional<Slot<Miai.Number>> value;

    public Optional<Slot<Miai.Number>> getValue() {
      return value;
    }

    public level setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }

    public level() {
      value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
    }

    public static level read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      level object = new level();
      if (node.has("value")) {
        object.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return object;
    }

    public static JsonObjectNode write(level value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (value.value.isPresent()) {
        node.put(IntentUtils.writeSlot(value.value.get()), "value");
      }
      return node;
    }
  }

  /**
   * Same shape as level, but readSlot is asked for VacuumMode.class, so the slot holds one of the
   * enum constants below.
   */
  public static class mode implements EntityType {

    private Optional<Slot<VacuumMode>> value;

    public Optional<Slot<VacuumMode>> getValue() {
      return value;
    }

    public mode setValue(Slot<VacuumMode> value) {
      this.value = Optional.of(value);
      return this;
    }

    public mode() {
      value = (Optional<Slot<VacuumMode>>) Optional.EMPTY;
    }

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode object = new mode();
      if (node.has("value")) {
        object.setValue(IntentUtils.readSlot(node.get("value"), VacuumMode.class));
      }
      return object;
    }

    public static JsonObjectNode write(mode value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (value.value.isPresent()) {
        node.put(IntentUtils.writeSlot(value.value.get()), "value");
      }
      return node;
    }
  }

  public static class mopDry implements EntityType {

    public static mopDry read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mopDry object = new mopDry();
      return object;
    }

    public static JsonObjectNode write(mopDry value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public mopDry() {}
  }

  public static class mopWash implements EntityType {

    public static mopWash read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mopWash object = new mopWash();
      return object;
    }

    public static JsonObjectNode write(mopWash value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public mopWash() {}
  }

  /**
   * Each constant carries an id from 1 to 4 and a name equal to its constant name. find and write
   * work on the name, never on the id.
   */
  public enum VacuumMode {
    
    @JsonEnumDefaultValue
    Silent(1, "Silent"), Basic(2, "Basic"), Strong(3, "Strong"), FullSpeed(4, "FullSpeed");

    private int id;

    private String name;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    VacuumMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear scan over values() using case-sensitive equals. find("Strong") returns Strong, while
     * find("strong") or find(null) returns null because no stored name equals them.
     */
    public static VacuumMode find(String name) {
      for (final VacuumMode value : VacuumMode.values()) {
        if (value.name.equals(name)) return value;
      }
      return null;
    }

    /**
     * A plain alias of find, so an unknown name yields null rather than an exception.
     */
    public static VacuumMode read(String name) {
      return VacuumMode.find(name);
    }

    /**
     * Returns the stored name, e.g. FullSpeed gives "FullSpeed". A null argument throws
     * NullPointerException at getName.
     */
    public static String write(VacuumMode value) {
      return value.getName();
    }
  }

  /**
   * Carries an optional room slot of its own, independent of the outer Vacuum room field. Its read
   * and write handle that slot only inside this class's own object node.
   */
  public static class sweep implements EntityType {

    private Optional<Slot<String>> room;

    public Optional<Slot<String>> getRoom() {
      return room;
    }

    public sweep setRoom(Slot<String> room) {
      this.room = Optional.of(room);
      return this;
    }

    public sweep() {
      room = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public static sweep read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      sweep object = new sweep();
      if (node.has("room")) {
        object.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
      }
      return object;
    }

    public static JsonObjectNode write(sweep value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (value.room.isPresent()) {
        node.put(IntentUtils.writeSlot(value.room.get()), "room");
      }
      return node;
    }
  }

  public static class __switch implements EntityType {

    public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      __switch object = new __switch();
      return object;
    }

    public static JsonObjectNode write(__switch value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public __switch() {}
  }
}
