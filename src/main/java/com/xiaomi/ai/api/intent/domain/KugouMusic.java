/*
 * Converts one intent entity to and from a JSON tree: a required entity type plus a required
 * String slot under "package_name". Parsing goes through read, which asks IntentUtils for the
 * entity type using the tag "KugouMusic" and the optional type__o, and then reads the slot. write
 * goes the other way: it takes the object node produced for the entity type and adds the slot to
 * that same node. Each nested class is one entity type this intent can carry, with its own static
 * read and write over an object node that holds that type's optional slots, or no fields at all.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class KugouMusic<T extends EntityType> extends IntentionEntity<T, com.xiaomi.ai.api.intent.general> {


  /**
   * Filled by read and returned by both entity() and getEntityType(), so those two accessors
   * always agree.
   */
  @Required
  private T entity_type;

  @Required
  private Slot<String> package_name;


  /**
   * Leaves both required fields null until the setters fill them; write passes the fields on
   * exactly as they are.
   */
  public KugouMusic() {
  }

  /**
   * read uses this constructor, supplying the entity type first and assigning package_name
   * afterwards.
   */
  public KugouMusic(T entity_type) {
    this.entity_type = entity_type;
  }

  public KugouMusic(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;

  }

  /**
   * Builds the instance in two steps: readEntityType picks the entity type from the JSON using the
   * tag "KugouMusic" and type__o, and then the package_name slot is read as a String. The raw
   * KugouMusic return type leaves T unchecked, so the caller's assignment decides which entity
   * type it expects.
   */
  public static KugouMusic read(JsonNode __json_data, Optional<String> type__o) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    KugouMusic result = new KugouMusic(IntentUtils
        .readEntityType(__json_data, "KugouMusic", type__o));
    // Jackson's JsonNode.get returns null when "package_name" is absent, and that result goes
    // straight to readSlot; there is no has check here as there is for the nested types' optional
    // slots.
    result.package_name = IntentUtils
        .<String>readSlot(__json_data.get("package_name"), String.class);
    return result;
  }

  /**
   * The entity type's fields and the slot end up in one object. writeEntityType builds the node,
   * and the cast assumes it is a JsonObjectNode, so a writer that returns any other node kind
   * makes this throw ClassCastException.
   */
  public static JsonNode write(KugouMusic self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(self.entity_type);
    json.put(IntentUtils.writeSlot(self.package_name), "package_name");
    return json;
  }

  @Override
  public T entity () {
    return entity_type;
  }

  /**
   * Entity type carrying one optional slot of type PlaybackMode.PlayMode under the JSON key
   * "mode".
   */
  public static class playMode implements EntityType {


    /**
     * Starts as the shared Optional.EMPTY, cast to this slot type; it stays empty unless read
     * finds "mode" or setMode is called.
     */
    private Optional<Slot<PlaybackMode.PlayMode>> mode = (Optional<Slot<PlaybackMode.PlayMode>>) Optional.EMPTY;



    /**
     * Reads only the "mode" key and ignores any others; a missing key leaves mode empty instead of
     * failing.
     */
    public static playMode read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      playMode result = new playMode();
      if (__json_data.has("mode")) {
        result.mode = Optional.of(IntentUtils
            .<PlaybackMode.PlayMode>readSlot(__json_data.get("mode"), PlaybackMode.PlayMode.class));
      }
      return result;
    }

    /**
     * Writes "mode" only when it is present, so a node read without "mode" writes back as {} and
     * the absence survives a round trip.
     */
    public static JsonObjectNode write(playMode self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.mode.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.mode.get()), "mode");
      }
      return __json_data;
    }

    public Optional<Slot<PlaybackMode.PlayMode>> getMode () {
      return mode;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public playMode setMode (Slot<PlaybackMode.PlayMode> mode) {
      this.mode = Optional.of(mode);
      return this;
    }

  }

  /**
   * Entity type with no fields: read ignores its input and write always yields an empty object.
   */
  public static class playLocalMusic implements EntityType {



    public static playLocalMusic read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      playLocalMusic result = new playLocalMusic();

      return result;
    }

    public static JsonObjectNode write(playLocalMusic self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();

      return __json_data;
    }

  }

  /**
   * Entity type with one optional String slot under "name", read and written with the same
   * present-only rule as playMode.
   */
  public static class page implements EntityType {


    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;



    public static page read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      page result = new page();
      if (__json_data.has("name")) {
        result.name = Optional.of(IntentUtils.<String>readSlot(__json_data.get("name"), String.class));
      }
      return result;
    }

    public static JsonObjectNode write(page self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.name.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.name.get()), "name");
      }
      return __json_data;
    }

    public Optional<Slot<String>> getName () {
      return name;
    }

    public page setName (Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }

  }

  /**
   * Entity type with one optional String slot under "song_name"; a missing key stays empty and an
   * empty slot is not written.
   */
  public static class playSpecificMusic implements EntityType {


    private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;



    public static playSpecificMusic read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      playSpecificMusic result = new playSpecificMusic();
      if (__json_data.has("song_name")) {
        result.song_name = Optional.of(IntentUtils.<String>readSlot(__json_data.get("song_name"), String.class));
      }
      return result;
    }

    public static JsonObjectNode write(playSpecificMusic self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.song_name.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.song_name.get()), "song_name");
      }
      return __json_data;
    }

    public Optional<Slot<String>> getSongName () {
      return song_name;
    }

    public playSpecificMusic setSongName (Slot<String> song_name) {
      this.song_name = Optional.of(song_name);
      return this;
    }

  }

  /**
   * Fieldless entity type; like playLocalMusic, it reads nothing and writes {}.
   */
  public static class openRecentMusic implements EntityType {



    public static openRecentMusic read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      openRecentMusic result = new openRecentMusic();

      return result;
    }

    public static JsonObjectNode write(openRecentMusic self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();

      return __json_data;
    }

  }

  /**
   * Fieldless entity type; read ignores the node and write returns {}.
   */
  public static class playCollection implements EntityType {



    public static playCollection read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      playCollection result = new playCollection();

      return result;
    }

    public static JsonObjectNode write(playCollection self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();

      return __json_data;
    }

  }

  /**
   * Fieldless entity type; read ignores the node and write returns {}.
   */
  public static class radio implements EntityType {



    public static radio read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      radio result = new radio();

      return result;
    }

    public static JsonObjectNode write(radio self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();

      return __json_data;
    }

  }

  /**
   * Has the same slot and JSON key as playSpecificMusic, so the same body {"song_name": ...} can
   * back either class; only the class tells them apart.
   */
  public static class searchMusic implements EntityType {


    private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;



    public static searchMusic read(JsonNode __json_data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      searchMusic result = new searchMusic();
      if (__json_data.has("song_name")) {
        result.song_name = Optional.of(IntentUtils.<String>readSlot(__json_data.get("song_name"), String.class));
      }
      return result;
    }

    public static JsonObjectNode write(searchMusic self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode __json_data = IntentUtils.objectMapper.createObjectNode();
      if (self.song_name.isPresent()) {
        __json_data.put(IntentUtils.writeSlot(self.song_name.get()), "song_name");
      }
      return __json_data;
    }

    public Optional<Slot<String>> getSongName () {
      return song_name;
    }

    public searchMusic setSongName (Slot<String> song_name) {
      this.song_name = Optional.of(song_name);
      return this;
    }

  }

  /**
   * Returns the same field as entity().
   */
  @Required
  public T getEntityType() {
    return entity_type;
  }


  @Required
  public Slot<String> getPackageName() {
    return package_name;
  }
  /**
   * Setters return this, typed as raw KugouMusic, so they chain, e.g. new
   * KugouMusic().setEntityType(t).setPackageName(s).
   */
  @Required
  public KugouMusic setEntityType (T entity_type) {
    this.entity_type = entity_type;
    return this;
  }
  @Required
  public KugouMusic setPackageName (Slot<String> package_name) {
    this.package_name = package_name;
    return this;
  }
}
