/*
 * Models a dictionary intent entity: an entity type T plus five optional string slots, with static
 * read and write methods that convert it to and from a Jackson JsonNode. read gets the entity type
 * through IntentUtils.readEntityType under the name "DictionaryEntity", then copies each optional
 * slot only when its key is present. write starts from the node produced for the entity type and
 * appends each slot only when it is set, so an absent key and an unset slot correspond in both
 * directions. The nested static classes are entity types: five carry a single required name slot,
 * and the other ten have no fields, read to a new instance and write an empty object node.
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
public class DictionaryEntity<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Each optional slot starts as Optional.EMPTY and becomes present only through its setter, which
   * read calls only when the matching JSON key exists; write checks isPresent first, so a slot
   * that was never set is left out of the output instead of being written as null.
   */
  private Optional<Slot<String>> regex = Optional.EMPTY,
      dictionary_type = Optional.EMPTY,
      query_pinyin = Optional.EMPTY,
      property = Optional.EMPTY,
      entity_transform = Optional.EMPTY;

  @Required
  private T entity_type;

  public DictionaryEntity(){}

  /**
   * Use this constructor to create DictionaryEntity when all the required params are provided.
   */
  public DictionaryEntity(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Builds the entity in two stages: the entity type first, because the constructor takes it, then
   * the optional slots. Each slot key is tested with has before get, so a missing key leaves the
   * slot EMPTY rather than handing a null node to IntentUtils.readSlot. The return type is the raw
   * DictionaryEntity, so callers get no compile-time check of T.
   */
  public static DictionaryEntity read(JsonNode object, Optional<String> searcherId) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // The name "DictionaryEntity" and searcherId are passed on to IntentUtils.readEntityType,
    // whose result becomes entity_type.
    DictionaryEntity entity = new DictionaryEntity(IntentUtils.readEntityType(object, "DictionaryEntity", searcherId));
    if (object.has("regex")) {
      entity.setRegex(IntentUtils.readSlot(object.get("regex"), String.class));
    }
    if (object.has("dictionary_type")) {
      entity.setDictionaryType(IntentUtils.readSlot(object.get("dictionary_type"), String.class));
    }
    if (object.has("query_pinyin")) {
      entity.setQueryPinyin(IntentUtils.readSlot(object.get("query_pinyin"), String.class));
    }
    if (object.has("property")) {
      entity.setProperty(IntentUtils.readSlot(object.get("property"), String.class));
    }
    if (object.has("entity_transform")) {
      entity.setEntityTransform(IntentUtils.readSlot(object.get("entity_transform"), String.class));
    }
    return entity;
  }

  /**
   * Slot fields are added onto the same object node the entity type was written into, so
   * everything lands in one flat object. The casts to Slot are needed because entity is a raw
   * DictionaryEntity: its Optional fields erase to raw Optional and get() returns Object.
   */
  public static JsonNode write(DictionaryEntity entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast assumes IntentUtils.writeEntityType returns a JsonObjectNode; any other node kind
    // raises ClassCastException here, before any slot is written.
    JsonObjectNode object = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    // put is called with the value first and the key second, the reverse of Jackson's
    // ObjectNode.put; keep that order when adding fields.
    if (entity.regex.isPresent()) {
      object.put(IntentUtils.writeSlot((Slot) entity.regex.get()), "regex");
    }
    if (entity.dictionary_type.isPresent()) {
      object.put(IntentUtils.writeSlot((Slot) entity.dictionary_type.get()), "dictionary_type");
    }
    if (entity.query_pinyin.isPresent()) {
      object.put(IntentUtils.writeSlot((Slot) entity.query_pinyin.get()), "query_pinyin");
    }
    if (entity.property.isPresent()) {
      object.put(IntentUtils.writeSlot((Slot) entity.property.get()), "property");
    }
    if (entity.entity_transform.isPresent()) {
      object.put(IntentUtils.writeSlot((Slot) entity.entity_transform.get()), "entity_transform");
    }
    return object;
  }

  /**
   * Each setter wraps the slot in Optional.of, replaces any earlier value, and returns this so
   * calls can chain; no method resets a slot back to EMPTY.
   */
  public DictionaryEntity setRegex(Slot<String> regex) {
    this.regex = Optional.of(regex);
    return this;
  }

  /**
   * Returns EMPTY until setRegex runs, which for an entity built by read means the JSON had no
   * regex key.
   */
  public Optional<Slot<String>> getRegex() {
    return this.regex;
  }

  public DictionaryEntity setDictionaryType(Slot<String> dictionary_type) {
    this.dictionary_type = Optional.of(dictionary_type);
    return this;
  }

  public Optional<Slot<String>> getDictionaryType() {
    return this.dictionary_type;
  }

  public DictionaryEntity setQueryPinyin(Slot<String> query_pinyin) {
    this.query_pinyin = Optional.of(query_pinyin);
    return this;
  }

  public Optional<Slot<String>> getQueryPinyin() {
    return this.query_pinyin;
  }

  public DictionaryEntity setProperty(Slot<String> property) {
    this.property = Optional.of(property);
    return this;
  }

  public Optional<Slot<String>> getProperty() {
    return this.property;
  }

  public DictionaryEntity setEntityTransform(Slot<String> entity_transform) {
    this.entity_transform = Optional.of(entity_transform);
    return this;
  }

  public Optional<Slot<String>> getEntityTransform() {
    return this.entity_transform;
  }

  /**
   * Replaces the entity type in place; write reads the field directly, so whatever is set here is
   * what gets serialized.
   */
  @Required
  public DictionaryEntity setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }
  
  /**
   * Meets the IntentionEntity contract by returning the entity type, so code holding only the base
   * type can reach T.
   */
  @Override
  public T entity() {
    return getEntityType();
  }

  /**
   * Has no fields; includeXnY, positionX, structure, idiomCompletion, includeXInXY,
   * includeSynonym, includeNumber, includeXY and includeAntonym follow the same pattern.
   */
  public static class chineseIdiom implements EntityType {

    public chineseIdiom(){}

    /**
     * The node argument is never read, so any input, including one with extra keys or a null,
     * yields a new empty instance.
     */
    public static chineseIdiom read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new chineseIdiom();
    }

    /**
     * Returns a fresh empty object node from IntentUtils.objectMapper whatever instance is passed,
     * null included, since the argument is never touched.
     */
    public static JsonNode write(chineseIdiom entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Entity type holding one required name slot, read from and written to the "name" key; tag,
   * portion, frame and relatedWordsGroupSentence have the same shape.
   */
  public static class radical implements EntityType {

    public radical(){}

    @Required
    private Slot<String> name;

    /**
     * Unlike DictionaryEntity.read there is no has check: Jackson's get returns null when "name"
     * is absent, and that null goes straight to IntentUtils.readSlot.
     */
    public static radical read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      radical entityType = new radical();
      entityType.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return entityType;
    }

    /**
     * Writes only the name slot; if name was never set, IntentUtils.writeSlot receives null.
     */
    public static JsonNode write(radical entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.name), "name");
      return object;
    }

    /**
     * Overwrites name and returns this; read goes through this setter, while the one-argument
     * constructor assigns the field directly.
     */
    @Required
    public radical setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    /**
     * Use this constructor to create radical when all the required params are provided.
     */
    public radical(Slot<String> name) {
      this.name = name;
    }
  }

  /**
   * Same one-slot shape as radical: read takes "name" without a presence check and write emits
   * only "name".
   */
  public static class tag implements EntityType {

    public tag(){}

    @Required
    private Slot<String> name;

    public static tag read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      tag entityType = new tag();
      entityType.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return entityType;
    }

    public static JsonNode write(tag entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.name), "name");
      return object;
    }

    @Required
    public tag setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    /**
     * Use this constructor to create tag when all the required params are provided.
     */
    public tag(Slot<String> name) {
      this.name = name;
    }
  }

  /**
   * Field-less like chineseIdiom: read returns a new instance and write an empty object node.
   */
  public static class includeXnY implements EntityType {

    public includeXnY(){}

    public static includeXnY read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeXnY();
    }

    public static JsonNode write(includeXnY entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Same single required name slot as radical, serialized under "name".
   */
  public static class portion implements EntityType {

    public portion(){}

    @Required
    private Slot<String> name;

    /**
     * A missing "name" key gives readSlot a null node, as in radical.read.
     */
    public static portion read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      portion entityType = new portion();
      entityType.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return entityType;
    }

    public static JsonNode write(portion entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.name), "name");
      return object;
    }

    @Required
    public portion setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    /**
     * Use this constructor to create portion when all the required params are provided.
     */
    public portion(Slot<String> name) {
      this.name = name;
    }
  }

  /**
   * Field-less; read and write carry no data beyond the type itself.
   */
  public static class positionX implements EntityType {

    public positionX(){}

    public static positionX read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new positionX();
    }

    public static JsonNode write(positionX entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Field-less; both directions ignore their argument.
   */
  public static class structure implements EntityType {

    public structure(){}

    public static structure read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new structure();
    }

    public static JsonNode write(structure entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Field-less like chineseIdiom.
   */
  public static class idiomCompletion implements EntityType {

    public idiomCompletion(){}

    public static idiomCompletion read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new idiomCompletion();
    }

    public static JsonNode write(idiomCompletion entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  public static class includeXInXY implements EntityType {

    public includeXInXY(){}

    public static includeXInXY read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeXInXY();
    }

    public static JsonNode write(includeXInXY entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Single required name slot under "name", handled exactly as in radical.
   */
  public static class frame implements EntityType {

    public frame(){}

    @Required
    private Slot<String> name;

    public static frame read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      frame entityType = new frame();
      entityType.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return entityType;
    }

    public static JsonNode write(frame entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.name), "name");
      return object;
    }

    @Required
    public frame setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    /**
     * Use this constructor to create frame when all the required params are provided.
     */
    public frame(Slot<String> name) {
      this.name = name;
    }
  }

  public static class includeSynonym implements EntityType {

    public includeSynonym(){}

    public static includeSynonym read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeSynonym();
    }

    public static JsonNode write(includeSynonym entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  public static class includeNumber implements EntityType {

    public includeNumber(){}

    public static includeNumber read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeNumber();
    }

    public static JsonNode write(includeNumber entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  public static class includeXY implements EntityType {

    public includeXY(){}

    public static includeXY read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeXY();
    }

    public static JsonNode write(includeXY entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }

  /**
   * Single required name slot under "name", with no presence check on read.
   */
  public static class relatedWordsGroupSentence implements EntityType {

    public relatedWordsGroupSentence(){}

    @Required
    private Slot<String> name;

    public static relatedWordsGroupSentence read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      relatedWordsGroupSentence entityType = new relatedWordsGroupSentence();
      entityType.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return entityType;
    }

    public static JsonNode write(relatedWordsGroupSentence entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      object.put(IntentUtils.writeSlot(entityType.name), "name");
      return object;
    }

    @Required
    public relatedWordsGroupSentence setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    /**
     * Use this constructor to create relatedWordsGroupSentence when all the required params are provided.
     */
    public relatedWordsGroupSentence(Slot<String> name) {
      this.name = name;
    }
  }

  /**
   * Field-less; write returns an empty object node for any argument.
   */
  public static class includeAntonym implements EntityType {

    public includeAntonym(){}

    public static includeAntonym read(JsonNode object) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new includeAntonym();
    }

    public static JsonNode write(includeAntonym entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode object = IntentUtils.objectMapper.createObjectNode();
      return object;
    }

  }
}
