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

/**
 * Doorbell intention: a required entity type plus seven optional slots. Each JSON key appears in
 * both read and write and must match exactly, including snake_case such as "is_all_to_operate".
 */
public class Doorbell<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  public Doorbell() {
  }

  public Doorbell(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Every slot is guarded, so input carrying only the entity type yields an intention with all
   * seven slots empty.
   */
  public static Doorbell read(JsonNode data, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    Doorbell intention = new Doorbell(
      IntentUtils.readEntityType(data, "Doorbell", entityType)
    );
    
    if (data.q("device")) {
      intention.setDevice(IntentUtils.readSlot(data.o("device"), String.class));
    }
    if (data.q("room")) {
      intention.setRoom(IntentUtils.readSlot(data.o("room"), String.class));
    }
    if (data.q("is_all_to_operate")) {
      // is_all_to_operate is the only Boolean slot and timing the only Miai.Datetime one; the rest
      // hold strings.
      intention.setIsAllToOperate(IntentUtils.readSlot(data.o("is_all_to_operate"), Boolean.class));
    }
    if (data.q("sub_category")) {
      intention.setSubCategory(IntentUtils.readSlot(data.o("sub_category"), String.class));
    }
    if (data.q("service_entity")) {
      intention.setServiceEntity(IntentUtils.readSlot(data.o("service_entity"), String.class));
    }
    if (data.q("description")) {
      intention.setDescription(IntentUtils.readSlot(data.o("description"), String.class));
    }
    if (data.q("timing")) {
      intention.setTiming(IntentUtils.readSlot(data.o("timing"), Miai.Datetime.class));
    }
    
    return intention;
  }

  /**
   * Absent slots produce no key. Present ones are emitted in a fixed order, from device to timing.
   * The cast relies on writeEntityType returning a JsonObjectNode.
   */
  public static JsonNode write(Doorbell intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode data = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
    
    if (intention.device.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.device.get()), "device");
    }
    if (intention.room.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.room.get()), "room");
    }
    if (intention.is_all_to_operate.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.is_all_to_operate.get()), "is_all_to_operate");
    }
    if (intention.sub_category.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.sub_category.get()), "sub_category");
    }
    if (intention.service_entity.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.service_entity.get()), "service_entity");
    }
    if (intention.description.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.description.get()), "description");
    }
    if (intention.timing.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.timing.get()), "timing");
    }
    
    return data;
  }

  @Override
  public T entity() {
    return entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return description;
  }

  public Optional<Slot<String>> getDevice() {
    return device;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<Boolean>> getIsAllToOperate() {
    return is_all_to_operate;
  }

  public Optional<Slot<String>> getRoom() {
    return room;
  }

  public Optional<Slot<String>> getServiceEntity() {
    return service_entity;
  }

  public Optional<Slot<String>> getSubCategory() {
    return sub_category;
  }

  public Optional<Slot<Miai.Datetime>> getTiming() {
    return timing;
  }

  public Doorbell setDevice(Slot<String> device) {
    this.device = Optional.of(device);
    return this;
  }

  public Doorbell setRoom(Slot<String> room) {
    this.room = Optional.of(room);
    return this;
  }

  public Doorbell setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
    this.is_all_to_operate = Optional.of(is_all_to_operate);
    return this;
  }

  public Doorbell setSubCategory(Slot<String> sub_category) {
    this.sub_category = Optional.of(sub_category);
    return this;
  }

  public Doorbell setServiceEntity(Slot<String> service_entity) {
    this.service_entity = Optional.of(service_entity);
    return this;
  }

  public Doorbell setDescription(Slot<String> description) {
    this.description = Optional.of(description);
    return this;
  }

  public Doorbell setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.of(timing);
    return this;
  }

  @Required
  public Doorbell setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * All seven start as Optional.EMPTY, and no setter resets a slot to empty once set.
   */
  private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  /**
   * Marker entity type with no slots: read ignores its input and write returns an empty object.
   */
  public static class battery implements com.xiaomi.ai.api.intent.EntityType {

    public static battery read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      battery entity = new battery();
      
      return entity;
    }

    public static JsonObjectNode write(battery entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

}
