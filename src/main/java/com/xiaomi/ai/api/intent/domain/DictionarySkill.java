/*
 * Models a dictionary skill entity that holds only an entity type and passes its whole JSON form
 * through IntentUtils.readEntityType and writeEntityType under the name "DictionarySkill". Its one
 * nested type, idiomSolitaire, carries five required slots, three String and two Integer, which
 * read and write handle unconditionally and in the same fixed order.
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
 * 词典
 */
public class DictionarySkill<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * The only state of the skill; the no-argument constructor leaves it null until setEntityType is
   * called.
   */
  @Required
  private T entity_type;

  public DictionarySkill() {}

  /**
   * Use this constructor to create DictionarySkill when all the required params are provided.
   */
  public DictionarySkill(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * There are no optional slots, unlike DictionaryEntity.read, so the result is just the entity
   * type wrapped in a raw DictionarySkill.
   */
  public static DictionarySkill read(JsonNode object, Optional<String> searcherId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    return new DictionarySkill(IntentUtils.readEntityType(object, "DictionarySkill", searcherId));
  }

  public static JsonNode write(DictionarySkill entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // Cast to JsonObjectNode but held as JsonNode; the cast still throws ClassCastException if
    // writeEntityType returns another node kind, and nothing is added afterward.
    JsonNode object = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    return object;
  }

  @Required
  public DictionarySkill setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Override
  public T entity() {
    return getEntityType();
  }

  public static class idiomSolitaire implements EntityType {

    public idiomSolitaire() {}

    /**
     * String and Integer slots are declared in two groups; each is assigned only by its setter or
     * by the five-argument constructor.
     */
    @Required
    private Slot<String> idiom, history_idioms, user_action;
    @Required
    private Slot<Integer> correct_num, pass_num;

    /**
     * Reads all five keys with no presence check, so a missing key passes a null node to
     * IntentUtils.readSlot; the two counters use Integer.class as the slot value type.
     */
    public static idiomSolitaire read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      idiomSolitaire entityType = new idiomSolitaire();
      entityType.setIdiom(IntentUtils.readSlot(object.get("idiom"), String.class));
      entityType.setCorrectNum(IntentUtils.readSlot(object.get("correct_num"), Integer.class));
      entityType.setPassNum(IntentUtils.readSlot(object.get("pass_num"), Integer.class));
      entityType.setHistoryIdioms(IntentUtils.readSlot(object.get("history_idioms"), String.class));
      entityType.setUserAction(IntentUtils.readSlot(object.get("user_action"), String.class));
      return entityType;
    }

    /**
     * Emits the keys in the same order read consumes them, value before key in each put call; an
     * unset slot reaches writeSlot as null.
     */
    public static JsonNode write(idiomSolitaire entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.idiom), "idiom");
      object.put(IntentUtils.writeSlot(entityType.correct_num), "correct_num");
      object.put(IntentUtils.writeSlot(entityType.pass_num), "pass_num");
      object.put(IntentUtils.writeSlot(entityType.history_idioms), "history_idioms");
      object.put(IntentUtils.writeSlot(entityType.user_action), "user_action");
      return object;
    }

    @Required
    public idiomSolitaire setCorrectNum(Slot<Integer> correct_num) {
      this.correct_num = correct_num;
      return this;
    }

    @Required
    public Slot<Integer> getCorrectNum() {
      return this.correct_num;
    }

    @Required
    public idiomSolitaire setHistoryIdioms(Slot<String> history_idioms) {
      this.history_idioms = history_idioms;
      return this;
    }

    @Required
    public Slot<String> getHistoryIdioms() {
      return this.history_idioms;
    }

    @Required
    public idiomSolitaire setIdiom(Slot<String> idiom) {
      this.idiom = idiom;
      return this;
    }

    @Required
    public Slot<String> getIdiom() {
      return this.idiom;
    }

    @Required
    public idiomSolitaire setPassNum(Slot<Integer> pass_num) {
      this.pass_num = pass_num;
      return this;
    }

    @Required
    public Slot<Integer> getPassNum() {
      return this.pass_num;
    }

    @Required
    public idiomSolitaire setUserAction(Slot<String> user_action) {
      this.user_action = user_action;
      return this;
    }

    @Required
    public Slot<String> getUserAction() {
      return this.user_action;
    }

    /**
     * Use this constructor to create idiomSolitaire when all the required params are provided.
     */
    public idiomSolitaire(Slot<String> idiom, Slot<Integer> correct_num, Slot<Integer> pass_num, Slot<String> history_idioms, Slot<String> user_action) {
      // Parameter order is idiom, correct_num, pass_num, history_idioms, user_action, matching
      // read and write rather than the field declarations, so the two adjacent Slot<Integer>
      // arguments can be swapped without any compile error.
      this.idiom = idiom;
      this.correct_num = correct_num;
      this.pass_num = pass_num;
      this.history_idioms = history_idioms;
      this.user_action = user_action;
    }
  }
}
