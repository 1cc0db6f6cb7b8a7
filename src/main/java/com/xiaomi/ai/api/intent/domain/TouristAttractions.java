/*
 * Models a tourist-attractions intent with a required name slot, an optional location slot holding
 * a Miai.Location, and a required entity type drawn from the nested area, businessHour,
 * introduction, site and ticket types. The static read resolves the entity type from the JSON node
 * and tag, then copies name and, when present, location; the static write starts from the entity
 * type's own node and adds those keys. Of the nested types only ticket carries data, an optional
 * name slot that it reads and writes itself.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class TouristAttractions<T extends EntityType> extends IntentionEntity<T, general> {


  /**
   * Required: read fills it even when the JSON lacks a "name" key, and write always emits it.
   */
  @Required
  private Slot<String> name;

  /**
   * Typed as Miai.Location, so read passes Miai.Location.class to readSlot; it starts empty and
   * becomes present only via setLocation.
   */
  private Optional<Slot<Miai.Location>> location = (Optional<Slot<Miai.Location>>) Optional.EMPTY;

  /**
   * Both entity() and getEntityType return this value, and write builds its output node from it.
   */
  @Required
  private T entity_type;

  public TouristAttractions() {
  }

  public TouristAttractions(T entity_type) {
    this.entity_type = entity_type;
  }

  public TouristAttractions(T entity_type, Slot<String> name) {
    this.entity_type = entity_type;
    this.name = name;
  }

  @Required
  public Slot<String> getName() {
    return this.name;
  }

  public Optional<Slot<Miai.Location>> getLocation() {
    return this.location;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  /**
   * Setters return this as the raw TouristAttractions type, which lets read chain them but drops
   * the type parameter.
   */
  @Required
  public TouristAttractions setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  public TouristAttractions setLocation(Slot<Miai.Location> location) {
    this.location = Optional.of(location);
    return this;
  }

  @Required
  public TouristAttractions setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Marker entity type: read ignores its input and returns a new instance, and write returns an
   * empty object node; businessHour, introduction and site repeat this.
   */
  public static class area implements EntityType {
    public static area read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new area();
    }

    public static JsonObjectNode write(area val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class businessHour implements EntityType {
    public static businessHour read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new businessHour();
    }

    public static JsonObjectNode write(businessHour val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class introduction implements EntityType {
    public static introduction read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new introduction();
    }

    public static JsonObjectNode write(introduction val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class site implements EntityType {
    public static site read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new site();
    }

    public static JsonObjectNode write(site val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * The only entity type here with data: an optional name slot, read and written by its own static
   * read and write.
   */
  public static class ticket implements EntityType {

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public Optional<Slot<String>> getName() {
      return this.name;
    }

    public ticket setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }

    public static ticket read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      // "name" is read only if present, so an empty input object yields a ticket whose name stays
      // Optional.EMPTY and whose write returns an empty node.
      ticket val = new ticket();
      if (json_node.has("name")) {
        val.setName(IntentUtils.readSlot(json_node.get("name"), String.class));
      }
      return val;
    }

    public static JsonObjectNode write(ticket val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode json_node = IntentUtils.objectMapper.createObjectNode();
      if (val.name.isPresent()) {
        // val is a typed ticket here, so get() already returns a Slot; the outer write uses a raw
        // TouristAttractions and must cast.
        json_node.set(IntentUtils.writeSlot(val.name.get()), "name");
      }
      return json_node;
    }
  }

  public static TouristAttractions read(
      JsonNode json_node, Optional<String> tag)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
           JsonProcessingException {
    // The entity type is resolved first, from the whole node, the literal class name and the tag,
    // because the constructor takes it.
    TouristAttractions val = new TouristAttractions(
        IntentUtils.readEntityType(json_node, "TouristAttractions", tag));
    val.setName(IntentUtils.readSlot(json_node.get("name"), String.class));
    if (json_node.has("location")) {
      val.setLocation(IntentUtils.readSlot(json_node.get("location"), Miai.Location.class));
    }
    return val;
  }

  public static JsonNode write(TouristAttractions val)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity type's node is cast to JsonObjectNode and reused as the output; set takes the
    // value first and the key second.
    JsonObjectNode json_node = (JsonObjectNode) IntentUtils.writeEntityType(val.entity_type);
    json_node.set(IntentUtils.writeSlot(val.name), "name");
    if (val.location.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.location.get()), "location");
    }
    return json_node;
  }
}
