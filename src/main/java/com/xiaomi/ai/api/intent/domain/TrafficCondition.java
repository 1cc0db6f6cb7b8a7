/*
 * Models a traffic-condition intent whose slots are all optional (direct mode, origin,
 * destination, travel preference, tag, offset and relative location) plus a required entity type
 * from the nested arrivalTime, distance, route and timeCost markers. read resolves the entity type
 * from the JSON node and the caller's tag, then fills each slot whose key is present; write starts
 * from the entity type's node and adds one key per present slot, in the same fixed order. With no
 * required slot, an input lacking every slot key gives an instance with all seven slots empty.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class TrafficCondition<T extends EntityType> extends IntentionEntity<T, general> {


  /**
   * Every slot starts as the shared Optional.EMPTY and becomes present only through its setter,
   * which wraps it with Optional.of; nothing clears it again.
   */
  private Optional<Slot<String>> direct_mode = Optional.EMPTY;

  private Optional<Slot<String>> origin = Optional.EMPTY;

  private Optional<Slot<String>> destination = Optional.EMPTY;

  private Optional<Slot<String>> travel_prefer = Optional.EMPTY;

  /**
   * This "tag" slot is unrelated to the tag argument of read, which goes only to readEntityType.
   */
  private Optional<Slot<String>> tag = Optional.EMPTY;

  /**
   * The only non-string slot: read passes Integer.class for the "offset" key, while write treats
   * it like the others.
   */
  private Optional<Slot<Integer>> offset = Optional.EMPTY;

  private Optional<Slot<String>> relative_loc = Optional.EMPTY;

  /**
   * The only required field; entity() and getEntityType return it, and write begins from the node
   * built for it.
   */
  @Required
  private T entity_type;

  public TrafficCondition() {
  }

  /**
   * No constructor takes slots; they are added afterwards through the chaining setters, which
   * return the raw TrafficCondition type.
   */
  public TrafficCondition(T entity_type) {
    this.entity_type = entity_type;
  }

  public Optional<Slot<String>> getDirectMode() {
    return this.direct_mode;
  }

  public Optional<Slot<String>> getOrigin() {
    return this.origin;
  }

  public Optional<Slot<String>> getDestination() {
    return this.destination;
  }

  public Optional<Slot<String>> getTravelPrefer() {
    return this.travel_prefer;
  }

  public Optional<Slot<String>> getTag() {
    return this.tag;
  }

  public Optional<Slot<Integer>> getOffset() {
    return this.offset;
  }

  public Optional<Slot<String>> getRelativeLoc() {
    return this.relative_loc;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public TrafficCondition setDirectMode(Slot<String> direct_mode) {
    this.direct_mode = Optional.of(direct_mode);
    return this;
  }

  public TrafficCondition setOrigin(Slot<String> origin) {
    this.origin = Optional.of(origin);
    return this;
  }

  public TrafficCondition setDestination(Slot<String> destination) {
    this.destination = Optional.of(destination);
    return this;
  }

  public TrafficCondition setTravelPrefer(Slot<String> travel_prefer) {
    this.travel_prefer = Optional.of(travel_prefer);
    return this;
  }

  public TrafficCondition setTag(Slot<String> tag) {
    this.tag = Optional.of(tag);
    return this;
  }

  public TrafficCondition setOffset(Slot<Integer> offset) {
    this.offset = Optional.of(offset);
    return this;
  }

  public TrafficCondition setRelativeLoc(Slot<String> relative_loc) {
    this.relative_loc = Optional.of(relative_loc);
    return this;
  }

  @Required
  public TrafficCondition setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Marker entity type: read ignores its input and returns a new instance, and write returns an
   * empty object node; distance, route and timeCost repeat this.
   */
  public static class arrivalTime implements EntityType {
    public static arrivalTime read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new arrivalTime();
    }

    public static JsonObjectNode write(arrivalTime val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class distance implements EntityType {
    public static distance read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new distance();
    }

    public static JsonObjectNode write(distance val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class route implements EntityType {
    public static route read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new route();
    }

    public static JsonObjectNode write(route val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class timeCost implements EntityType {
    public static timeCost read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new timeCost();
    }

    public static JsonObjectNode write(timeCost val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static TrafficCondition read(
      JsonNode json_node, Optional<String> tag)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
           JsonProcessingException {
    // The entity type is resolved first, from the whole node, the literal class name and the tag,
    // because the constructor takes it.
    TrafficCondition val = new TrafficCondition(
        IntentUtils.readEntityType(json_node, "TrafficCondition", tag));
    // Each key is tested with has, so missing keys keep Optional.EMPTY; for example input with
    // only "origin" and "offset" sets those two slots and leaves five empty, and write then adds
    // just those two keys.
    if (json_node.has("direct_mode")) {
      val.setDirectMode(IntentUtils.readSlot(json_node.get("direct_mode"), String.class));
    }
    if (json_node.has("origin")) {
      val.setOrigin(IntentUtils.readSlot(json_node.get("origin"), String.class));
    }
    if (json_node.has("destination")) {
      val.setDestination(IntentUtils.readSlot(json_node.get("destination"), String.class));
    }
    if (json_node.has("travel_prefer")) {
      val.setTravelPrefer(IntentUtils.readSlot(json_node.get("travel_prefer"), String.class));
    }
    if (json_node.has("tag")) {
      val.setTag(IntentUtils.readSlot(json_node.get("tag"), String.class));
    }
    if (json_node.has("offset")) {
      val.setOffset(IntentUtils.readSlot(json_node.get("offset"), Integer.class));
    }
    if (json_node.has("relative_loc")) {
      val.setRelativeLoc(IntentUtils.readSlot(json_node.get("relative_loc"), String.class));
    }
    return val;
  }

  public static JsonNode write(TrafficCondition val)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity type's node is cast to JsonObjectNode and reused as the output, so slot keys sit
    // beside whatever writeEntityType put there.
    JsonObjectNode json_node = (JsonObjectNode) IntentUtils.writeEntityType(val.entity_type);
    if (val.direct_mode.isPresent()) {
      // The (Slot) cast is needed because val is a raw TrafficCondition, so get() returns Object;
      // set takes the value first and the key second.
      json_node.set(IntentUtils.writeSlot((Slot) val.direct_mode.get()), "direct_mode");
    }
    if (val.origin.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.origin.get()), "origin");
    }
    if (val.destination.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.destination.get()), "destination");
    }
    if (val.travel_prefer.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.travel_prefer.get()), "travel_prefer");
    }
    if (val.tag.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.tag.get()), "tag");
    }
    if (val.offset.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.offset.get()), "offset");
    }
    if (val.relative_loc.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.relative_loc.get()), "relative_loc");
    }
    return json_node;
  }
}
