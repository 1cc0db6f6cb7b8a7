/*
 * Models a translation-app intent as a generic entity holding a required entity-type value T and
 * optional source and target language slots. read asks IntentUtils.readEntityType for the entity
 * type under the name "TranslationApp" and then fills any language slots that are present. write
 * starts from the object node that IntentUtils.writeEntityType returns and adds the present
 * language slots to it. The nested dailyEnglish and guide classes are entity-type variants, each
 * with its own static read and write.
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

public class TranslationApp<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Both slots default to the shared Optional.EMPTY, so write leaves them out until read or a
   * setter replaces them.
   */
  private Optional<Slot<String>> source_language = (Optional<Slot<String>>) Optional.EMPTY;
  private Optional<Slot<String>> target_language = (Optional<Slot<String>>) Optional.EMPTY;
  @Required
  private T entity_type;

  public TranslationApp() {
  }

  public TranslationApp(T entity_type) {
    this.entity_type = entity_type;
  }

  public static TranslationApp read(JsonNode jsonNode, Optional<String> language) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // Unlike Translation, this intent has no word slot, so only the entity type is required when
    // reading.
    TranslationApp at = new TranslationApp<EntityType>(IntentUtils.
        readEntityType(jsonNode, "TranslationApp", language));
    // A slot is read only when its key exists, so a missing key keeps the empty default and no
    // null reaches readSlot.
    if (jsonNode.has("source_language")) {
      at.setSourceLanguage(IntentUtils.readSlot(jsonNode.get("source_language"), String.class));
    }
    if (jsonNode.has("target_language")) {
      at.setTargetLanguage(IntentUtils.readSlot(jsonNode.get("target_language"), String.class));
    }
    return at;
  }

  public static JsonNode write(TranslationApp app) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // Language slots are set onto the entity type's own object node, using the value-then-name
    // argument order of JsonObjectNode.set; the raw parameter type is why get() needs the cast
    // back to Slot<String>.
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(app.entity_type);
    if (app.source_language.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot<String>) app.source_language.get()), "source_language");
    }
    if (app.target_language.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot<String>) app.target_language.get()), "target_language");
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
  public TranslationApp setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public TranslationApp setSourceLanguage(Slot<String> source_language) {
    // Wrapping with Optional.of means there is no setter that clears a slot back to empty.
    this.source_language = Optional.of(source_language);
    return this;
  }

  public TranslationApp setTargetLanguage(Slot<String> target_language) {
    this.target_language = Optional.of(target_language);
    return this;
  }

  /**
   * Has no slots: read ignores its node and write always returns an empty object.
   */
  public static class dailyEnglish implements EntityType {
    public dailyEnglish() {
    }

    public static dailyEnglish read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      dailyEnglish p = new dailyEnglish();

      return p;
    }

    public static JsonObjectNode write(dailyEnglish p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

      return node;
    }
  }

  public static class guide implements EntityType {
    /**
     * This required target_language belongs to the guide variant and is a separate field from the
     * optional target_language on the outer TranslationApp.
     */
    @Required
    private Slot<String> target_language;

    public guide() {
    }

    public guide(Slot<String> target_language) {
      this.target_language = target_language;
    }

    public static guide read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      guide p = new guide();
      // Read with no has() check because the slot is required; when the key is missing, Jackson's
      // get returns null and that null goes to readSlot.
      p.setTargetLanguage(IntentUtils.readSlot(jsonNode.get("target_language"), String.class));

      return p;
    }

    public static JsonObjectNode write(guide p) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(IntentUtils.writeSlot(p.target_language), "target_language");

      return node;
    }

    @Required
    public Slot<String> getTargetLanguage() {
      return target_language;
    }

    @Required
    public guide setTargetLanguage(Slot<String> target_language) {
      this.target_language = target_language;
      return this;
    }
  }
}
