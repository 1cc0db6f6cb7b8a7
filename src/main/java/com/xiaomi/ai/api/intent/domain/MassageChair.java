/*
 * Converts a massage-chair intent between JSON nodes and typed objects. Static read builds an
 * instance from a JsonNode, and static write turns one back into an object node. The nested
 * __switch, backrestAngle, massageStrength and mode classes each implement EntityType with their
 * own static read/write pair over at most one optional slot, and Manipulation lists the names the
 * mode slot can hold. read takes the entity type from IntentUtils.readEntityType under the name
 * "MassageChair", then copies each of seven slot keys it finds through the matching setter. write
 * starts from the entity-type node and adds back only the slots that are present; since every slot
 * field starts as Optional.EMPTY, a key missing on read stays missing on write.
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
 * The constructor sets only entity_type; the seven slot fields are filled afterwards by setters.
 * An instance from the no-arg constructor has a null entity type until setEntityType is called.
 */
public class MassageChair<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  /**
   * Entity type with no content: read ignores the node and write produces an empty object, so the
   * chosen type is all it records.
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


  public static enum Manipulation {
    /**
     * Marks FullBody as the constant Jackson uses for unknown names when its default-value feature
     * is on; find below does not use it and returns null instead.
     */
    @JsonEnumDefaultValue
    FullBody(1, "FullBody"),
    ShoulderAndNeck(2, "ShoulderAndNeck"),
    WaistAndHip(3, "WaistAndHip"),
    Vitality(4, "Vitality"),
    Relaxed(5, "Relaxed"),
    ZeroGravity(6, "ZeroGravity"),
    Reading(7, "Reading");

    /**
     * Fixed numbers 1 to 7 in declaration order; nothing in this class looks a constant up by id.
     */
    private int id;

    private String name;

    private Manipulation(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear scan over all seven constants comparing the stored name with String.equals, so the
     * match is case-sensitive. find("Reading") returns Reading (id 7), while find("reading"), an
     * unknown name or null returns null.
     */
    public static Manipulation find(String name) {
      Manipulation[] types = Manipulation.values();
      for (Manipulation type : types)
        if (type.name.equals(name)) return type;
      return null;
    }

    /**
     * String conversion used for slot values; it passes on find's null for unknown names.
     */
    public static Manipulation read(String name) {
      return find(name);
    }

    /**
     * type must be non-null, since getName is called on it; the string returned is the one find
     * accepts, so write then read gives back the same constant.
     */
    public static String write(Manipulation type) {
      return type.getName();
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }
  }


  public static class backrestAngle implements EntityType {
    /**
     * Starts as the shared Optional.EMPTY through an unchecked cast; setValue replaces it, and
     * write emits "value" only after that.
     */
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) com.xiaomi.common.Optional.EMPTY;

    /**
     * A node without a "value" key yields an angle with an empty value; otherwise
     * IntentUtils.readSlot parses the sub-node as a Miai.Number slot.
     */
    public static backrestAngle read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      backrestAngle angle = new backrestAngle();
      if (node.has("value")) {
        angle.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return angle;
    }

    public static JsonObjectNode write(backrestAngle angle) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (angle.value.isPresent()) {
        result.setField(IntentUtils.writeSlot(angle.value.get()), "value");
      }
      return result;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public backrestAngle setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }


  /**
   * Same shape as backrestAngle: one optional numeric slot under the key "value", read and written
   * the same way.
   */
  public static class massageStrength implements EntityType {
    private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) com.xiaomi.common.Optional.EMPTY;

    public static massageStrength read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      massageStrength strength = new massageStrength();
      if (node.has("value")) {
        strength.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
      }
      return strength;
    }

    public static JsonObjectNode write(massageStrength strength) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (strength.value.isPresent()) {
        result.setField(IntentUtils.writeSlot(strength.value.get()), "value");
      }
      return result;
    }

    public Optional<Slot<Miai.Number>> getValue() {
      return this.value;
    }

    public massageStrength setValue(Slot<Miai.Number> value) {
      this.value = Optional.of(value);
      return this;
    }
  }


  public static class mode implements EntityType {
    /**
     * Holds the Manipulation slot under the JSON key "name"; readSlot is given Manipulation.class
     * to parse it.
     */
    private Optional<Slot<Manipulation>> name = (Optional<Slot<Manipulation>>) com.xiaomi.common.Optional.EMPTY;

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      mode result = new mode();
      if (node.has("name")) {
        result.setName(IntentUtils.readSlot(node.get("name"), Manipulation.class));
      }
      return result;
    }

    public static JsonObjectNode write(mode entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {
        result.setField(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      return result;
    }

    public Optional<Slot<Manipulation>> getName() {
      return this.name;
    }

    public mode setName(Slot<Manipulation> name) {
      this.name = Optional.of(name);
      return this;
    }
  }


  /**
   * Leaves entity_type null; it must be set before write, which passes it to writeEntityType.
   */
  public MassageChair() {
  }

  public MassageChair(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Returns a raw MassageChair. The entity type comes first, from readEntityType with the name
   * "MassageChair" and the optional argument. Each key is then checked with node.has, so absent
   * keys keep their EMPTY defaults and other keys are ignored. Example: a node with only "room"
   * and "timing" gives a chair with those two slots set and five empty.
   */
  public static MassageChair read(JsonNode node, Optional<String> optional) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    MassageChair chair = new MassageChair(
        IntentUtils.readEntityType(node, "MassageChair", optional));
    if (node.has("device")) {
      chair.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
    }
    if (node.has("room")) {
      chair.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
    }
    if (node.has("is_all_to_operate")) {
      chair.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
    }
    if (node.has("sub_category")) {
      chair.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
    }
    if (node.has("service_entity")) {
      chair.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
    }
    if (node.has("description")) {
      chair.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
    }
    if (node.has("timing")) {
      chair.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
    }
    return chair;
  }

  /**
   * The cast requires writeEntityType to return a JsonObjectNode, else a ClassCastException is
   * thrown. Because chair is a raw type, each field's get() returns Object, hence the (Slot) casts
   * before writeSlot. Present slots are added after the entity-type fields, in the same order read
   * checks them.
   */
  public static JsonNode write(MassageChair chair) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    JsonObjectNode result = (JsonObjectNode) IntentUtils.writeEntityType(chair.entity_type);
    if (chair.device.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.device.get()), "device");
    }
    if (chair.room.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.room.get()), "room");
    }
    if (chair.is_all_to_operate.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (chair.sub_category.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.sub_category.get()), "sub_category");
    }
    if (chair.service_entity.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.service_entity.get()), "service_entity");
    }
    if (chair.description.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.description.get()), "description");
    }
    if (chair.timing.isPresent()) {
      result.setField(IntentUtils.writeSlot((Slot) chair.timing.get()), "timing");
    }
    return result;
  }


/**
 * Declared after the constructors, but Java runs field initializers before any constructor body,
 * so every slot is EMPTY by the time read calls the setters.
 */
private Optional<Slot<String>> device = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> room = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<String>> description = (Optional<Slot<String>>) com.xiaomi.common.Optional.EMPTY;

private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) com.xiaomi.common.Optional.EMPTY;

  /**
   * Returns the same field as getEntityType.
   */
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
 * Each setter wraps its slot with Optional.of and returns this, which lets read and other callers
 * chain calls; no setter puts EMPTY back.
 */
public MassageChair setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
}

  public MassageChair setDevice(Slot<String> device) {
    this.device = com.xiaomi.common.Optional.of(device);
    return this;
}

    /**
     * Replaces the entity type given to the constructor; write uses whatever value is held when it
     * runs.
     */
    @Required
  public MassageChair setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
}

  public MassageChair setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = com.xiaomi.common.Optional.of(is_all_to_operate);
    return this;
}

  public MassageChair setRoom(Slot<String> room) {
    this.room = com.xiaomi.common.Optional.of(room);
    return this;
}

  public MassageChair setServiceEntity(Slot<String> service_entity) {
    this.service_entity = com.xiaomi.common.Optional.of(service_entity);
    return this;
}

  public MassageChair setSubCategory(Slot<String> sub_category) {
    this.sub_category = com.xiaomi.common.Optional.of(sub_category);
    return this;
}

  /**
   * timing is the only slot parsed as Miai.Datetime; read fills it from the "timing" key.
   */
  public MassageChair setTiming(Slot<Miai.Datetime> timing) {
    this.timing = com.xiaomi.common.Optional.of(timing);
    return this;
}}
