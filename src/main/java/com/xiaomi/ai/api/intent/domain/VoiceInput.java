/*
 * Holds one voice-input intention entity and converts it to and from a JSON tree. read decodes the
 * entity type under the name "VoiceInput", then fills the required text slot and each optional
 * slot whose key is present. write starts from the entity type's JSON object and adds text, plus
 * each optional slot that has been set. GameContent is the payload type of the game_content slot,
 * and inputGuide is an entity type without fields.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.Intention;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class VoiceInput<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  @Required
  private Slot<String> text;

  /**
   * Every optional slot begins as Optional.EMPTY rather than null, which lets write test isPresent
   * without a null check; only a setter makes it present, by wrapping the value with Optional.of.
   */
  private Optional<Slot<Integer>> repetition = Optional.EMPTY;

  private Optional<Slot<String>> display_title = Optional.EMPTY;

  private Optional<Slot<String>> emoji_url = Optional.EMPTY;

  private Optional<Slot<Intention<Object>>> refer_intention = Optional.EMPTY;

  private Optional<Slot<GameContent>> game_content = Optional.EMPTY;

  public VoiceInput() {
  }

  public VoiceInput(T entity_type) {
    this.entity_type = entity_type;
  }

  public VoiceInput(T entity_type, Slot<String> text) {
    this.entity_type = entity_type;
    this.text = text;
  }

  public static VoiceInput read(JsonNode tree, Optional<String> lang)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
      JsonProcessingException {
    VoiceInput ret = new VoiceInput(IntentUtils.<EntityType>readEntityType(tree, "VoiceInput", lang));
    // text is read with no has check because it is required; for an absent key Jackson's get
    // returns null, and that null is what reaches readSlot.
    ret.setText(IntentUtils.readSlot(tree.get("text"), String.class));
    // Each optional key is read only when present, so a missing key leaves its slot empty; for
    // example, a tree holding only text and repetition gives a present repetition and four empty
    // optionals.
    if (tree.has("repetition")) {
      ret.setRepetition(IntentUtils.readSlot(tree.get("repetition"), Integer.class));
    }
    if (tree.has("display_title")) {
      ret.setDisplayTitle(IntentUtils.readSlot(tree.get("display_title"), String.class));
    }
    if (tree.has("emoji_url")) {
      ret.setEmojiUrl(IntentUtils.readSlot(tree.get("emoji_url"), String.class));
    }
    if (tree.has("refer_intention")) {
      // ret is a raw VoiceInput, so the Slot built from the raw Intention.class is accepted by
      // setReferIntention without a compile-time check of its type argument.
      ret.setReferIntention(IntentUtils.readSlot(tree.get("refer_intention"), Intention.class));
    }
    if (tree.has("game_content")) {
      ret.setGameContent(IntentUtils.readSlot(tree.get("game_content"), GameContent.class));
    }
    return ret;
  }
  public static JsonNode write(VoiceInput obj) throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException {
    JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    // text is written without a presence check, matching its required status; entries are added in
    // the order of these put calls.
    root.put(IntentUtils.writeSlot(obj.text), "text");
    if (obj.repetition.isPresent()) {
      // The Slot cast is needed because obj is raw, so get on its Optional returns a plain Object.
      root.put(IntentUtils.writeSlot((Slot) obj.repetition.get()), "repetition");
    }
    if (obj.display_title.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.display_title.get()), "display_title");
    }
    if (obj.emoji_url.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.emoji_url.get()), "emoji_url");
    }
    if (obj.refer_intention.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.refer_intention.get()), "refer_intention");
    }
    if (obj.game_content.isPresent()) {
      root.put(IntentUtils.writeSlot((Slot) obj.game_content.get()), "game_content");
    }
    return root;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  public Optional<Slot<String>> getDisplayTitle() {
    return this.display_title;
  }

  public Optional<Slot<String>> getEmojiUrl() {
    return this.emoji_url;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  public Optional<Slot<GameContent>> getGameContent() {
    return this.game_content;
  }

  public Optional<Slot<Intention<Object>>> getReferIntention() {
    return this.refer_intention;
  }

  public Optional<Slot<Integer>> getRepetition() {
    return this.repetition;
  }

  @Required
  public Slot<String> getText() {
    return this.text;
  }

  /**
   * Setters return this so calls can be chained; setting a slot again replaces the earlier value.
   */
  public VoiceInput setDisplayTitle(Slot<String> v) {
    this.display_title = Optional.of(v);
    return this;
  }

  public VoiceInput setEmojiUrl(Slot<String> v) {
    this.emoji_url = Optional.of(v);
    return this;
  }

  @Required
  public VoiceInput setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  public VoiceInput setGameContent(Slot<GameContent> v) {
    this.game_content = Optional.of(v);
    return this;
  }

  public VoiceInput setReferIntention(Slot<Intention<Object>> v) {
    this.refer_intention = Optional.of(v);
    return this;
  }

  public VoiceInput setRepetition(Slot<Integer> v) {
    this.repetition = Optional.of(v);
    return this;
  }

  @Required
  public VoiceInput setText(Slot<String> v) {
    this.text = v;
    return this;
  }

  /**
   * Four independent optional strings, all empty until set; there is no read or write here, and
   * read converts this type by passing GameContent.class to readSlot.
   */
  public static class GameContent implements DomainType {
    private Optional<String> id = Optional.EMPTY;

    private Optional<String> index = Optional.EMPTY;

    private Optional<String> type = Optional.EMPTY;

    private Optional<String> value = Optional.EMPTY;

    public GameContent() {
    }

    public Optional<String> getId() {
      return this.id;
    }

    public Optional<String> getIndex() {
      return this.index;
    }

    public Optional<String> getType() {
      return this.type;
    }

    public Optional<String> getValue() {
      return this.value;
    }

    public GameContent setId(String v) {
      this.id = Optional.of(v);
      return this;
    }

    public GameContent setIndex(String v) {
      this.index = Optional.of(v);
      return this;
    }

    public GameContent setType(String v) {
      this.type = Optional.of(v);
      return this;
    }

    public GameContent setValue(String v) {
      this.value = Optional.of(v);
      return this;
    }
  }

  /**
   * Carries no fields: read ignores the tree and write returns a fresh empty object node, so this
   * entity type adds nothing of its own to the JSON.
   */
  public static class inputGuide implements EntityType {
    public static inputGuide read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      inputGuide ret = new inputGuide();
      return ret;
    }
    public static JsonObjectNode write(inputGuide obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      return root;
    }
  }
}
