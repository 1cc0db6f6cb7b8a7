/*
 * Models a vehicle air-conditioning intent whose entity type T is one of the nested command
 * classes, with one optional position slot on the outer object. read resolves T through
 * IntentUtils.readEntityType under the name "VehicleAC", then reads position only if its key is
 * present. write starts from the entity-type node and adds position when it is set. The
 * temperature, fanLevel and mode entities each carry one required slot, which their read and write
 * handle without a presence check, and AirConditioningMode supplies the values for mode.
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

public class VehicleAC<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Initialized at the declaration rather than in the constructors, so both constructors start
   * with an empty position, which the isPresent check in write relies on.
   */
  private Optional<Slot<VehiclePosition>> position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;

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
  public VehicleAC() {}

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<VehiclePosition>> getPosition() {
    return position;
  }

  @Required
  public VehicleAC setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public VehicleAC setPosition(Slot<VehiclePosition> position) {
    this.position = Optional.of(position);
    return this;
  }

  public VehicleAC(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * position is the only optional key. A node without it yields an instance whose getPosition() is
   * empty.
   */
  public static VehicleAC read(JsonNode node, Optional<String> customContent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    VehicleAC object = new VehicleAC(IntentUtils.readEntityType(node, "VehicleAC", customContent));
    if (node.has("position")) {
      object.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
    }
    return object;
  }

  /**
   * put takes the slot node first and the key second. The raw Slot cast drops the VehiclePosition
   * type argument before writeSlot is called.
   */
  public static JsonNode write(VehicleAC value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
    if (value.position.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot)value.position.get()), "position");
    }
    return node;
  }

  /**
   * The required Double slot under "value" is a plain Slot field rather than an Optional, so it
   * stays null after the no-argument constructor until setValue runs.
   */
  public static class temperature implements EntityType {

    @Required
    private Slot<Double> value;

    @Required
    public Slot<Double> getValue() {
      return value;
    }

    @Required
    public temperature setValue(Slot<Double> value) {
      this.value = value;
      return this;
    }

    public temperature(Slot<Double> value) {
      this.value = value;
    }

    public temperature() {}

    /**
     * Reads "value" without a has check. For a missing key, Jackson's node.get returns null, and
     * that null is what reaches readSlot.
     */
    public static temperature read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      temperature object = new temperature();
      object.setValue(IntentUtils.readSlot(node.get("value"), Double.class));
      return object;
    }

    /**
     * Writes the slot unconditionally because it is required. Here the parameter named value is
     * the entity, and value.value is its slot.
     */
    public static JsonObjectNode write(temperature value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(value.value), "value");
      return node;
    }
  }

  /**
   * Carries no slots: read ignores the node, and write returns an empty object node.
   */
  public static class cold implements EntityType {

    public static cold read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      cold object = new cold();
      return object;
    }

    public static JsonObjectNode write(cold value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }

    public cold() {}
  }

  /**
   * Same shape as temperature, but the required slot holds an Integer and is read and written
   * under "value".
   */
  public static class fanLevel implements EntityType {

    @Required
    private Slot<Integer> value;

    @Required
    public Slot<Integer> getValue() {
      return value;
    }

    @Required
    public fanLevel setValue(Slot<Integer> value) {
      this.value = value;
      return this;
    }

    public fanLevel(Slot<Integer> value) {
      this.value = value;
    }

    public fanLevel() {}

    public static fanLevel read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      fanLevel object = new fanLevel();
      object.setValue(IntentUtils.readSlot(node.get("value"), Integer.class));
      return object;
    }

    public static JsonObjectNode write(fanLevel value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(value.value), "value");
      return node;
    }
  }

  /**
   * The required slot is keyed "name", not "value", in both read and write, and it holds an
   * AirConditioningMode.
   */
  public static class mode implements EntityType {

    @Required
    private Slot<VehicleAC.AirConditioningMode> name;

    @Required
    public Slot<VehicleAC.AirConditioningMode> getName() {
      return name;
    }

    @Required
    public mode setName(Slot<VehicleAC.AirConditioningMode> name) {
      this.name = name;
      return this;
    }

    public mode(Slot<VehicleAC.AirConditioningMode> name) {
      this.name = name;
    }

    public mode() {}

    public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode object = new mode();
      object.setName(IntentUtils.readSlot(node.get("name"), VehicleAC.AirConditioningMode.class));
      return object;
    }

    public static JsonObjectNode write(mode value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(value.name), "name");
      return node;
    }
  }

  public enum AirConditioningMode {
    
    @JsonEnumDefaultValue
    UNKNOWN(-1, "UNKNOWN"), REFRIGERATION(0, "REFRIGERATION"), HEATING(1, "HEATING"), INNER_RECIRCULATION(2, "INNER_RECIRCULATION"), OUTER_RECIRCULATION(3, "OUTER_RECIRCULATION"), AUTOMATIC_RECIRCULATION(4, "AUTOMATIC_RECIRCULATION"), BLOW_FACE(5, "BLOW_FACE"), BLOW_FOOT(6, "BLOW_FOOT"), DEFROST(7, "DEFROST"), AUTO(8, "AUTO"), COMFORTABLE(9, "COMFORTABLE"), VENTILATION(10, "VENTILATION"), ENERGY_SAVING(11, "ENERGY_SAVING"), BLOW_WINDOW(12, "BLOW_WINDOW");

    private int id;

    private String name;

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    AirConditioningMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Case-sensitive linear search by name: find("HEATING") returns HEATING, while find("heating")
     * returns null rather than UNKNOWN.
     */
    public static VehicleAC.AirConditioningMode find(String name) {
      for (final VehicleAC.AirConditioningMode value : VehicleAC.AirConditioningMode.values()) {
        if (value.name.equals(name)) return value;
      }
      return null;
    }

    /**
     * An alias of find, so unrecognized names give null, not the UNKNOWN constant.
     */
    public static VehicleAC.AirConditioningMode read(String name) {
      return VehicleAC.AirConditioningMode.find(name);
    }

    public static String write(VehicleAC.AirConditioningMode value) {
      return value.getName();
    }
  }
}
