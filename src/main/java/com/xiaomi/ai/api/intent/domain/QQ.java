/*
 * Maps a QQ-domain intent between JSON and Java objects by wrapping one entity-type object chosen
 * when the intent is read. The static read passes the node, the domain name "QQ" and the optional
 * type name to IntentUtils.readEntityType and wraps the result. The static write hands the held
 * entity back to IntentUtils.writeEntityType. Each nested class is one entity type with its own
 * static read and write pair: read starts from an instance whose slots are empty and fills only
 * the keys present in the node, and write emits only the slots that are present, so a key missing
 * on input is also missing on output.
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

/**
 * General is fixed as IntentionEntity's second type argument, and T is the concrete entity-type
 * class held in entity_type.
 */
public class QQ<T extends EntityType> extends IntentionEntity<T, general> {
  
  /**
   * The only state of the wrapper: entity() and getEntityType() return it and write serializes it.
   * The no-argument constructor leaves it null until setEntityType is called.
   */
  @Required
  private T entity_type;
  
  /**
   * Leaves entity_type null, so set it before calling entity() or write.
   */
  public QQ() {}
  
  /**
   * Returns the raw QQ type, so the caller loses the entity-type parameter. Which concrete class
   * ends up inside depends on readEntityType, which receives "QQ" as the domain name plus the
   * optional entityType name.
   */
  public static com.xiaomi.ai.api.intent.domain.QQ read(
      JsonNode node, Optional<String> entityType) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new com.xiaomi.ai.api.intent.domain.QQ<>(IntentUtils.readEntityType(node, "QQ", entityType));
  }
  
  /**
   * Produces only the entity type's JSON, because the wrapper adds no keys of its own. The cast
   * throws ClassCastException if writeEntityType returns a node that is not a JsonObjectNode.
   */
  public static JsonNode write(com.xiaomi.ai.api.intent.domain.QQ qq) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    return (JsonObjectNode)IntentUtils.writeEntityType(qq.entity_type);
  }
  
  /**
   * Returns the same object as getEntityType. This is the IntentionEntity override that generic
   * callers go through.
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
  public QQ setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  public QQ(T entityType) {
    this.entity_type = entityType;
  }
  
  /**
   * Entity type with no slots: read ignores the node's contents and write always returns a fresh
   * empty object, so an input such as {"x":1} comes back out as {}.
   */
  public static class addFriend implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQ.addFriend read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.addFriend addFriend = new com.xiaomi.ai.api.intent.domain.QQ.addFriend();
      return addFriend;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.addFriend addFriend) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * Entity type carrying one optional string slot under the key "name".
   */
  public static class contacts implements EntityType {
    /**
     * Starts as Optional.EMPTY rather than null, so write can call isPresent without a null check.
     */
    private Optional<Slot<String>> name;
    
    public static com.xiaomi.ai.api.intent.domain.QQ.contacts read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.contacts contacts = new com.xiaomi.ai.api.intent.domain.QQ.contacts();
      // Only the key's presence is tested. When the key is absent the slot stays empty, and a key
      // that is present but holds JSON null is still handed to readSlot.
      if (node.has("name")) {
        contacts.setName(IntentUtils.readSlot(node.get("name"), String.class));
      }
      return contacts;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.contacts contacts) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (contacts.name.isPresent()) {
        // JsonObjectNode.set here takes the value first and the field name second, the reverse of
        // Jackson's ObjectNode.set(name, value).
        node.set(IntentUtils.writeSlot(contacts.name.get()), "name");
      }
      return node;
    }
    
    public contacts() {
      name = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getName() {
      return name;
    }
    
    /**
     * Wraps the slot with Optional.of, so after this call write emits "name". No setter puts the
     * field back to empty.
     */
    public com.xiaomi.ai.api.intent.domain.QQ.contacts setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }
  
  /**
   * Slot-free like addFriend: read returns a new instance whatever the node holds, and write
   * returns an empty object.
   */
  public static class createGroup implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQ.createGroup read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.createGroup createGroup = new com.xiaomi.ai.api.intent.domain.QQ.createGroup();
      return createGroup;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.createGroup createGroup) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * One optional string slot under "text", read only when the key exists and written only when
   * present.
   */
  public static class message implements EntityType {
    private Optional<Slot<String>> text;
    
    public static com.xiaomi.ai.api.intent.domain.QQ.message read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.message message = new com.xiaomi.ai.api.intent.domain.QQ.message();
      // An input of {} leaves text empty, and write then returns {}.
      if (node.has("text")) {
        message.setText(IntentUtils.readSlot(node.get("text"), String.class));
      }
      return message;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.message message) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (message.text.isPresent()) {
        node.set(IntentUtils.writeSlot(message.text.get()), "text");
      }
      return node;
    }
    
    public message() {
      text = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getText() {
      return text;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQ.message setText(Slot<String> text) {
      this.text = Optional.of(text);
      return this;
    }
  }
  
  /**
   * One optional string slot under "whose", handled the same way as contacts' "name".
   */
  public static class moments implements EntityType {
    private Optional<Slot<String>> whose;
    
    public static com.xiaomi.ai.api.intent.domain.QQ.moments read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.moments moments = new com.xiaomi.ai.api.intent.domain.QQ.moments();
      if (node.has("whose")) {
        moments.setWhose(IntentUtils.readSlot(node.get("whose"), String.class));
      }
      return moments;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.moments moments) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (moments.whose.isPresent()) {
        node.set(IntentUtils.writeSlot(moments.whose.get()), "whose");
      }
      return node;
    }
    
    public moments() {
      whose = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getWhose() {
      return whose;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQ.moments setWhose(Slot<String> whose) {
      this.whose = Optional.of(whose);
      return this;
    }
  }
  
  /**
   * Two independent optional slots: "amount" is read as a Double slot and "message" as a String
   * slot.
   */
  public static class redPacket implements EntityType {
    private Optional<Slot<Double>> amount;
    
    private Optional<Slot<String>> message;
    
    public static com.xiaomi.ai.api.intent.domain.QQ.redPacket read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.redPacket redPacket = new com.xiaomi.ai.api.intent.domain.QQ.redPacket();
      // Each key is checked on its own. {"amount": ...} alone yields an object whose message stays
      // empty, and write then emits only "amount".
      if (node.has("amount")) {
        redPacket.setAmount(IntentUtils.readSlot(node.get("amount"), Double.class));
      }
      if (node.has("message")) {
        redPacket.setMessage(IntentUtils.readSlot(node.get("message"), String.class));
      }
      return redPacket;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.redPacket redPacket) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // Writes amount before message, mirroring the order read uses. Each key is skipped
      // independently when its slot is empty.
      if (redPacket.amount.isPresent()) {
        node.set(IntentUtils.writeSlot(redPacket.amount.get()), "amount");
      }
      if (redPacket.message.isPresent()) {
        node.set(IntentUtils.writeSlot(redPacket.message.get()), "message");
      }
      return node;
    }
    
    public redPacket() {
      amount = Optional.EMPTY;
      message = Optional.EMPTY;
    }
    
    public Optional<Slot<Double>> getAmount() {
      return amount;
    }
    
    public Optional<Slot<String>> getMessage() {
      return message;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQ.redPacket setAmount(Slot<Double> amount) {
      this.amount = Optional.of(amount);
      return this;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQ.redPacket setMessage(Slot<String> message) {
      this.message = Optional.of(message);
      return this;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class scan implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQ.scan read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.scan scan = new com.xiaomi.ai.api.intent.domain.QQ.scan();
      return scan;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.scan scan) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class videoChat implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQ.videoChat read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.videoChat videoChat = new com.xiaomi.ai.api.intent.domain.QQ.videoChat();
      return videoChat;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.videoChat videoChat) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class voiceChat implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQ.voiceChat read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQ.voiceChat voiceChat = new com.xiaomi.ai.api.intent.domain.QQ.voiceChat();
      return voiceChat;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQ.voiceChat voiceChat) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
}
