/*
 * Models a tourism-guide intent: a required name slot, optional location, guideline tag and tour
 * concept slots, and a required entity type taken from the nested duration, food and season
 * markers. The static read first resolves the entity type from the JSON node and the caller's tag,
 * then copies the name and each optional key that is present. The static write goes the other way,
 * starting from the node built for the entity type and adding name plus each optional slot that
 * holds a value.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import json.JsonObjectNode;

public class TourismGuide<T extends EntityType> extends IntentionEntity<T, general> {


  /**
   * Required slot: read fills it whether or not the JSON has a "name" key, and write always emits
   * it, unlike the optional slots below.
   */
  @Required
  private Slot<String> name;

  /**
   * Optional slots start as the shared Optional.EMPTY and become present only through their
   * setters, which wrap the slot with Optional.of; no setter clears one again.
   */
  private Optional<Slot<String>> location = Optional.EMPTY;

  private Optional<Slot<String>> guideline_tag = Optional.EMPTY;

  /**
   * Holds a TourConcept rather than a plain string, so read passes TourConcept.class to readSlot
   * for this key.
   */
  private Optional<Slot<TourConcept>> tour_concept = Optional.EMPTY;

  /**
   * Both entity() and getEntityType return this value, and write builds its output node from it
   * before adding any slot.
   */
  @Required
  private T entity_type;

  public TourismGuide() {
  }

  public TourismGuide(T entity_type) {
    this.entity_type = entity_type;
  }

  public TourismGuide(T entity_type, Slot<String> name) {
    this.entity_type = entity_type;
    this.name = name;
  }

  @Required
  public Slot<String> getName() {
    return this.name;
  }

  public Optional<Slot<String>> getLocation() {
    return this.location;
  }

  public Optional<Slot<String>> getGuidelineTag() {
    return this.guideline_tag;
  }

  public Optional<Slot<TourConcept>> getTourConcept() {
    return this.tour_concept;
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
   * Setters return this as the raw TourismGuide type, so calls chain as they do in read, but the
   * chain loses the type parameter.
   */
  @Required
  public TourismGuide setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  public TourismGuide setLocation(Slot<String> location) {
    this.location = Optional.of(location);
    return this;
  }

  public TourismGuide setGuidelineTag(Slot<String> guideline_tag) {
    this.guideline_tag = Optional.of(guideline_tag);
    return this;
  }

  public TourismGuide setTourConcept(Slot<TourConcept> tour_concept) {
    this.tour_concept = Optional.of(tour_concept);
    return this;
  }

  @Required
  public TourismGuide setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Structured value for the tour_concept slot: a concept name plus its list of values, both
   * marked required; the constructor and setValues keep the list reference as given.
   */
  public static class TourConcept implements DomainType {


    @Required
    private String name;

    @Required
    private List<String> values;

    public TourConcept() {
    }

    public TourConcept(String name, List<String> values) {
      this.name = name;
      this.values = values;
    }

    @Required
    public String getName() {
      return this.name;
    }

    @Required
    public List<String> getValues() {
      return this.values;
    }

    @Required
    public TourConcept setName(String name) {
      this.name = name;
      return this;
    }

    @Required
    public TourConcept setValues(List<String> values) {
      this.values = values;
      return this;
    }
  }

  /**
   * Marker entity type with no fields: read ignores its input and returns a new instance, and
   * write returns an empty object node; food and season repeat this pattern.
   */
  public static class duration implements EntityType {
    public static duration read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new duration();
    }

    public static JsonObjectNode write(duration val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class food implements EntityType {
    public static food read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new food();
    }

    public static JsonObjectNode write(food val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class season implements EntityType {
    public static season read(JsonNode json_node) throws
        JsonProcessingException, InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      return new season();
    }

    public static JsonObjectNode write(season val)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static TourismGuide read(
      JsonNode json_node, Optional<String> tag)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
           JsonProcessingException {
    // The entity type is resolved first, from the whole node, the literal class name and the tag,
    // because the constructor takes it.
    TourismGuide val = new TourismGuide(
        IntentUtils.readEntityType(json_node, "TourismGuide", tag));
    val.setName(IntentUtils.readSlot(json_node.get("name"), String.class));
    // Optional keys are tested with has, so an absent key leaves the field at Optional.EMPTY and
    // write later omits that key.
    if (json_node.has("location")) {
      val.setLocation(IntentUtils.readSlot(json_node.get("location"), String.class));
    }
    if (json_node.has("guideline_tag")) {
      val.setGuidelineTag(IntentUtils.readSlot(json_node.get("guideline_tag"), String.class));
    }
    if (json_node.has("tour_concept")) {
      val.setTourConcept(
          IntentUtils.readSlot(json_node.get("tour_concept"), TourConcept.class));
    }
    return val;
  }

  public static JsonNode write(TourismGuide val)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity type's node is cast to JsonObjectNode and reused as the output, so slot keys sit
    // beside whatever writeEntityType put there.
    JsonObjectNode json_node = (JsonObjectNode) IntentUtils.writeEntityType(val.entity_type);
    // set takes the value first and the key second.
    json_node.set(IntentUtils.writeSlot(val.name), "name");
    if (val.location.isPresent()) {
      // The (Slot) cast is needed because val is a raw TourismGuide, so get() returns Object.
      json_node.set(IntentUtils.writeSlot((Slot) val.location.get()), "location");
    }
    if (val.guideline_tag.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.guideline_tag.get()), "guideline_tag");
    }
    if (val.tour_concept.isPresent()) {
      json_node.set(IntentUtils.writeSlot((Slot) val.tour_concept.get()), "tour_concept");
    }
    return json_node;
  }
}
