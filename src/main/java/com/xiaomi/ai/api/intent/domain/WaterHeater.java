/*
 * Holds a water-heater intention: an entity type of type T plus seven optional slots, and converts
 * it to and from a Jackson JSON tree. read builds the instance around the entity type that
 * IntentUtils.readEntityType returns for the node, then fills each slot whose key is present.
 * write starts from the object IntentUtils.writeEntityType produces and adds each present slot
 * under the same key. Because read skips missing keys and write skips absent slots, a slot key
 * missing from the input is also missing from the output. The nested classes are entity types for
 * this domain, each with its own static read and write.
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
 * Generic over the entity type so that entity() returns the concrete nested class; the second type
 * argument is fixed to general.
 */
public class WaterHeater<T extends EntityType> extends IntentionEntity<T, general> {
   /**
    * Each slot starts absent (Optional.EMPTY) and becomes present only through its setter; read
    * and write test isPresent, not null.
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

   public WaterHeater() {
      this.device = Optional.EMPTY;
      this.room = Optional.EMPTY;
      this.is_all_to_operate = Optional.EMPTY;
      this.sub_category = Optional.EMPTY;
      this.service_entity = Optional.EMPTY;
      this.description = Optional.EMPTY;
      this.timing = Optional.EMPTY;
   }

   /**
    * The entity type is read first, passing the literal domain name "WaterHeater" and the caller's
    * intention name, before any slot is read. Keys are checked with has, so a node whose only slot
    * key is "room" sets only room and leaves the other six slots absent. Reflection and JSON
    * exceptions from IntentUtils propagate unchanged.
    */
   public static WaterHeater read(JsonNode node, Optional<String> intentionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
      WaterHeater intention = new WaterHeater<>(IntentUtils.readEntityType(node, "WaterHeater", intentionName));
      if (node.has("device")) {
         // Each readSlot call names the slot's payload class, which must match the setter's type
         // parameter: String here, Boolean for is_all_to_operate, Miai.Datetime for timing.
         intention.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
      }

      if (node.has("room")) {
         intention.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
      }

      if (node.has("is_all_to_operate")) {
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

   public static JsonNode write(WaterHeater value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The cast requires writeEntityType to return a JsonObjectNode, or a ClassCastException is
      // thrown. Slots are added to this same object, so they sit beside whatever fields the entity
      // type wrote.
      JsonObjectNode json = (JsonObjectNode)IntentUtils.writeEntityType(value.entity_type);
      if (value.device.isPresent()) {
         // JsonObjectNode.put takes the value first and the key second; keep that order when
         // adding slots. The raw Slot cast drops the payload type before writeSlot.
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
    * Each setter wraps the slot as present and returns this so calls can be chained; no setter
    * turns a slot back to absent.
    */
   public WaterHeater setDescription(Slot<String> slot) {
      this.description = Optional.of(slot);
      return this;
   }

   public WaterHeater setDevice(Slot<String> slot) {
      this.device = Optional.of(slot);
      return this;
   }

   /**
    * Replaces the entity type in place; T keeps it the same kind as the one given at construction.
    */
   public @Required WaterHeater setEntityType(T entity) {
      this.entity_type = entity;
      return this;
   }

   public WaterHeater setIsAllToOperate(Slot<Boolean> slot) {
      this.is_all_to_operate = Optional.of(slot);
      return this;
   }

   public WaterHeater setRoom(Slot<String> slot) {
      this.room = Optional.of(slot);
      return this;
   }

   public WaterHeater setServiceEntity(Slot<String> slot) {
      this.service_entity = Optional.of(slot);
      return this;
   }

   public WaterHeater setSubCategory(Slot<String> slot) {
      this.sub_category = Optional.of(slot);
      return this;
   }

   public WaterHeater setTiming(Slot<Miai.Datetime> slot) {
      this.timing = Optional.of(slot);
      return this;
   }

   /**
    * The constructor read uses; it sets every slot absent just as the no-argument constructor
    * does, then stores the given entity type.
    */
   public WaterHeater(T entity) {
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
    * Carries no data: read ignores the node and write returns a new empty object, so this entity
    * type adds no fields to the intention's JSON.
    */
   public static class __switch implements EntityType {
      public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return new __switch();
      }

      public static JsonObjectNode write(__switch value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return IntentUtils.objectMapper.createObjectNode();
      }
   }

   /**
    * Like __switch, only its class tells it apart; read ignores the node and write gives an empty
    * object.
    */
   public static class alarm implements EntityType {
      public static alarm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return new alarm();
      }

      public static JsonObjectNode write(alarm value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return IntentUtils.objectMapper.createObjectNode();
      }
   }

   /**
    * Same empty shape as alarm: nothing is read from the node and nothing but an empty object is
    * written.
    */
   public static class childLock implements EntityType {
      public static childLock read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return new childLock();
      }

      public static JsonObjectNode write(childLock value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         return IntentUtils.objectMapper.createObjectNode();
      }
   }

   /**
    * The one entity type here that holds data: an optional value slot with a Miai.Number payload.
    */
   public static class temperature implements EntityType {
      private Optional<Slot<Miai.Number>> value;

      public static temperature read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         temperature entity = new temperature();
         // A node without "value" gives a temperature whose value stays absent; write then returns
         // an empty object, so an absent value stays absent on output.
         if (node.has("value")) {
            entity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
         }

         return entity;
      }

      public static JsonObjectNode write(temperature value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
         if (value.value.isPresent()) {
            // Same value-then-key argument order as the intention-level write.
            json.put(IntentUtils.writeSlot(value.value.get()), "value");
         }

         return json;
      }

      public Optional<Slot<Miai.Number>> getValue() {
         return this.value;
      }

      public temperature setValue(Slot<Miai.Number> slot) {
         this.value = Optional.of(slot);
         return this;
      }

      public temperature() {
         this.value = Optional.EMPTY;
      }
   }
}
