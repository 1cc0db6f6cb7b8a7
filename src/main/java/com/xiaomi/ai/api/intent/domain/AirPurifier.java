/*
 * Holds one parsed air-purifier intent and converts it to and from Jackson JSON trees. It carries
 * a required entity type, picked from seven nested classes, and seven optional shared slots, with
 * two enums for mode and fan-level names. read asks IntentUtils.readEntityType for the entity type
 * under the name "AirPurifier", then copies in each slot whose key appears. write starts from the
 * writeEntityType output and adds only the slots that are present. fanLevel and mode carry their
 * own optional slots and read and write them the same way, while the other five entity types carry
 * none. Both enums map between strings and constants by an exact match on a stored name.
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

public class AirPurifier<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Every slot starts as Optional.EMPTY; only a setter makes it present, and write emits a key
   * only when its slot is present.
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
   * fanLevel --风量
   * filterLife --滤网寿命
   * alarm --警报
   * childLock --童锁
   * __switch --__switch
   * mode --模式
   * horizontalSwing --水平摇摆
   */
  @Required
  private T entity_type;

  /**
   * The fan level may arrive as a number slot, a named level slot, or both; each is read and
   * written on its own and neither is required, so an empty node gives a fanLevel with both slots
   * empty.
   */
  public static class fanLevel implements EntityType {
    private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
    private Optional<Slot<AirPurifierFanLevel>> name = Optional.EMPTY;

    public fanLevel() {
    }

    public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      fanLevel obj = new fanLevel();
      if (node.has("number")) {
        obj.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
      }
      if (node.has("name")) {
        obj.setName(IntentUtils.readSlot(node.get("name"), AirPurifierFanLevel.class));
      }
      return obj;
    }

    /**
     * Unlike the outer write, no casts are needed: fanLevel is not generic, so obj.number.get()
     * already has type Slot.
     */
    public static JsonObjectNode write(fanLevel obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (obj.number.isPresent()) {
        node.set(IntentUtils.writeSlot(obj.number.get()), "number");
      }
      if (obj.name.isPresent()) {
        node.set(IntentUtils.writeSlot(obj.name.get()), "name");
      }
      return node;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public Optional<Slot<AirPurifierFanLevel>> getName() {
      return this.name;
    }

    public fanLevel setNumber(Slot<Miai.Number> value) {
      this.number = Optional.<Slot<Miai.Number>>of(value);
      return this;
    }

    public fanLevel setName(Slot<AirPurifierFanLevel> value) {
      this.name = Optional.<Slot<AirPurifierFanLevel>>of(value);
      return this;
    }
  }

  /**
   * filterLife, alarm, childLock, __switch and horizontalSwing hold no slots: read ignores the
   * node and write returns an empty object node.
   */
  public static class filterLife implements EntityType {
    public filterLife() {
    }

    public static filterLife read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new filterLife();
    }

    public static JsonObjectNode write(filterLife obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  public static class alarm implements EntityType {
    public alarm() {
    }

    public static alarm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new alarm();
    }

    public static JsonObjectNode write(alarm obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  public static class childLock implements EntityType {
    public childLock() {
    }

    public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new childLock();
    }

    public static JsonObjectNode write(childLock obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
   * Holds at most one name slot, typed by AirPurifierMode; a node without a name key gives a mode
   * whose name is empty and whose write output is an empty object.
   */
  public static class mode implements EntityType {
    private Optional<Slot<AirPurifierMode>> name = (Optional<Slot<AirPurifierMode>>) Optional.EMPTY;

    public mode() {
    }

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode obj = new mode();
      if (node.has("name")) {
        obj.setName(IntentUtils.readSlot(node.get("name"), AirPurifierMode.class));
      }
      return obj;
    }

    public static JsonObjectNode write(mode obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (obj.name.isPresent()) {
        node.set(IntentUtils.writeSlot(obj.name.get()), "name");
      }
      return node;
    }

    public Optional<Slot<AirPurifierMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<AirPurifierMode> value) {
      this.name = Optional.<Slot<AirPurifierMode>>of(value);
      return this;
    }
  }

  public static class horizontalSwing implements EntityType {
    public horizontalSwing() {
    }

    public static horizontalSwing read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new horizontalSwing();
    }

    public static JsonObjectNode write(horizontalSwing obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * Each constant pairs a numeric id with the string used in JSON. The id and the ordinal differ:
   * Smart has ordinal 0 but id 1, and Purification has ordinal 8 but id 9. Because of this, getId
   * cannot be swapped for ordinal().
   */
  public static enum AirPurifierMode {
    @JsonEnumDefaultValue Smart(1, "Smart"),
    Silent(2, "Silent"),
    Strong(3, "Strong"),
    None(4, "None"),
    Sleep(5, "Sleep"),
    Favorite(6, "Favorite"),
    Auto(7, "Auto"),
    Fan(8, "Fan"),
    Purification(9, "Purification");

    private int id;
    private String name;
    private AirPurifierMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Delegates to find, so an unknown string yields null rather than an exception.
     */
    public static AirPurifierMode read(String value) {
      return AirPurifierMode.find(value);
    }

    /**
     * Scans values() in declaration order and compares the stored name field exactly, case
     * included. For example, find("Silent") returns Silent, while find("silent") and find(null)
     * both return null because equals fails.
     */
    public static AirPurifierMode find(String name) {
      for (AirPurifierMode e: AirPurifierMode.values()) {
        if (e.name.equals(name)) {
          return e;
        }
      }
      return null;
    }

    public String getName() {
      return this.name;
    }

    public int getId() {
      return this.id;
    }

    /**
     * Returns the stored name, which here equals the constant name, so write(find(s)) gives back s
     * for any s that find matches; a null argument throws NullPointerException.
     */
    public static String write(AirPurifierMode e) {
      return e.getName();
    }
  }

  /**
   * Ids run from 0 to 5 and match the ordinals here. The Auto constant's stored name is longer
   * than the bare text "Auto". As a result find("Auto") returns null, and write(Auto) emits the
   * full stored string.
   */
  public static enum AirPurifierFanLevel {
    @JsonEnumDefaultValue Auto(0, "Auto\uff08value=0\uff09"),
    Low(1, "Low"),
    Medium(2, "Medium"),
    High(3, "High"),
    Quiet(4, "Quiet"),
    Turbo(5, "Turbo");

    private int id;
    private String name;
    private AirPurifierFanLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public static AirPurifierFanLevel read(String value) {
      return AirPurifierFanLevel.find(value);
    }

    /**
     * Same exact-match scan as AirPurifierMode.find: it returns null when nothing matches or the
     * input is null.
     */
    public static AirPurifierFanLevel find(String name) {
      for (AirPurifierFanLevel e: AirPurifierFanLevel.values()) {
        if (e.name.equals(name)) {
          return e;
        }
      }
      return null;
    }

    public String getName() {
      return this.name;
    }

    public int getId() {
      return this.id;
    }

    public static String write(AirPurifierFanLevel e) {
      return e.getName();
    }
  }

  /**
   * Leaves entity_type null until setEntityType is called; write passes entity_type to
   * writeEntityType as it is.
   */
  public AirPurifier() {
  }

  /**
   * The entity type is read first, under the fixed name "AirPurifier", so which nested class gets
   * built is decided by readEntityType. The slot keys are then tested one by one, and a missing
   * key leaves its slot empty.
   */
  public static AirPurifier read(JsonNode node, Optional<String> fullIntent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    AirPurifier obj = new AirPurifier<>(IntentUtils.readEntityType(node, "AirPurifier", fullIntent));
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
   * The raw obj makes each get() return Object, hence the (Slot) casts before writeSlot. Only
   * present slots are added, so slot keys that were absent on read stay absent on write.
   */
  public static JsonNode write(AirPurifier obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
   * Returns the same value as getEntityType, as the accessor that IntentionEntity declares.
   */
  @Override
  public T entity() {
    return this.entity_type;
  }

  /**
   * Wraps the slot with Optional.of and replaces any earlier value; the other slot setters behave
   * the same way.
   */
  public AirPurifier setDevice(Slot<String> value) {
    this.device = Optional.<Slot<String>>of(value);
    return this;
  }

  @Required
  public AirPurifier setEntityType(T value) {
    this.entity_type = value;
    return this;
  }

  public AirPurifier setRoom(Slot<String> value) {
    this.room = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirPurifier setIsAllToOperate(Slot<Boolean> value) {
    this.is_all_to_operate = Optional.<Slot<Boolean>>of(value);
    return this;
  }

  public AirPurifier setSubCategory(Slot<String> value) {
    this.sub_category = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirPurifier setServiceEntity(Slot<String> value) {
    this.service_entity = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirPurifier setDescription(Slot<String> value) {
    this.description = Optional.<Slot<String>>of(value);
    return this;
  }

  public AirPurifier setTiming(Slot<Miai.Datetime> value) {
    this.timing = Optional.<Slot<Miai.Datetime>>of(value);
    return this;
  }

  /**
   * Sets the required entity type up front; read uses this constructor before it fills any slots.
   */
  public AirPurifier(T entityType) {
    this.entity_type = entityType;
  }
}
