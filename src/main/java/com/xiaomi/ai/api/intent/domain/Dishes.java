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

/**
 * Dishes intention: a required entity type and name, plus an optional tag_type slot. read and
 * write each repeat the JSON keys as string literals, so renaming a slot means changing both.
 */
public class Dishes<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  @Required
  private Slot<String> name;

  public Dishes() {
  }

  public Dishes(T entity_type) {
    this.entity_type = entity_type;
  }

  public Dishes(T entity_type, Slot<String> name) {
    this.entity_type = entity_type;
    this.name = name;
  }

  /**
   * The entity type comes from IntentUtils.readEntityType with "Dishes" as the domain name, before
   * any slot is read.
   */
  public static Dishes read(JsonNode data, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Dishes intention = new Dishes(
      IntentUtils.readEntityType(data, "Dishes", entityType)
    );
    
    // name is required, so it is read with no data.q guard, unlike tag_type below.
    intention.setName(IntentUtils.readSlot(data.o("name"), String.class));
    if (data.q("tag_type")) {
      intention.setTagType(IntentUtils.readSlot(data.o("tag_type"), String.class));
    }
    
    return intention;
  }

  /**
   * The cast relies on writeEntityType returning a JsonObjectNode; any other node type throws
   * ClassCastException here.
   */
  public static JsonNode write(Dishes intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode data = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
    
    // name is written unconditionally, matching its unguarded read.
    data.A(IntentUtils.writeSlot(intention.name), "name");
    // An unset tag_type is still Optional.EMPTY, so no "tag_type" key is emitted at all.
    if (intention.tag_type.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.tag_type.get()), "tag_type");
    }
    
    return data;
  }

  /**
   * entity() and getEntityType() return the same field; keep them in step if either changes.
   */
  @Override
  public T entity() {
    return entity_type;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  @Required
  public Slot<String> getName() {
    return name;
  }

  public Optional<Slot<String>> getTagType() {
    return tag_type;
  }

  /**
   * No setter returns tag_type to empty, so once set it stays present and is always written.
   */
  public Dishes setTagType(Slot<String> tag_type) {
    this.tag_type = Optional.of(tag_type);
    return this;
  }

  @Required
  public Dishes setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @Required
  public Dishes setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  /**
   * Declared after the methods, but field initializers run before any constructor body, so every
   * constructor starts with Optional.EMPTY and write can call isPresent() without a null check.
   */
  private Optional<Slot<String>> tag_type = (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * Marker entity type with no slots: read ignores its input and write always returns an empty
   * object. The other nested types in this class have the same shape.
   */
  public static class cookSkill implements com.xiaomi.ai.api.intent.EntityType {

    public static cookSkill read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      cookSkill entity = new cookSkill();
      
      return entity;
    }

    public static JsonObjectNode write(cookSkill entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class cookTime implements com.xiaomi.ai.api.intent.EntityType {

    public static cookTime read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      cookTime entity = new cookTime();
      
      return entity;
    }

    public static JsonObjectNode write(cookTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class effect implements com.xiaomi.ai.api.intent.EntityType {

    public static effect read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      effect entity = new effect();
      
      return entity;
    }

    public static JsonObjectNode write(effect entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class forbidden implements com.xiaomi.ai.api.intent.EntityType {

    public static forbidden read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      forbidden entity = new forbidden();
      
      return entity;
    }

    public static JsonObjectNode write(forbidden entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class ingredient implements com.xiaomi.ai.api.intent.EntityType {

    public static ingredient read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      ingredient entity = new ingredient();
      
      return entity;
    }

    public static JsonObjectNode write(ingredient entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class practice implements com.xiaomi.ai.api.intent.EntityType {

    public static practice read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      practice entity = new practice();
      
      return entity;
    }

    public static JsonObjectNode write(practice entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class prepareTime implements com.xiaomi.ai.api.intent.EntityType {

    public static prepareTime read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      prepareTime entity = new prepareTime();
      
      return entity;
    }

    public static JsonObjectNode write(prepareTime entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class style implements com.xiaomi.ai.api.intent.EntityType {

    public static style read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      style entity = new style();
      
      return entity;
    }

    public static JsonObjectNode write(style entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class tag implements com.xiaomi.ai.api.intent.EntityType {

    public static tag read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      tag entity = new tag();
      
      return entity;
    }

    public static JsonObjectNode write(tag entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

}
