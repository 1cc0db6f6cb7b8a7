/*
 * Models a vehicle air-cleaner intent that holds only its entity type T, with no slots on the
 * outer object. read resolves T through IntentUtils.readEntityType under the name
 * "VehicleAirCleaner". write returns the node from IntentUtils.writeEntityType with nothing added,
 * so all data lives in the entity type. The nested mode entity carries two required slots, a mode
 * name and a position, and AirCleanerMode supplies the constants for the name.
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

public class VehicleAirCleaner<T extends EntityType> extends IntentionEntity<T, general> {

  @Required
  private T entity_type;

  @Override
  public T entity() {
    return entity_type;
  }

  /**
   * Leaves entity_type null until setEntityType is called; read uses the one-argument constructor
   * instead.
   */
  public VehicleAirCleaner() {}

  @Required
  public T getEntityType() {
    return entity_type;
  }

  @Required
  public VehicleAirCleaner setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public VehicleAirCleaner(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Nothing beyond the entity type is read, so any other keys in the node are ignored at this
   * level.
   */
  public static VehicleAirCleaner read(JsonNode node, Optional<String> customContent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    VehicleAirCleaner object = new VehicleAirCleaner(IntentUtils.readEntityType(node, "VehicleAirCleaner", customContent));
    return object;
  }

  public static JsonNode write(VehicleAirCleaner value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // No slots follow the cast, so the node is returned exactly as writeEntityType built it.
    final JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
    return node;
  }

  public enum AirCleanerMode {
    
    @JsonEnumDefaultValue
    UNKNOWN(-1, "UNKNOWN"), AUTO(0, "AUTO"), OPERATION(1, "OPERATION"), MUTE(2, "MUTE");

    private int id;

    private String name;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    AirCleanerMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Case-sensitive match on the stored name that returns null when nothing matches, e.g.
     * find("MUTE") gives MUTE but find("Mute") gives null.
     */
    public static VehicleAirCleaner.AirCleanerMode find(String name) {
      for (final VehicleAirCleaner.AirCleanerMode value : VehicleAirCleaner.AirCleanerMode.values()) {
        if (value.name.equals(name)) return value;
      }
      return null;
    }

    /**
     * An alias of find, so an unknown name yields null rather than UNKNOWN.
     */
    public static VehicleAirCleaner.AirCleanerMode read(String name) {
      return VehicleAirCleaner.AirCleanerMode.find(name);
    }

    public static String write(VehicleAirCleaner.AirCleanerMode value) {
      return value.getName();
    }
  }

  /**
   * Both slots are required and are read without has checks, name first and then position. write
   * emits them under the same keys, "name" and "position", with no presence test.
   */
  public static class mode implements EntityType {

    @Required
    private Slot<VehicleAirCleaner.AirCleanerMode> name;

    @Required
    private Slot<VehiclePosition> position;

    @Required
    public Slot<VehicleAirCleaner.AirCleanerMode> getName() {
      return name;
    }

    @Required
    public Slot<VehiclePosition> getPosition() {
      return position;
    }

    @Required
    public mode setName(Slot<VehicleAirCleaner.AirCleanerMode> name) {
      this.name = name;
      return this;
    }

    @Required
    public mode setPosition(Slot<VehiclePosition> position) {
      this.position = position;
      return this;
    }

    /**
     * Sets both required slots at once. The no-argument constructor below leaves both null, and
     * read then fills them through the setters.
     */
    public mode(Slot<VehicleAirCleaner.AirCleanerMode> name, Slot<VehiclePosition> position) {
      this.name = name;
      this.position = position;
    }

    public mode() {}

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode object = new mode();
      object.setName(IntentUtils.readSlot(node.get("name"), VehicleAirCleaner.AirCleanerMode.class));
      object.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
      return object;
    }

    /**
     * The parameter value is the entity. Its name and position slots are passed straight to
     * writeSlot, and put takes the node first and the key second.
     */
    public static JsonObjectNode write(mode value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(value.name), "name");
      node.put(IntentUtils.writeSlot(value.position), "position");
      return node;
    }
  }
}
