/*
 * Converts an intent entity with a required entity type and seven optional slots, mostly Strings
 * plus one Boolean and one Miai.Datetime, to and from JSON. read gets the entity type from
 * IntentUtils under the tag "Light" and then fills each optional slot only when its key is
 * present. write starts from the entity type's own object node and adds only the slots that are
 * present, so the entity's fields and these slots sit side by side in one object. The nested
 * classes are the entity types this intent can carry, each with a static read and write over its
 * own single optional slot, and LightMode lists the values accepted by the mode type's slot.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Light<T extends EntityType> extends IntentionEntity<T, com.xiaomi.ai.api.intent.general> {

  /**
   * Every optional slot starts as the shared Optional.EMPTY and changes only through read or its
   * setter; each field name is also its JSON key.
   */
  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
  private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  

  /**
   * Filled by read through the one-argument constructor; the no-arg constructor leaves it null.
   */
  @Required
  private T entity_type;


  public Light() {
  }

  public Light(T entity_type) {
    this.entity_type = entity_type;
     
  }

  



  /**
   * Each of the seven keys is checked with has before it is read, so a missing key leaves its slot
   * empty instead of passing null to readSlot, and keys not listed here are ignored. For example,
   * a body with only "device" and "room" fills those two slots and leaves the other five empty.
   */
  public static Light read(JsonNode __json_data, Optional<String> type__o) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Light result = new Light(IntentUtils
        .readEntityType(__json_data, "Light", type__o));
    if (__json_data.has("device")) {
      result.device = Optional.of(IntentUtils.<String>readSlot(__json_data.get("device"), String.class));
    }
    if (__json_data.has("room")) {
      result.room = Optional.of(IntentUtils.<String>readSlot(__json_data.get("room"), String.class));
    }
    if (__json_data.has("is_all_to_operate")) {
      // The only Boolean slot; it is read as Boolean.class, while the others are Strings or
      // Miai.Datetime.
      result.is_all_to_operate = Optional.of(IntentUtils.<Boolean>readSlot(__json_data.get("is_all_to_operate"), Boolean.class));
    }
    if (__json_data.has("sub_category")) {
      result.sub_category = Optional.of(IntentUtils.<String>readSlot(__json_data.get("sub_category"), String.class));
    }
    if (__json_data.has("service_entity")) {
      result.service_entity = Optional.of(IntentUtils.<String>readSlot(__json_data.get("service_entity"), String.class));
    }
    if (__json_data.has("description")) {
      result.description = Optional.of(IntentUtils.<String>readSlot(__json_data.get("description"), String.class));
    }
    if (__json_data.has("timing")) {
      result.timing = Optional.of(IntentUtils
          .<Miai.Datetime>readSlot(__json_data.get("timing"), Miai.Datetime.class));
    }
    return result;
  }

  /**
   * Adds the slots in a fixed order after the entity type's fields. An empty slot writes no key,
   * so JSON read without "timing" is written back without it. The cast assumes writeEntityType
   * returns a JsonObjectNode; any other node kind throws ClassCastException.
   */
  public static JsonNode write(Light self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode json = (JsonObjectNode)IntentUtils.writeEntityType(self.entity_type);
    if (self.device.isPresent()) {
      // The raw (Slot) casts here and below drop each slot's type argument before writeSlot.
      json.put(IntentUtils.writeSlot((Slot) self.device.get()), "device");
    }
    if (self.room.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.room.get()), "room");
    }
    if (self.is_all_to_operate.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (self.sub_category.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.sub_category.get()), "sub_category");
    }
    if (self.service_entity.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.service_entity.get()), "service_entity");
    }
    if (self.description.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.description.get()), "description");
    }
    if (self.timing.isPresent()) {
      json.put(IntentUtils.writeSlot((Slot) self.timing.get()), "timing");
    }
    return json;
  }

  @Override
  public T entity () {
    return entity_type;
  }

  /**
   * Entity type whose one optional slot, "value", holds a Miai.Number; a missing key means an
   * empty slot, and an empty slot writes {}.
   */
  public static class brightness implements EntityType {


    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;



    public static brightness read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      brightness result = new brightness();
      if (__json_data.has("value")) {
        result.value = Optional.of(IntentUtils.<Miai.Number>readSlot(__json_data.get("value"), Miai.Number.class));
      }
      return result;
    }

    public static JsonObjectNode write(brightness self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.value.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.value.get()), "value");
      }
      return __json_data;
    }

    public Optional<Slot<Miai.Number>> getValue () {
      return value;
    }

    public brightness setValue (Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }

  }

  /**
   * Its "name" slot is typed as the LightMode enum below, unlike color, whose "name" is a plain
   * String, so the same JSON key is read as a different type depending on the entity class.
   */
  public static class mode implements EntityType {


    private Optional<Slot<LightMode>> name = (Optional<Slot<LightMode>>) Optional.EMPTY;



    public static mode read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode result = new mode();
      if (__json_data.has("name")) {
        result.name = Optional.of(IntentUtils.<LightMode>readSlot(__json_data.get("name"), LightMode.class));
      }
      return result;
    }

    public static JsonObjectNode write(mode self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.name.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.name.get()), "name");
      }
      return __json_data;
    }

    public Optional<Slot<LightMode>> getName () {
      return name;
    }

    public mode setName (Slot<LightMode> name) {
      this.name = Optional.of(name);
      return this;
    }

  }

  /**
   * Entity type with one optional String slot under "name"; present-only in both directions, like
   * brightness.
   */
  public static class color implements EntityType {


    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;



    public static color read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      color result = new color();
      if (__json_data.has("name")) {
        result.name = Optional.of(IntentUtils.<String>readSlot(__json_data.get("name"), String.class));
      }
      return result;
    }

    public static JsonObjectNode write(color self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.name.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.name.get()), "name");
      }
      return __json_data;
    }

    public Optional<Slot<String>> getName () {
      return name;
    }

    public color setName (Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }

  }

  /**
   * Same shape as brightness: an optional Miai.Number under "value".
   */
  public static class colorTemperature implements EntityType {


    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;



    public static colorTemperature read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      colorTemperature result = new colorTemperature();
      if (__json_data.has("value")) {
        result.value = Optional.of(IntentUtils.<Miai.Number>readSlot(__json_data.get("value"), Miai.Number.class));
      }
      return result;
    }

    public static JsonObjectNode write(colorTemperature self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.value.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.value.get()), "value");
      }
      return __json_data;
    }

    public Optional<Slot<Miai.Number>> getValue () {
      return value;
    }

    public colorTemperature setValue (Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }

  }

  @Required
  public T getEntityType() {
    return entity_type;
  }



  /**
   * Getters return the Optional itself; callers test isPresent before get, as write does.
   */
  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }


  public Optional<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  public Optional<Slot<String>> getRoom() {
    return room;
  }

  public Optional<Slot<String>> getSubCategory() {
    return sub_category;
  }

  public Optional<Slot<String>> getDevice() {
    return device;
  }

  public Optional<Slot<String>> getDescription() {
    return description;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  /**
   * Setters return this, typed as raw Light, so they chain, e.g. new
   * Light().setEntityType(t).setRoom(r).setDevice(d).
   */
  @Required
  public Light setEntityType (T entity_type) {
    this.entity_type = entity_type;
    return this;
  }


  /**
   * Each optional setter wraps its argument with Optional.of, which marks the slot present so that
   * write will emit its key.
   */
  public Light setIsAllToOperate (Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }
  public Light setServiceEntity (Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }
  public Light setRoom (Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }
  public Light setSubCategory (Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }
  public Light setDevice (Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }
  public Light setDescription (Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }
  public Light setTiming (Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }
  /**
   * Eleven modes. Each id is the declaration position plus one (Day is 1 and NightLight is 11),
   * and each name equals the constant's own name, so find(x) gives the same result as valueOf(x)
   * for known names but returns null instead of throwing.
   */
  public enum LightMode  {
    /**
     * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled, Jackson maps
     * unrecognized values to Day.
     */
    @JsonEnumDefaultValue 
    Day(1, "Day"),
    Night(2, "Night"),
    Color(3, "Color"),
    Warmth(4, "Warmth"),
    Tv(5, "Tv"),
    Reading(6, "Reading"),
    Computer(7, "Computer"),
    Hospitality(8, "Hospitality"),
    Entertainment(9, "Entertainment"),
    Lighting(10, "Lighting"),
    NightLight(11, "NightLight");



    private int id;
    private String name;

    LightMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Case-sensitive match: "NightLight" finds NightLight, while "Nightlight" and null find
     * nothing and return null.
     */
    public static LightMode find(String name) {
      for (LightMode self : LightMode.values()) {
        if (self.name.equals(name)) {
          return self;
        }
      }
      return null;
    }

    /**
     * Delegates to find, so any name outside the eleven yields null rather than an exception.
     */
    public static LightMode read(String name) {
      return find(name);
    }

    /**
     * Throws NullPointerException for null; for any constant it returns the exact string find
     * accepts, so find(write(m)) returns m.
     */
    public static String write(LightMode self) {
      return self.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }
}
