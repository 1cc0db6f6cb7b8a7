/*
 * Models a warning-center intent whose one required payload is an entity type, with static read
 * and write methods converting between it and JSON through IntentUtils. The nested setting entity
 * carries an optional slot of WarningOpt, filled only when the JSON node has an "opt" field and
 * emitted only when present. WarningOpt maps JSON strings to constants through its name field.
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

public class WarningCenter<T extends EntityType>
    extends IntentionEntity<T, general> {

  @Required
  private T entity_type;


  public WarningCenter() {}

  public static WarningCenter read(
      JsonNode node,
      Optional<String> params)
      throws InvocationTargetException, NoSuchMethodException,
          IllegalAccessException, JsonProcessingException {
    // Entity-type selection is delegated to IntentUtils.readEntityType with the literal
    // "WarningCenter" and the optional params, and the result is wrapped in a new instance.
    return new WarningCenter<>(
        IntentUtils.readEntityType(node, "WarningCenter",
            params));
  }

  public static JsonNode
  write(WarningCenter params)
      throws InvocationTargetException, NoSuchMethodException,
             IllegalAccessException {
    // The result of writeEntityType is cast to JsonObjectNode, so a non-object node would raise
    // ClassCastException here.
    return (JsonObjectNode) IntentUtils.writeEntityType(params.entity_type);
  }

  @Override
  public T entity() {
    return entity_type;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  @Required
  public WarningCenter setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public WarningCenter(T entity_type) {
    this.entity_type = entity_type;
  }

  public static class setting implements EntityType {

    /**
     * Starting from the shared empty Optional means an unread or unset opt is empty rather than
     * null.
     */
    private Optional<Slot<WarningOpt>> opt = (Optional<Slot<WarningOpt>>) Optional.EMPTY;

    public static setting read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException,
               NoSuchMethodException, IllegalAccessException {
      setting instance = new setting();

      // When "opt" is absent the field stays empty and write skips it, so absence survives a
      // read-write round trip.
      if (node.has("opt")) {
        instance.setOpt(IntentUtils.readSlot(node.get("opt"),
                    WarningOpt.class));
      }
      return instance;
    }

    public static JsonObjectNode write(setting instance)
        throws InvocationTargetException, NoSuchMethodException,
               IllegalAccessException {
      JsonObjectNode objectNode =
          IntentUtils.objectMapper.createObjectNode();

      if (instance.opt.isPresent()) {
        objectNode.set(
            IntentUtils.writeSlot(
                instance.opt.get()),
            "opt");
      }
      return objectNode;
    }

    public Optional<Slot<WarningOpt>> getOpt() {
      return opt;
    }

    public setting setOpt(Slot<WarningOpt> opt) {
      // Each call replaces any earlier slot with a new Optional.
      this.opt = Optional.of(opt);
      return this;
    }
  }

  public static enum WarningOpt {

    /**
     * Jackson uses Earthquake for unknown values only when its read-unknown-as-default feature is
     * on; find itself returns null for unknown names.
     */
    @JsonEnumDefaultValue Earthquake(1, "earthquake"),
    SmartFurniturre(2, "smartFurniturre");

    private int id;
    private String name;

    private WarningOpt(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear, case-sensitive match on the stored name, not the constant name:
     * find("smartFurniturre") gives SmartFurniturre, while find("Earthquake") and find(null) give
     * null.
     */
    public static WarningOpt find(String name) {
      for (WarningOpt e : values()) {
        if (e.name.equals(name)) {
          return e;
        }
      }
      return null;
    }

    public static WarningOpt read(String s) {
      return find(s);
    }

    /**
     * Returning the name field makes write(read(s)) equal s for every known name; a null value
     * throws NullPointerException.
     */
    public static String write(WarningOpt value) { return value.getName(); }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }
}
