/*
 * Maps a HealthySport intent entity to and from a JSON node. read builds the entity from the
 * entity type that IntentUtils.readEntityType returns, then adds a mandatory name slot. write does
 * the reverse: it starts from IntentUtils.writeEntityType's output and adds the name. The nested
 * momInfant type follows the same read/write pattern for its single status slot. Both fields are
 * plain references set by constructors or chained setters, so an instance built with the
 * no-argument constructor holds nulls until they are set.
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

public class HealthySport<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  @Required
  private Slot<String> name;

  public HealthySport() {
  }

  public HealthySport(T entityType) {
    entity_type = entityType;
  }

  public HealthySport(T entityType, Slot<String> name) {
    entity_type = entityType;
    this.name = name;
  }

  public static HealthySport read(JsonNode data, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    HealthySport entity = new HealthySport(IntentUtils.readEntityType(data, "HealthySport", version));
    // name is read without a has check, so a missing key makes data.get return null, and that null
    // goes straight to readSlot.
    entity.setName(IntentUtils.readSlot(data.get("name"), String.class));
    return entity;
  }

  public static JsonNode write(HealthySport entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast assumes writeEntityType returns a JsonObjectNode; any other node type fails here
    // with ClassCastException before name is added.
    JsonObjectNode data = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
    // This JsonObjectNode's set takes the value first and the key second.
    data.set(IntentUtils.writeSlot(entity.name), "name");
    return data;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public Slot<String> getName() {
    return this.name;
  }

  @Required
  public HealthySport setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  @Required
  public HealthySport setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  public static class momInfant implements EntityType {
    @Required
    private Slot<String> status;

    public momInfant() {
    }

    public momInfant(Slot<String> status) {
      this.status = status;
    }

    public static momInfant read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      momInfant entity = new momInfant();
      // As with name in the outer class, status is read unconditionally from the status key.
      entity.setStatus(IntentUtils.readSlot(data.get("status"), String.class));
      return entity;
    }

    public static JsonObjectNode write(momInfant entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      data.set(IntentUtils.writeSlot(entity.status), "status");
      return data;
    }

    @Required
    public Slot<String> getStatus() {
      return this.status;
    }

    @Required
    public momInfant setStatus(Slot<String> status) {
      this.status = status;
      return this;
    }
  }
}
