/*
 * Models a keyboard intent entity that has no slots, only a required entity type, and converts it
 * to and from JSON through IntentUtils using the fixed name "Keyboard". The nested virtual class
 * is an EntityType with its own static read and write pair that carries no data.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Keyboard<T extends EntityType> extends IntentionEntity<T, general> {
  public Keyboard() {
  }

  public Keyboard(final T entity_type) {
    this.entity_type = entity_type;
  }

  public static Keyboard read(final JsonNode node, final Optional<String> collectionId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // The JSON holds nothing beyond the entity type, so reading and writing both reduce to the
    // IntentUtils entity-type calls.
    return new Keyboard(IntentUtils.readEntityType(node, "Keyboard", collectionId));
  }

  public static JsonNode write(final Keyboard entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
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
  public Keyboard setEntityType(final T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public static class virtual implements EntityType {
    public static virtual read(final JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final virtual entity = new virtual();
      return entity;
    }

    /**
     * read ignores its node, so any fields under a virtual entity are dropped, and write always
     * produces an empty object.
     */
    public static JsonObjectNode write(final virtual entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * Left null by the no-arg constructor until setEntityType is called.
   */
  @Required
  private T entity_type;
}
