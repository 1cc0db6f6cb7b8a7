/*
 * Models a walking-pad control intention whose slots are all optional apart from the entity type,
 * and converts it to and from a JSON tree. read decodes the entity type under the name
 * "WalkingPad" and then sets only the slots whose keys appear. write starts from the entity type's
 * JSON object and adds only the slots that are present. The nested classes are entity types that
 * read or write at most one slot of their own, and WalkingPadMode is the enum carried by mode's
 * name slot.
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

public class WalkingPad<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  /**
   * Slots start as Optional.EMPTY, so a freshly built WalkingPad writes nothing but its entity
   * type.
   */
  private Optional<Slot<String>> device = Optional.EMPTY;

  private Optional<Slot<String>> room = Optional.EMPTY;

  private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

  private Optional<Slot<String>> sub_category = Optional.EMPTY;

  /**
   * 服务实体
   */
  private Optional<Slot<String>> service_entity = Optional.EMPTY;

  private Optional<Slot<String>> description = Optional.EMPTY;

  /**
   * timing holds a Miai.Datetime payload, read and written through the same slot helpers as the
   * string slots.
   */
  private Optional<Slot<Miai.Datetime>> timing = Optional.EMPTY;

  public WalkingPad() {
  }

  public WalkingPad(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Unlike VoiceInput and WallpaperApp there is no required slot here, so every key is guarded by
   * has; a tree holding only room, for example, leaves the other six slots empty.
   */
  public static WalkingPad read(JsonNode tree, Optional<String> lang)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
      JsonProcessingException {
    WalkingPad ret = new WalkingPad(IntentUtils.<EntityType>readEntityType(tree, "WalkingPad", lang));
    if (tree.has("device")) {
      ret.setDevice(IntentUtils.readSlot(tree.get("device"), String.class));
    }
    if (tree.has("room")) {
      ret.setRoom(IntentUtils.readSlot(tree.get("room"), String.class));
    }
    if (tree.has("is_all_to_operate")) {
      ret.setIsAllToOperate(IntentUtils.readSlot(tree.get("is_all_to_operate"), Boolean.class));
    }
    if (tree.has("sub_category")) {
      ret.setSubCategory(IntentUtils.readSlot(tree.get("sub_category"), String.class));
    }
    if (tree.has("service_entity")) {
      ret.setServiceEntity(IntentUtils.readSlot(tree.get("service_entity"), String.class));
    }
    if (tree.has("description")) {
      ret.setDescription(IntentUtils.readSlot(tree.get("description"), String.class));
    }
    if (tree.has("timing")) {
      ret.setTiming(IntentUtils.readSlot(tree.get("timing"), Miai.Datetime.class));
    }
    return ret;
  }
  public static JsonNode write(WalkingPad obj) throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException {
    // The cast assumes writeEntityType yields an object node; each present slot is then added
    // under its JSON key in declaration order.
    JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    if (obj.device.isPresent()) {
      // The Slot cast is needed because obj is raw, so get returns Object.
      root.put(IntentUtils.writeSlot((Slot) obj.device.get()), "device");
    }
    if (obj.room.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.room.get()), "room");
    }
    if (obj.is_all_to_operate.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (obj.sub_category.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.sub_category.get()), "sub_category");
    }
    if (obj.service_entity.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.service_entity.get()), "service_entity");
    }
    if (obj.description.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.description.get()), "description");
    }
    if (obj.timing.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.timing.get()), "timing");
    }
    return root;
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

  /**
   * 服务实体
   */
  public Optional<Slot<String>> getServiceEntity() {
    return this.service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return this.sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return this.timing;
  }

  public WalkingPad setDescription(Slot<String> v) {
    this.description = Optional.of(v);
    return this;
  }

  public WalkingPad setDevice(Slot<String> v) {
    this.device = Optional.of(v);
    return this;
  }

  @Required
  public WalkingPad setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  public WalkingPad setIsAllToOperate(Slot<Boolean> v) {
    this.is_all_to_operate = Optional.of(v);
    return this;
  }

  public WalkingPad setRoom(Slot<String> v) {
    this.room = Optional.of(v);
    return this;
  }

  /**
   * 服务实体
   */
  public WalkingPad setServiceEntity(Slot<String> v) {
    this.service_entity = Optional.of(v);
    return this;
  }

  public WalkingPad setSubCategory(Slot<String> v) {
    this.sub_category = Optional.of(v);
    return this;
  }

  public WalkingPad setTiming(Slot<Miai.Datetime> v) {
    this.timing = Optional.of(v);
    return this;
  }

  /**
   * Has no fields: read discards the tree and write always returns a new empty object node.
   */
  public static class __switch implements EntityType {
    public static __switch read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      __switch ret = new __switch();
      return ret;
    }
    public static JsonObjectNode write(__switch obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      return root;
    }
  }

  /**
   * Wraps one optional numeric slot under the key value; an absent key on read leaves it empty,
   * and an empty slot is left out on write.
   */
  public static class speedLevel implements EntityType {
    private Optional<Slot<Miai.Number>> value = Optional.EMPTY;

    public static speedLevel read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      speedLevel ret = new speedLevel();
      if (tree.has("value")) {
        ret.setValue(IntentUtils.readSlot(tree.get("value"), Miai.Number.class));
      }
      return ret;
    }
    public static JsonObjectNode write(speedLevel obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      if (obj.value.isPresent()) {
        // No cast is needed here because obj is a non-generic speedLevel, so get already returns
        // Slot<Miai.Number>.
        root.put(IntentUtils.writeSlot(obj.value.get()), "value");
      }
      return root;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public speedLevel setValue(Slot<Miai.Number> v) {
      this.value = Optional.of(v);
      return this;
    }
  }

  /**
   * Same pattern as speedLevel, but its name slot carries a WalkingPadMode, decoded by passing the
   * enum class to readSlot.
   */
  public static class mode implements EntityType {
    private Optional<Slot<WalkingPadMode>> name = Optional.EMPTY;

    public static mode read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode ret = new mode();
      if (tree.has("name")) {
        ret.setName(IntentUtils.readSlot(tree.get("name"), WalkingPad.WalkingPadMode.class));
      }
      return ret;
    }
    public static JsonObjectNode write(mode obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      if (obj.name.isPresent()) {
        root.put(IntentUtils.writeSlot(obj.name.get()), "name");
      }
      return root;
    }

    public Optional<Slot<WalkingPadMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<WalkingPadMode> v) {
      this.name = Optional.of(v);
      return this;
    }
  }

  /**
   * Each constant pairs a numeric id with the exact string used in JSON; JsonEnumDefaultValue
   * marks Auto as the value Jackson uses for unknown names when its default-value feature for
   * unknown enum values is enabled.
   */
  public enum WalkingPadMode {
    @JsonEnumDefaultValue
    Auto(1, "Auto"),
    None(2, "None");

    private int id;

    private String name;

    private WalkingPadMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear scan comparing the stored name with equals, so matching is case-sensitive:
     * find("None") gives None with id 2, while find("auto") or find(null) gives null rather than
     * throwing.
     */
    public static WalkingPadMode find(String name) {
      for (WalkingPadMode item : values()) {
        if (item.name.equals(name)) {
          return item;
        }
      }
      return null;
    }

    /**
     * Delegates to find, so an unknown name yields null instead of an exception.
     */
    public static WalkingPadMode read(String name) {
      return WalkingPadMode.find(name);
    }

    /**
     * Returns the stored name, so write(find(s)) returns s for either known name; a null argument
     * throws NullPointerException.
     */
    public static String write(WalkingPadMode obj) {
      return obj.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }
}
