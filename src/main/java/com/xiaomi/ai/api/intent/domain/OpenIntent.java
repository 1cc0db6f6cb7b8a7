/*
 * Holds an open-intent request with one optional String slot, keyword, and a fixed general entity.
 * The slot starts as Optional.EMPTY and becomes present only through setKeyword. read calls
 * setKeyword only when the node has "keyword", and write emits the key only when it is present, so
 * a node without the key comes back as an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class OpenIntent<T extends EntityType> extends IntentionEntity<T, general> {
  private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
  
  public OpenIntent() {}
  
  public static OpenIntent read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OpenIntent openIntent = new OpenIntent();
    if (node.has("keyword"))
      openIntent.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class)); 
    return openIntent;
  }
  
  public static JsonNode write(OpenIntent intent) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
    if (intent.keyword.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) intent.keyword.get()), "keyword"); 
    return jsonObjectNode;
  }
  
  @Override
  public T entity() {
    // No entity type is stored, so a new general is returned on every call.
    return (T)new general();
  }
  
  public Optional<Slot<String>> getKeyword() {
    return this.keyword;
  }
  
  public OpenIntent setKeyword(Slot<String> slot) {
    // Wraps the given slot and returns this; no method in this class sets the field back to empty.
    this.keyword = Optional.of(slot);
    return this;
  }
}
