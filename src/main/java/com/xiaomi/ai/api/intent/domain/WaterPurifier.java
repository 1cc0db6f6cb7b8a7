/*
 * Holds a water-purifier intention: an entity type of type T plus seven optional slots, converted
 * to and from a Jackson JSON tree with the same keys, slot types and order as WaterHeater. read
 * gets the entity type from IntentUtils.readEntityType under the domain name "WaterPurifier", then
 * sets each slot whose key the node has. write starts from the object IntentUtils.writeEntityType
 * returns and adds each present slot. Slots missing from the input stay absent and are omitted on
 * output.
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

/**
 * Generic over the entity type so entity() returns the concrete nested class; the second type
 * argument is fixed to general.
 */
public class WaterPurifier<T extends EntityType> extends IntentionEntity<T, general> {
   /**
    * Every slot starts absent and becomes present only through its setter; read and write rely on
    * isPresent, not null checks.
    */
   private Optional<Slot<String>> device;
   private Optional<Slot<String>> room;
   private Optional<Slot<Boolean>> is_all_to_operate;
   private Optional<Slot<String>> sub_category;
   private Optional<Slot<String>> service_entity;
   private Optional<Slot<String>> description;
   private Optional<Slot<Miai.Datetime>> timing;
   @Required
   private T entity_type;

   public WaterPurifier() {
      this.device = Optional.EMPTY;
      this.room = Optional.EMPTY;
      this.is_all_to_operate = Optional.EMPTY;
      this.sub_category = Optional.EMPTY;
      this.service_entity = Optional.EMPTY;
      this.description = Optional.EMPTY;
      this.timing = Optional.EMPTY;
   }

   /**
    * The entity type is read before any slot. A node with none of the seven slot keys yields an
    * intention with only its entity type set.
    */
   public static WaterPurifier read(JsonNode node, Optional<String> intentionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
      WaterPurifier intention = new WaterPurifier<>(IntentUtils.readEntityType(node, "WaterPurifier", intentionName));
      if (node.has("device")) {
         intention.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
      }

      if (node.has("room")) {
         intention.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
      }

      if (node.has("is_all_to_operate")) {
         // The payload class passed to readSlot must match the setter's type: Boolean here,
         // Miai.Datetime for timing, String for the rest.
         intention.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
      }

      if (node.has("sub_category")) {
         intention.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
      }

      if (node.has("service_entity")) {
         intention.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
      }

      if (node.has("description")) {
         intention.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
      }

      if (node.has("timing")) {
         intention.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
      }

      return intention;
   }

   public static JsonNode write(WaterPurifier value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The cast fails with ClassCastException unless writeEntityType returns a JsonObjectNode;
      // slots are merged into that same object.
      JsonObjectNode json = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
      if (value.device.isPresent()) {
         // JsonObjectNode.put takes the value first and the key second.
         json.put(IntentUtils.writeSlot((Slot)value.device.get()), "device");
      }

      if (value.room.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.room.get()), "room");
      }

      if (value.is_all_to_operate.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.is_all_to_operate.get()), "is_all_to_operate");
      }

      if (value.sub_category.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.sub_category.get()), "sub_category");
      }

      if (value.service_entity.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.service_entity.get()), "service_entity");
      }

      if (value.description.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.description.get()), "description");
      }

      if (value.timing.isPresent()) {
         json.put(IntentUtils.writeSlot((Slot)value.timing.get()), "timing");
      }

      return json;
   }

   @Override
   public T entity() {
      return this.entity_type;
   }

   public Optional<Slot<String>> getDescription() {
      return this.description;
   }

   public Optional<Slot<String>> getDevice() {
      return this.device;
   }

   public @Required T getEntityType() {
      return this.entity_type;
   }

   public Optional<Slot<Boolean>> getIsAllToOperate() {
      return this.is_all_to_operate;
   }

   public Optional<Slot<String>> getRoom() {
      return this.room;
   }

   public Optional<Slot<String>> getServiceEntity() {
      return this.service_entity;
   }

   public Optional<Slot<String>> getSubCategory() {
      return this.sub_category;
   }

   public Optional<Slot<Miai.Datetime>> getTiming() {
      return this.timing;
   }

   /**
    * Setters mark the slot present and return this for chaining; no method clears a slot back to
    * absent.
    */
   public WaterPurifier setDescription(Slot<String> slot) {
      this.description = Optional.of(slot);
      return this;
   }

   public WaterPurifier setDevice(Slot<String> slot) {
      this.device = Optional.of(slot);
      return this;
   }

   /**
    * Replaces the entity type in place without touching any slot.
    */
   public @Required WaterPurifier setEntityType(T entity) {
      this.entity_type = entity;
      return this;
   }

   public WaterPurifier setIsAllToOperate(Slot<Boolean> slot) {
      this.is_all_to_operate = Optional.of(slot);
      return this;
   }

   public WaterPurifier setRoom(Slot<String> slot) {
      this.room = Optional.of(slot);
      return this;
   }

   public WaterPurifier setServiceEntity(Slot<String> slot) {
      this.service_entity = Optional.of(slot);
      return this;
   }

   public WaterPurifier setSubCategory(Slot<String> slot) {
      this.sub_category = Optional.of(slot);
      return this;
   }

   public WaterPurifier setTiming(Slot<Miai.Datetime> slot) {
      this.timing = Optional.of(slot);
      return this;
   }

   /**
    * The constructor read uses; slots start absent exactly as in the no-argument constructor.
    */
   public WaterPurifier(T entity) {
      this.device = Optional.EMPTY;
      this.room = Optional.EMPTY;
      this.is_all_to_operate = Optional.EMPTY;
      this.sub_category = Optional.EMPTY;
      this.service_entity = Optional.EMPTY;
      this.description = Optional.EMPTY;
      this.timing = Optional.EMPTY;
      this.entity_type = entity;
   }

   /**
    * Carries no data: read ignores the node and write returns a new empty object, so only the
    * class itself tells it apart.
    */
   public static class tdsIn implements EntityType {
      public static tdsIn read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return new tdsIn();
      }

      public static JsonObjectNode write(tdsIn value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return IntentUtils.objectMapper.createObjectNode();
      }
   }

   /**
    * Same empty shape as tdsIn; the choice between the two is the only information either gives.
    */
   public static class tdsOut implements EntityType {
      public static tdsOut read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return new tdsOut();
      }

      public static JsonObjectNode write(tdsOut value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return IntentUtils.objectMapper.createObjectNode();
      }
   }
}
