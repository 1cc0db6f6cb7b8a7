/*
 * Converts a Heater intent entity between its object form and a JSON node, with a required entity
 * type and seven slots that are each optional. read starts from the entity type that
 * IntentUtils.readEntityType picks for the Heater domain and version, then copies each slot only
 * if its key exists. write starts from IntentUtils.writeEntityType's node and adds only the slots
 * that are present, so a missing key stays missing across a read and write. The nested entity
 * types use the same static read/write pair, and HeaterHeatLevel maps heat-level names to enum
 * constants.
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

public class Heater<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Each optional slot starts as Optional.EMPTY, and the only other assignments are the setters'
   * Optional.of wrappers; write relies on isPresent to decide whether a key is emitted.
   */
  private Optional<Slot<String>> device = Optional.EMPTY;
  private Optional<Slot<String>> room = Optional.EMPTY;
  private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;
  private Optional<Slot<String>> sub_category = Optional.EMPTY;
  private Optional<Slot<String>> service_entity = Optional.EMPTY;
  private Optional<Slot<String>> description = Optional.EMPTY;
  private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

  @Required
  private T entity_type;

  public Heater() {
  }

  public Heater(T entityType) {
    entity_type = entityType;
  }

  public static Heater read(JsonNode data, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Heater entity = new Heater(IntentUtils.readEntityType(data, "Heater", version));
    // Jackson's has is true even when the key maps to a JSON null, in which case a null node is
    // handed to readSlot; absent keys leave the field EMPTY.
    if (data.has("device")) {
      entity.setDevice(IntentUtils.readSlot(data.get("device"), String.class));
    }

    if (data.has("room")) {
      entity.setRoom(IntentUtils.readSlot(data.get("room"), String.class));
    }

    if (data.has("is_all_to_operate")) {
      // is_all_to_operate is the only Boolean slot; the others are String except timing, which is
      // read as Miai.Datetime.
      entity.setIsAllToOperate(IntentUtils.readSlot(data.get("is_all_to_operate"), Boolean.class));
    }

    if (data.has("sub_category")) {
      entity.setSubCategory(IntentUtils.readSlot(data.get("sub_category"), String.class));
    }

    if (data.has("service_entity")) {
      entity.setServiceEntity(IntentUtils.readSlot(data.get("service_entity"), String.class));
    }

    if (data.has("description")) {
      entity.setDescription(IntentUtils.readSlot(data.get("description"), String.class));
    }

    if (data.has("timing")) {
      entity.setTiming(IntentUtils.readSlot(data.get("timing"), Miai.Datetime.class));
    }

    return entity;
  }

  public static JsonNode write(Heater entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast assumes the entity type serializes to an object node, since slot keys are added to
    // it.
    JsonObjectNode data = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
    if (entity.device.isPresent()) {
      // The raw Slot cast drops the generic argument of the Optional's content before it goes to
      // writeSlot.
      data.set(IntentUtils.writeSlot((Slot)entity.device.get()), "device");
    }

    if (entity.room.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.room.get()), "room");
    }

    if (entity.is_all_to_operate.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.is_all_to_operate.get()), "is_all_to_operate");
    }

    if (entity.sub_category.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.sub_category.get()), "sub_category");
    }

    if (entity.service_entity.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.service_entity.get()), "service_entity");
    }

    if (entity.description.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.description.get()), "description");
    }

    if (entity.timing.isPresent()) {
      data.set(IntentUtils.writeSlot((Slot)entity.timing.get()), "timing");
    }

    return data;
  }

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
   * Setting a slot always marks it present; no method of this class resets a slot back to EMPTY.
   */
  public Heater setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Heater setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  @Required
  public Heater setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public Heater setIsAllToOperate(Slot<Boolean> isAllToOperate) {
    this.is_all_to_operate = Optional.of(isAllToOperate);
    return this;
  }

  public Heater setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Heater setServiceEntity(Slot<String> serviceEntity) {
    this.service_entity = Optional.of(serviceEntity);
    return this;
  }

  public Heater setSubCategory(Slot<String> subCategory) {
    this.sub_category = Optional.of(subCategory);
    return this;
  }

  public Heater setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  /**
   * temperature carries one optional numeric value slot, read and written only when present, so an
   * empty JSON object reads back as a temperature with no value.
   */
  public static class temperature implements EntityType {
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

    public static temperature read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      temperature entity = new temperature();
      if (data.has("value")) {
        entity.setValue(IntentUtils.readSlot(data.get("value"), Miai.Number.class));
      }

      return entity;
    }

    public static JsonObjectNode write(temperature entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      if (entity.value.isPresent()) {
        data.set(IntentUtils.writeSlot((Slot)entity.value.get()), "value");
      }

      return data;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public temperature setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }

  /**
   * __switch holds no slots: read ignores its input, and write always returns a new empty object
   * node.
   */
  public static class __switch implements EntityType {
    public static __switch read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      __switch entity = new __switch();
      return entity;
    }

    public static JsonObjectNode write(__switch entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * heatLevel can carry a numeric level, a named level, or both; each is independent and optional.
   */
  public static class heatLevel implements EntityType {
    private Optional<Slot<Miai.Number>> number = Optional.EMPTY;
    private Optional<Slot<Heater.HeaterHeatLevel>> name = Optional.EMPTY;

    public static heatLevel read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      heatLevel entity = new heatLevel();
      if (data.has("number")) {
        entity.setNumber(IntentUtils.readSlot(data.get("number"), Miai.Number.class));
      }

      if (data.has("name")) {
        // The name slot is typed with HeaterHeatLevel, so readSlot is given the enum class rather
        // than String.
        entity.setName(IntentUtils.readSlot(data.get("name"), Heater.HeaterHeatLevel.class));
      }

      return entity;
    }

    public static JsonObjectNode write(heatLevel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      if (entity.number.isPresent()) {
        data.set(IntentUtils.writeSlot((Slot)entity.number.get()), "number");
      }

      if (entity.name.isPresent()) {
        data.set(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
      }

      return data;
    }

    public Optional<Slot<Heater.HeaterHeatLevel>> getName() {
      return this.name;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public heatLevel setName(Slot<Heater.HeaterHeatLevel> name) {
      this.name = Optional.of(name);
      return this;
    }

    public heatLevel setNumber(Slot<Miai.Number> number) {
      this.number = Optional.of(number);
      return this;
    }
  }

  /**
   * Same empty read/write shape as __switch.
   */
  public static class childLock implements EntityType {
    public static childLock read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      childLock entity = new childLock();
      return entity;
    }

    public static JsonObjectNode write(childLock entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Also slot-less, with the same empty read/write pair.
   */
  public static class alarm implements EntityType {
    public static alarm read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      alarm entity = new alarm();
      return entity;
    }

    public static JsonObjectNode write(alarm entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Each constant pairs a numeric id with the exact string that read and write use; id is exposed
   * only through getId and plays no part in lookup.
   */
  public static enum HeaterHeatLevel {
    @JsonEnumDefaultValue Low(1, "Low"),
    High(2, "High");

    private int id;
    private String name;

    private HeaterHeatLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * A linear scan over values() compares the stored name with equals, so matching is
     * case-sensitive: "High" gives High, while "high" or an unknown string gives null. A null
     * argument also gives null, because equals is called on the stored name rather than on the
     * argument.
     */
    public static Heater.HeaterHeatLevel find(String name) {
      Heater.HeaterHeatLevel[] levels = values();
      int count = levels.length;

      for(int i = 0; i < count; ++i) {
        Heater.HeaterHeatLevel value = levels[i];
        if (value.name.equals(name)) {
          return value;
        }
      }

      return null;
    }

    /**
     * Unknown names therefore read as null here, not as Low.
     */
    public static Heater.HeaterHeatLevel read(String value) {
      return find(value);
    }

    public static String write(Heater.HeaterHeatLevel instance) {
      // A null instance throws NullPointerException; for a constant it returns the same string
      // find matches on, so write then read returns the same constant.
      return instance.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
