/*
 * Maps a QQMusic-domain intent between JSON and Java objects. Unlike a pure wrapper, QQMusic holds
 * a package_name string slot next to its entity type. Its read lets IntentUtils.readEntityType
 * build the entity type from the node with "QQMusic" as the domain name, then reads package_name
 * from the same node. Its write adds package_name to the object that writeEntityType returns. The
 * nested classes are the entity types, each with a static read/write pair that copies its optional
 * slots only when they are present.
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

public class QQMusic<T extends EntityType> extends IntentionEntity<T, general> {
  
  /**
   * Entity-type object that entity(), getEntityType() and write share.
   */
  @Required
  private T entity_type;
  
  /**
   * Held as a plain Slot rather than an Optional: read always sets it and write always emits it.
   */
  @Required
  private Slot<String> package_name;
  
  /**
   * Leaves both fields null, so set both before write. Otherwise null is passed on to
   * writeEntityType and writeSlot.
   */
  public QQMusic() {}
  
  public static com.xiaomi.ai.api.intent.domain.QQMusic read(
      JsonNode node, Optional<String> entityType) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // The entity type is read first because this constructor takes only it. package_name is filled
    // in by the setter on the next line.
    com.xiaomi.ai.api.intent.domain.QQMusic music = new com.xiaomi.ai.api.intent.domain.QQMusic<>(IntentUtils.readEntityType(node, "QQMusic", entityType));
    // Jackson's node.get returns null when "package_name" is absent, and that null is what
    // readSlot then receives.
    music.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
    return music;
  }
  
  public static JsonNode write(com.xiaomi.ai.api.intent.domain.QQMusic music) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    // The cast to JsonObjectNode lets set add one more key. package_name goes into the object
    // writeEntityType returned rather than into a new one, so it sits beside whatever that call
    // wrote.
    JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(music.entity_type);
    node.set(IntentUtils.writeSlot(music.package_name), "package_name");
    return node;
  }
  
  /**
   * Returns entity_type, the same object as getEntityType.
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
  public Slot<String> getPackageName() {
    return package_name;
  }
  
  @Required
  public QQMusic setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  @Required
  public QQMusic setPackageName(Slot<String> packageName) {
    this.package_name = packageName;
    return this;
  }
  
  /**
   * Leaves package_name null. Pair it with setPackageName before calling write.
   */
  public QQMusic(T entityType) {
    this.entity_type = entityType;
  }
  
  /**
   * Sets both fields in one call, giving an instance that write can emit without further setters.
   */
  public QQMusic(T entityType, Slot<String> packageName) {
    this.entity_type = entityType;
    this.package_name = packageName;
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class openRecentMusic implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQMusic.openRecentMusic read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.openRecentMusic openRecentMusic = new com.xiaomi.ai.api.intent.domain.QQMusic.openRecentMusic();
      return openRecentMusic;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.openRecentMusic openRecentMusic) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * One optional string slot under "name". It is read only when the key exists and written only
   * when present, so {} maps to an empty page and back to {}.
   */
  public static class page implements EntityType {
    private Optional<Slot<String>> name;
    
    public static com.xiaomi.ai.api.intent.domain.QQMusic.page read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.page page = new com.xiaomi.ai.api.intent.domain.QQMusic.page();
      if (node.has("name")) {
        page.setName(IntentUtils.readSlot(node.get("name"), String.class));
      }
      return page;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.page page) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (page.name.isPresent()) {
        // The value goes first and the key second in this set call.
        node.set(IntentUtils.writeSlot(page.name.get()), "name");
      }
      return node;
    }
    
    public page() {
      name = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getName() {
      return name;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQMusic.page setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class playLocalMusic implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQMusic.playLocalMusic read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.playLocalMusic playLocalMusic = new com.xiaomi.ai.api.intent.domain.QQMusic.playLocalMusic();
      return playLocalMusic;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.playLocalMusic playLocalMusic) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class playCollection implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQMusic.playCollection read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.playCollection playCollection = new com.xiaomi.ai.api.intent.domain.QQMusic.playCollection();
      return playCollection;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.playCollection playCollection) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * One optional slot under "mode" whose value type is PlaybackMode.PlayMode.
   */
  public static class playMode implements EntityType {
    private Optional<Slot<PlaybackMode.PlayMode>> mode;
    
    public static com.xiaomi.ai.api.intent.domain.QQMusic.playMode read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.playMode playMode = new com.xiaomi.ai.api.intent.domain.QQMusic.playMode();
      if (node.has("mode")) {
        // readSlot receives PlaybackMode.PlayMode.class, so the slot value is read as that type
        // rather than as a plain string.
        playMode.setMode(IntentUtils.readSlot(node.get("mode"), PlaybackMode.PlayMode.class));
      }
      return playMode;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.playMode playMode) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (playMode.mode.isPresent()) {
        node.set(IntentUtils.writeSlot(playMode.mode.get()), "mode");
      }
      return node;
    }
    
    public playMode() {
      mode = Optional.EMPTY;
    }
    
    public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
      return mode;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQMusic.playMode setMode(Slot<PlaybackMode.PlayMode> mode) {
      this.mode = Optional.of(mode);
      return this;
    }
  }
  
  /**
   * One optional string slot under "song_name", kept empty unless the node has that key.
   */
  public static class playSpecificMusic implements EntityType {
    private Optional<Slot<String>> song_name;
    
    public static com.xiaomi.ai.api.intent.domain.QQMusic.playSpecificMusic read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.playSpecificMusic playSpecificMusic = new com.xiaomi.ai.api.intent.domain.QQMusic.playSpecificMusic();
      if (node.has("song_name")) {
        playSpecificMusic.setSongName(IntentUtils.readSlot(node.get("song_name"), String.class));
      }
      return playSpecificMusic;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.playSpecificMusic playSpecificMusic) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // Emits "song_name" only when present, so an object read from {} writes back as {}.
      if (playSpecificMusic.song_name.isPresent()) {
        node.set(IntentUtils.writeSlot(playSpecificMusic.song_name.get()), "song_name");
      }
      return node;
    }
    
    public playSpecificMusic() {
      song_name = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getSongName() {
      return song_name;
    }
    
    /**
     * The parameter shadows the field, which is why the assignment uses this.song_name.
     */
    public com.xiaomi.ai.api.intent.domain.QQMusic.playSpecificMusic setSongName(Slot<String> song_name) {
      this.song_name = Optional.of(song_name);
      return this;
    }
  }
  
  /**
   * Slot-free: read ignores the node and write returns an empty object.
   */
  public static class radio implements EntityType {
    public static com.xiaomi.ai.api.intent.domain.QQMusic.radio read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.radio radio = new com.xiaomi.ai.api.intent.domain.QQMusic.radio();
      return radio;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.radio radio) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  
  /**
   * Same shape as playSpecificMusic: one optional "song_name" string slot, copied only when
   * present.
   */
  public static class searchMusic implements EntityType {
    private Optional<Slot<String>> song_name;
    
    public static com.xiaomi.ai.api.intent.domain.QQMusic.searchMusic read(JsonNode node) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      com.xiaomi.ai.api.intent.domain.QQMusic.searchMusic searchMusic = new com.xiaomi.ai.api.intent.domain.QQMusic.searchMusic();
      if (node.has("song_name")) {
        searchMusic.setSongName(IntentUtils.readSlot(node.get("song_name"), String.class));
      }
      return searchMusic;
    }
    
    public static JsonObjectNode write(com.xiaomi.ai.api.intent.domain.QQMusic.searchMusic searchMusic) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (searchMusic.song_name.isPresent()) {
        node.set(IntentUtils.writeSlot(searchMusic.song_name.get()), "song_name");
      }
      return node;
    }
    
    public searchMusic() {
      song_name = Optional.EMPTY;
    }
    
    public Optional<Slot<String>> getSongName() {
      return song_name;
    }
    
    public com.xiaomi.ai.api.intent.domain.QQMusic.searchMusic setSongName(Slot<String> song_name) {
      this.song_name = Optional.of(song_name);
      return this;
    }
  }
}
