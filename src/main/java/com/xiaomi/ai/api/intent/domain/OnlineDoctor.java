/*
 * Carries an online-doctor intent with one required String slot under the key "disease_name",
 * while the entity is a fixed general rather than a stored value. read fills that slot from the
 * node through IntentUtils.readSlot. write puts the IntentUtils.writeSlot result into a fresh
 * object node under the same key, so the key name must stay matched in both methods.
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

public class OnlineDoctor<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private Slot<String> disease_name;
  
  public OnlineDoctor() {}
  
  public static OnlineDoctor read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OnlineDoctor onlineDoctor = new OnlineDoctor();
    // The key is fetched without a has check, unlike the optional keys in sibling classes, so this
    // reader expects "disease_name" to be present in the node.
    onlineDoctor.setDiseaseName(IntentUtils.readSlot(node.get("disease_name"), String.class));
    return onlineDoctor;
  }
  
  public static JsonNode write(OnlineDoctor doctor) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
    jsonObjectNode.put(IntentUtils.writeSlot(doctor.disease_name), "disease_name");
    return jsonObjectNode;
  }
  
  @Override
  public T entity() {
    return (T)new general();
  }
  
  @Required
  public Slot<String> getDiseaseName() {
    return this.disease_name;
  }
  
  @Required
  public OnlineDoctor setDiseaseName(Slot<String> slot) {
    this.disease_name = slot;
    return this;
  }
  
  public OnlineDoctor(Slot<String> slot) {
    this.disease_name = slot;
  }
}
