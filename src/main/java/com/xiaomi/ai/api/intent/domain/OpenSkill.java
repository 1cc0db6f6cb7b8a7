/*
 * Converts an open-skill intent entity to and from Jackson JSON nodes. read builds the object from
 * the entity type returned by IntentUtils.readEntityType. It then fills the required "type" slot,
 * and fills each optional slot only when its key is present. write reverses this: it starts from
 * the entity-type node and adds "type" plus each optional slot that holds a value. The two nested
 * enums list the allowed values of the type and request_type slots and convert them by their name
 * strings.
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
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * OpenSkill
 */
public class OpenSkill<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * The entity type is read first, through IntentUtils.readEntityType with the name "OpenSkill"
   * and the caller's sdkVersion, and goes into the constructor; sdkVersion is used only for that
   * lookup. The slots are then read and passed to the setters.
   */
  public static OpenSkill read(JsonNode node, Optional<String> sdkVersion) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OpenSkill ret = new OpenSkill<>(IntentUtils.readEntityType(node, "OpenSkill", sdkVersion));
    // The "type" key is read without a has() check, unlike the optional keys below, so if it is
    // absent node.get returns null and readSlot receives that null.
    ret.setType(IntentUtils.readSlot(node.get("type"), SkillType.class));
    // Each optional key is read only when present, so a missing key leaves its field at
    // Optional.empty and write later omits it; a key present with a JSON null value still reaches
    // the setter.
    if (node.has("app_id")) {
      ret.setAppId(IntentUtils.readSlot(node.get("app_id"), String.class));
    }
    if (node.has("developer_id")) {
      ret.setDeveloperId(IntentUtils.readSlot(node.get("developer_id"), String.class));
    }
    if (node.has("request_type")) {
      ret.setRequestType(IntentUtils.readSlot(node.get("request_type"), RequestType.class));
    }
    if (node.has("is_direct_wakeup")) {
      ret.setIsDirectWakeup(IntentUtils.readSlot(node.get("is_direct_wakeup"), Boolean.class));
    }
    if (node.has("skill_slots")) {
      // skill_slots is read as a plain String slot, not parsed into a structure.
      ret.setSkillSlots(IntentUtils.readSlot(node.get("skill_slots"), String.class));
    }
    return ret;
  }

  /**
   * The entity-type node is the base object and the slots are added to it, so the entity type's
   * own fields and the slot keys end up in one object. The parameter uses the raw OpenSkill type,
   * so the Optional fields lose their type arguments and get() returns Object, which is why each
   * value is cast to Slot.
   */
  public static JsonNode write(OpenSkill v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast requires writeEntityType to return a JsonObjectNode; any other node kind throws
    // ClassCastException here.
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(v.entity_type);
    // JsonObjectNode.put takes the value first and the key second; type is written unconditionally
    // because it is the required slot.
    node.put(IntentUtils.writeSlot(v.type), "type");
    // Optional slots are written only when set, mirroring the has() checks in read, so an unset
    // field produces no key at all rather than a null entry.
    if (v.app_id.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) v.app_id.get()), "app_id");
    }
    if (v.developer_id.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) v.developer_id.get()), "developer_id");
    }
    if (v.request_type.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) v.request_type.get()), "request_type");
    }
    if (v.is_direct_wakeup.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) v.is_direct_wakeup.get()), "is_direct_wakeup");
    }
    if (v.skill_slots.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) v.skill_slots.get()), "skill_slots");
    }
    return node;
  }

  public enum SkillType {
      @JsonEnumDefaultValue Custom(0, "Custom"),
      FlashBriefing(1, "FlashBriefing"),
      OpenHome(2, "OpenHome"),
      Device(3, "Device"),
      Enterprise(4, "Enterprise"),
      Builtin(5, "Builtin"),
      Game(6, "Game"),
      NoCode(7, "NoCode"),
      Bluetooth(8, "Bluetooth");
      
      /**
       * Linear scan over values() comparing the stored name with equals, so matching is
       * case-sensitive: "Game" returns Game, "game" returns null. A null or unlisted string also
       * returns null rather than throwing.
       */
      public static SkillType find(String v) {
          for (SkillType i: SkillType.values()) {
              if (i.name.equals(v)) {
                  return i;
              }
          }
          return null;
      }
      /**
       * Same as find, so callers must handle a null result for unknown names.
       */
      public static SkillType read(String v) {
          return find(v);
      }
      /**
       * Returns the stored name, which equals the constant's identifier for every value here; v
       * must be non-null.
       */
      public static String write(SkillType v) {
          return v.getName();
      }
      
      /**
       * id is set by the constructor and exposed by getId, but read and write convert by name
       * only.
       */
      private int id;
      private String name;
      public int getId() {
          return id;
      }
      public String getName() {
          return name;
      }
      
      SkillType(int id, String name) {
          this.id = id;
          this.name = name;
      }
  }
  
  public enum RequestType {
      /**
       * Same name-based conversion as SkillType: find("Intent") returns Intent, an unlisted string
       * returns null, and Start is only Jackson's default for unknown values.
       */
      @JsonEnumDefaultValue Start(0, "Start"),
      Intent(1, "Intent"),
      End(2, "End"),
      Event(3, "Event");
      
      public static RequestType find(String v) {
          for (RequestType i: RequestType.values()) {
              if (i.name.equals(v)) {
                  return i;
              }
          }
          return null;
      }
      public static RequestType read(String v) {
          return find(v);
      }
      public static String write(RequestType v) {
          return v.getName();
      }
      
      private int id;
      private String name;
      public int getId() {
          return id;
      }
      public String getName() {
          return name;
      }
      
      RequestType(int id, String name) {
          this.id = id;
          this.name = name;
      }
  }
  
  /**
   * Besides the entity type, the only required value; read sets it from the "type" key and write
   * always emits it.
   */
  @Required
  private Slot<SkillType> type;
  /**
   * Optional slots start as Optional.empty rather than null, so write can call isPresent directly;
   * the setters wrap values in Optional.of, and no method here resets a field to empty.
   */
  private Optional<Slot<String>> app_id = Optional.empty;
  private Optional<Slot<String>> developer_id = Optional.empty;
  private Optional<Slot<RequestType>> request_type = Optional.empty;
  private Optional<Slot<Boolean>> is_direct_wakeup = Optional.empty;
  private Optional<Slot<String>> skill_slots = Optional.empty;
  /**
   * Returned by entity() and passed to IntentUtils.writeEntityType when serializing.
   */
  @Required
  private T entity_type;

  @Override
  public T entity() {
    return entity_type;
  }

  public OpenSkill(T entityType, Slot<SkillType> type) {
    super();
    this.entity_type = entityType;
    this.type = type;
  }

  /**
   * Used by read, which then sets type through setType; until that call type is null.
   */
  public OpenSkill(T entityType) {
    super();
    this.entity_type = entityType;
  }

  /**
   * Leaves both required fields null, and write passes them on unchanged, so call setEntityType
   * and setType first.
   */
  public OpenSkill() {
  
  }

  public Optional<Slot<String>> getAppId() {
   return app_id;
  }

  public Optional<Slot<String>> getDeveloperId() {
   return developer_id;
  }

  @Required
  public T getEntityType() {
   return entity_type;
  }

  public Optional<Slot<Boolean>> getIsDirectWakeup() {
   return is_direct_wakeup;
  }

  public Optional<Slot<RequestType>> getRequestType() {
   return request_type;
  }

  public Optional<Slot<String>> getSkillSlots() {
   return skill_slots;
  }

  @Required
  public Slot<SkillType> getType() {
   return type;
  }

  /**
   * Setters return this for chaining, and each replaces any earlier value.
   */
  public OpenSkill setAppId(Slot<String> appId) {
   this.app_id = Optional.of(appId);
   return this;
  }

  public OpenSkill setDeveloperId(Slot<String> developerId) {
   this.developer_id = Optional.of(developerId);
   return this;
  }

  @Required
  public OpenSkill setEntityType(T entityType) {
   this.entity_type = entityType;
   return this;
  }

  public OpenSkill setIsDirectWakeup(Slot<Boolean> isDirectWakeup) {
   this.is_direct_wakeup = Optional.of(isDirectWakeup);
   return this;
  }

  public OpenSkill setRequestType(Slot<RequestType> requestType) {
   this.request_type = Optional.of(requestType);
   return this;
  }

  public OpenSkill setSkillSlots(Slot<String> skillSlots) {
   this.skill_slots = Optional.of(skillSlots);
   return this;
  }

  /**
   * Overwrites the required slot directly, without an Optional wrapper.
   */
  @Required
  public OpenSkill setType(Slot<SkillType> type) {
   this.type = type;
   return this;
  }

  /**
   * Entity type with no fields: read ignores the node and returns a new instance, and write
   * returns a new empty object node. Each nested EntityType class in this file follows the same
   * pattern.
   */
  public static class xiaoice implements EntityType {
    public static xiaoice read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new xiaoice();
    }

    public static JsonObjectNode write(xiaoice v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class virtualBoyfriend implements EntityType {
    public static virtualBoyfriend read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new virtualBoyfriend();
    }

    public static JsonObjectNode write(virtualBoyfriend v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class plantTrees implements EntityType {
    public static plantTrees read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new plantTrees();
    }

    public static JsonObjectNode write(plantTrees v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miSweetNothings implements EntityType {
    public static miSweetNothings read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miSweetNothings();
    }

    public static JsonObjectNode write(miSweetNothings v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miRiddle implements EntityType {
    public static miRiddle read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miRiddle();
    }

    public static JsonObjectNode write(miRiddle v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miPlayInstrument implements EntityType {
    public static miPlayInstrument read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miPlayInstrument();
    }

    public static JsonObjectNode write(miPlayInstrument v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miEmojiGame implements EntityType {
    public static miEmojiGame read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miEmojiGame();
    }

    public static JsonObjectNode write(miEmojiGame v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miCompliments implements EntityType {
    public static miCompliments read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miCompliments();
    }

    public static JsonObjectNode write(miCompliments v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miChitchat implements EntityType {
    public static miChitchat read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miChitchat();
    }

    public static JsonObjectNode write(miChitchat v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miBrainTeasers implements EntityType {
    public static miBrainTeasers read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miBrainTeasers();
    }

    public static JsonObjectNode write(miBrainTeasers v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miAprilFools implements EntityType {
    public static miAprilFools read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miAprilFools();
    }

    public static JsonObjectNode write(miAprilFools v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class miApplePolishers implements EntityType {
    public static miApplePolishers read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new miApplePolishers();
    }

    public static JsonObjectNode write(miApplePolishers v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class meituan implements EntityType {
    public static meituan read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new meituan();
    }

    public static JsonObjectNode write(meituan v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }
  
  public static class chineseStringUpPuzzle implements EntityType {
    /**
     * The node argument is unused, so any input, including null, yields a new instance.
     */
    public static chineseStringUpPuzzle read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new chineseStringUpPuzzle();
    }

    public static JsonObjectNode write(chineseStringUpPuzzle v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }

  }

}
