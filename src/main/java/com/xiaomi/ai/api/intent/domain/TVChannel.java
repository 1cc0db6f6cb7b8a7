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

/**
 * A channel can be given by number, by name, or both. Each slot is optional and independent, and
 * neither is required.
 */
public class TVChannel<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * number is read as Integer and name as String. The keys "number" and "name" must match those in
   * write, or a round trip loses the value.
   */
  public static TVChannel read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {

    final TVChannel tvChannel = new TVChannel();
    if (node.q("number")) {
      tvChannel.setNumber(IntentUtils.readSlot(node.o("number"),
          Integer.class));
    }
    if (node.q("name")) {
      tvChannel.setName(IntentUtils.readSlot(node.o("name"),
          String.class));
    }
    return tvChannel;
  }

  public static JsonNode write(TVChannel tvChannel)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();

    // Only present slots are written, so an instance with neither slot yields an empty object.
    if (tvChannel.number.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot((Slot) tvChannel.number.get()), "number");
    }
    if (tvChannel.name.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot((Slot) tvChannel.name.get()), "name");
    }

    return entityTypeNode;
  }

  @Override
  public T entity() {
    return (T) new general();
  }

  private Optional<Slot<Integer>> number = (Optional<Slot<Integer>>) Optional.EMPTY;

  private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

  public Optional<Slot<String>> getName() {
    return name;
  }


  public TVChannel setName(Slot<String> name) {
    this.name = Optional.of(name);
    return this;
  }

  public Optional<Slot<Integer>> getNumber() {
    return number;
  }


  public TVChannel setNumber(Slot<Integer> number) {
    this.number = Optional.of(number);
    return this;
  }
}
