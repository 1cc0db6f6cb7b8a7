/*
 * Maps a QQUser intent, which carries one required string slot, "name", and no stored entity-type
 * object. read builds an instance with the no-argument constructor and fills name from the node.
 * write emits an object holding only that key.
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

public class QQUser<T extends EntityType> extends IntentionEntity<T, general> {
  
  @Required
  private Slot<String> name;
  
  public QQUser() {}
  
  public static com.xiaomi.ai.api.intent.domain.QQUser read(
      JsonNode node, Optional<String> entityType) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    com.xiaomi.ai.api.intent.domain.QQUser user = new com.xiaomi.ai.api.intent.domain.QQUser<>();
    // Only the "name" key is read. When it is missing, Jackson's node.get returns null and
    // readSlot receives that.
    user.setName(IntentUtils.readSlot(node.get("name"), String.class));
    return user;
  }
  
  public static JsonNode write(com.xiaomi.ai.api.intent.domain.QQUser user) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
    // Always emits "name", passing user.name to writeSlot even when it was never set.
    node.set(IntentUtils.writeSlot(user.name), "name");
    return node;
  }
  
  @Override
  public T entity() {
    // Builds a new general object on each call and casts it to T. The cast is unchecked because of
    // erasure.
    return (T)new general();
  }
  
  @Required
  public Slot<String> getName() {
    return name;
  }
  
  @Required
  public QQUser setName(Slot<String> name) {
    this.name = name;
    return this;
  }
  
  public QQUser(Slot<String> name) {
    this.name = name;
  }
}
