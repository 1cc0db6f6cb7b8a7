/*
 * Models a translation intent as a generic entity: a required entity-type value T, a required word
 * slot and optional source and target language slots, all turned to and from JSON by the static
 * read and write pair. read first gets the entity type from IntentUtils.readEntityType under the
 * name "Translation", then fills the word and any language slots from the same JSON node. write
 * reverses this: it starts from the object node that IntentUtils.writeEntityType returns for the
 * entity type and adds the word and the present language slots onto it. The nested classes are
 * entity-type variants, each with its own static read and write over its slot fields, and
 * MorphologyType gives the names that a morphology slot can hold.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

public class Translation<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Both language slots start as the shared Optional.EMPTY, cast to this field's type, so write
   * leaves them out until read or a setter replaces them.
   */
  private Optional<Slot<String>> source_language = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> target_language = (Optional<Slot<String>>) Optional.EMPTY;
  @Required
  private T entity_type;
  @Required
  private Slot<String> word;

  public Translation() {
  }

  /**
   * Sets both required members; the no-argument and single-argument constructors leave word null
   * until setWord is called.
   */
  public Translation(T entity_type, Slot<String> word) {
    this.entity_type = entity_type;
    this.word = word;
  }

  public Translation(T entity_type) {
    this.entity_type = entity_type;
  }

  public static Translation read(JsonNode jsonNode, Optional<String> language) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // The raw Translation type is used here, so the entity type read for the "Translation" name is
    // stored with no compile-time check of T.
    Translation at = new Translation<EntityType>(IntentUtils.
        readEntityType(jsonNode, "Translation", language));
    // word is read with no has() check because it is required; when the field is absent, Jackson's
    // get returns null and that null goes straight to readSlot.
    at.setWord(IntentUtils.readSlot(jsonNode.get("word"), String.class));
    // The optional slots are read only when the key exists, so a missing key keeps the empty
    // default instead of passing null to readSlot.
    if (jsonNode.has("source_language")) {
      at.setSourceLanguage(IntentUtils.readSlot(jsonNode.get("source_language"), String.class));
    }
    if (jsonNode.has("target_language")) {
      at.setTargetLanguage(IntentUtils.readSlot(jsonNode.get("target_language"), String.class));
    }
    return at;
  }

  public static JsonNode write(Translation translation) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast expects writeEntityType to return an object node, because the slots below are added
    // to that same node; this JsonObjectNode.set takes the value first and the field name second.
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(translation.entity_type);
    node.set(IntentUtils.writeSlot(translation.word), "word");
    if (translation.source_language.isPresent()) {
      // The parameter is a raw Translation, so the field's generics are erased and get() returns
      // Object, which is why the cast back to Slot<String> is needed.
      node.set(IntentUtils.writeSlot((Slot<String>) translation.source_language.get()), "source_language");
    }
    if (translation.target_language.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot<String>) translation.target_language.get()), "target_language");
    }
    return node;
  }

  @Override
  public T entity() {
    return entity_type;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<String>> getSourceLanguage() {
    return source_language;
  }

  public Optional<Slot<String>> getTargetLanguage() {
    return target_language;
  }

  @Required
  public Slot<String> getWord() {
    return word;
  }

  @Required
  public Translation setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public Translation setSourceLanguage(Slot<String> source_language) {
    // Each call wraps the slot in Optional.of; no setter turns a language slot back to empty once
    // it has been set.
    this.source_language = Optional.of(source_language);
    return this;
  }

  public Translation setTargetLanguage(Slot<String> target_language) {
    this.target_language = Optional.of(target_language);
    return this;
  }

  @Required
  public Translation setWord(Slot<String> word) {
    this.word = word;
    return this;
  }

  /**
   * Pairs each morphology name with an id from 1 to 15 in declaration order, and every name string
   * equals its constant's name, for example Past is id 3 with name "Past".
   */
  public static enum MorphologyType {
    /**
     * Jackson uses this default only in its own enum deserialization, and only when reading
     * unknown values as the default is turned on; find and read below return null instead of
     * Plural.
     */
    @JsonEnumDefaultValue
    Plural(1, "Plural"),
    Done(2, "Done"),
    Past(3, "Past"),
    Ing(4, "Ing"),
    Adj(5, "Adj"),
    Conn(6, "Conn"),
    Adv(7, "Adv"),
    Noun(8, "Noun"),
    Third(9, "Third"),
    Verb(10, "Verb"),
    Prep(11, "Prep"),
    Er(12, "Er"),
    Est(13, "Est"),
    Synonym(14, "Synonym"),
    Antonym(15, "Antonym");

    private int id;
    private String name;

    private MorphologyType(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public static MorphologyType read(String name) {
      return find(name);
    }

    public static String write(MorphologyType value) {
      return value.getName();
    }

    /**
     * Does a linear, case-sensitive scan over values() on the name field: find("Ing") returns Ing,
     * while find("ing") or find(null) matches nothing and returns null, because a constant's name
     * never equals null.
     */
    public static MorphologyType find(String name) {
      for (MorphologyType type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }

      return null;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Has no slots, so read ignores its node and write always gives an empty object; simultaneous
   * and wordSpelling below follow the same pattern.
   */
  public static class aiSubtitle implements EntityType {
    public aiSubtitle() {
    }

    public static aiSubtitle read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      aiSubtitle p = new aiSubtitle();

      return p;
    }

    public static JsonObjectNode write(aiSubtitle p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

      return node;
    }
  }

  public static class dialogTranslation implements EntityType {
    @Required
    private Slot<Long> time_gap;
    @Required
    private Slot<Integer> round;

    public dialogTranslation() {
    }

    public dialogTranslation(Slot<Long> time_gap, Slot<Integer> round) {
      this.time_gap = time_gap;
      this.round = round;
    }

    public static dialogTranslation read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      dialogTranslation p = new dialogTranslation();
      // Both slots are read without a has() check, time_gap as Long and round as Integer, so an
      // absent key reaches readSlot as null.
      p.setTimeGap(IntentUtils.readSlot(jsonNode.get("time_gap"), Long.class));
      p.setRound(IntentUtils.readSlot(jsonNode.get("round"), Integer.class));

      return p;
    }

    public static JsonObjectNode write(dialogTranslation p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(IntentUtils.writeSlot(p.time_gap), "time_gap");
      node.set(IntentUtils.writeSlot(p.round), "round");

      return node;
    }

    @Required
    public Slot<Integer> getRound() {
      return round;
    }

    @Required
    public Slot<Long> getTimeGap() {
      return time_gap;
    }

    @Required
    public dialogTranslation setRound(Slot<Integer> round) {
      this.round = round;
      return this;
    }

    @Required
    public dialogTranslation setTimeGap(Slot<Long> time_gap) {
      this.time_gap = time_gap;
      return this;
    }
  }

  public static class morphology implements EntityType {
    @Required
    private Slot<MorphologyType> name;

    public morphology() {
    }

    public morphology(Slot<MorphologyType> name) {
      this.name = name;
    }

    public static morphology read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      morphology p = new morphology();
      // readSlot gets MorphologyType.class as the slot's value type, so the slot holds one of the
      // enum constants above.
      p.setName(IntentUtils.readSlot(jsonNode.get("name"), MorphologyType.class));

      return p;
    }

    public static JsonObjectNode write(morphology p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(IntentUtils.writeSlot(p.name), "name");

      return node;
    }

    @Required
    public Slot<MorphologyType> getName() {
      return name;
    }

    @Required
    public morphology setName(Slot<MorphologyType> name) {
      this.name = name;
      return this;
    }
  }

  public static class simultaneous implements EntityType {
    public simultaneous() {
    }

    public static simultaneous read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      simultaneous p = new simultaneous();

      return p;
    }

    public static JsonObjectNode write(simultaneous p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

      return node;
    }
  }

  public static class wordSpelling implements EntityType {
    public wordSpelling() {
    }

    public static wordSpelling read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      wordSpelling p = new wordSpelling();

      return p;
    }

    public static JsonObjectNode write(wordSpelling p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

      return node;
    }
  }
}
