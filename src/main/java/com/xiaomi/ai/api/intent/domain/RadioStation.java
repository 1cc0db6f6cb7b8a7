/*
 * Models a radio-station intent as a generic object that holds ten optional slots and one required
 * entity of type T. It also defines ten nested entity types that implement EntityType and can
 * serve as that entity. Each class converts from JSON through a static read, which builds an empty
 * instance and fills a field only for keys the node actually has. Each converts to JSON through a
 * static write, which starts from an object node and adds a key only for fields that are present.
 * IntentUtils.readSlot and writeSlot parse and render the slot values, so these classes only
 * choose the keys and target types. Setters wrap the slot in Optional.of and return the same
 * instance for chaining, and optional fields start as Optional.EMPTY rather than null.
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
 * 意图类型：电台
 */
public class RadioStation<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * 资源类型
   */
  private Optional<Slot<String>> resource_type;

  /**
   * 节目偏移
   */
  private Optional<Slot<Integer>> program_offset;

  /**
   * 支付方式
   */
  private Optional<Slot<String>> payment;

  /**
   * 关键字
   */
  private Optional<Slot<String>> keyword;

  /**
   * 内容提供商
   */
  private Optional<Slot<Miai.ContentProvider>> content_provider;

  /**
   * Optional text slot, read from and written under the key trunk_query. It stays Optional.EMPTY
   * until setTrunkQuery or read fills it, so write omits the key when it was never set.
   */
  private Optional<Slot<String>> trunk_query;

  /**
   * 播放时长
   */
  private Optional<Slot<Miai.Duration>> play_duration;

  /**
   * 特性
   */
  private Optional<Slot<StationFeature>> features;

  /**
   * 是否打开应用
   */
  private Optional<Slot<Boolean>> open_app;

  /**
   * 是否已购买
   */
  private Optional<Slot<Boolean>> is_purchased;

  /**
   * 实体类型
   */
  @com.xiaomi.ai.api.common.Required
  private T entity_type;

  /**
   * 语义实体
   */
  public static class scene implements EntityType {
    /**
     * 语义实体
     */
    @Required
    private Slot<String> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    public static scene read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      scene entity = new scene();
      // With no name key, Jackson's node.get returns null, and that null is what readSlot receives
      // here.
      entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return entity;
    }

    /**
     * Creates a fresh object node from the shared IntentUtils.objectMapper and adds name every
     * time, then adds type and tag only when present. An absent optional slot therefore produces
     * no key at all rather than a null value. Each put call passes the rendered slot first and the
     * key second.
     */
    public static JsonObjectNode write(scene entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // name is written with no presence check. A scene built with the no-argument constructor
      // still has a null name at this point unless setName was called.
      node.put(IntentUtils.writeSlot(entity.name), "name");
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      return node;
    }

    /**
     * Returns the bare slot rather than an Optional, because name is the required field and is
     * stored unwrapped.
     */
    @Required
    public Slot<String> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    /**
     * Stores the slot directly, not wrapped in Optional, since name is a plain required field. It
     * returns this so calls such as setName(...).setTag(...) can be chained.
     */
    @Required
    public scene setName(Slot<String> name) {
      this.name = name;
      return this;
    }

    /**
     * Wraps the slot in Optional.of, so after this call write emits the tag key. This class has no
     * method that returns tag to the empty state.
     */
    public scene setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public scene setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Leaves name null, while type and tag are already empty from their initializers. read uses
     * this constructor and then calls setName before anything else.
     */
    public scene() {
    }

    /**
     * Sets the required name at construction, and the optional type and tag stay empty.
     */
    public scene(Slot<String> name) {
      this.name = name;
    }
  }

  /**
   * 最近放送的节目
   */
  public static class history implements EntityType {
    /**
     * 最近放送的节目
     */
    private Optional<Slot<Miai.RadioName>> name;

    /**
     * 语义实体
     */
    private Optional<Slot<Miai.Artist>> artist;

    /**
     * 语义实体
     */
    private Optional<Slot<Miai.FictionalCharacter>> character;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Season>> season;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Episode>> episode;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Datetime>> datetime;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> content_provider;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Age>> content_age;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> keyword;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> sound_name;

    /**
     * Reads each history key independently, and none of them is required. An empty JSON object
     * therefore yields an entity whose twelve Optional fields are all empty. Keys are checked in a
     * fixed sequence (name, sound_name, artist, character, type, tag, season, episode, datetime,
     * content_provider, content_age, keyword) that differs from the field declaration order, and
     * write follows the same sequence. The deprecated content_provider and keyword are still read,
     * as plain String slots.
     */
    public static history read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      history entity = new history();
      if (node.has("name")) {
        // Here name is a Miai.RadioName slot and is optional, unlike the required name of scene,
        // character, artist and age.
        entity.setName(IntentUtils.readSlot(node.get("name"), Miai.RadioName.class));
      }
      if (node.has("sound_name")) {
        entity.setSoundName(IntentUtils.readSlot(node.get("sound_name"), String.class));
      }
      if (node.has("artist")) {
        entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
      }
      if (node.has("character")) {
        entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
      }
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      if (node.has("season")) {
        entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
      }
      if (node.has("episode")) {
        entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
      }
      if (node.has("datetime")) {
        entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
      }
      if (node.has("content_provider")) {
        // In this class content_provider is a String slot. The top-level RadioStation field with
        // the same key is read as Miai.ContentProvider instead.
        entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
      }
      if (node.has("content_age")) {
        // The age attribute uses the snake_case key content_age here. combination reads the same
        // attribute under contentAge.
        entity.setContentAge(IntentUtils.readSlot(node.get("content_age"), Miai.Age.class));
      }
      if (node.has("keyword")) {
        entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
      }
      return entity;
    }

    /**
     * Emits only the fields that are present, so reading a node and writing the result produces
     * keys drawn from the same twelve the input had. Keys that read does not check are ignored on
     * input and therefore never appear in the output.
     */
    public static JsonObjectNode write(history entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      if (entity.sound_name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.sound_name.get()), "sound_name");
      }
      if (entity.artist.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
      }
      if (entity.character.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.character.get()), "character");
      }
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      if (entity.season.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.season.get()), "season");
      }
      if (entity.episode.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
      }
      if (entity.datetime.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
      }
      if (entity.content_provider.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
      }
      if (entity.content_age.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.content_age.get()), "content_age");
      }
      if (entity.keyword.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
      }
      return node;
    }

    /**
     * Returns Optional.EMPTY, never null, when artist was never set, because the constructor fills
     * every optional field.
     */
    public Optional<Slot<Miai.Artist>> getArtist() {
      return artist;
    }

    public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
      return character;
    }

    public Optional<Slot<Miai.Age>> getContentAge() {
      return content_age;
    }

    /**
     * The deprecated getter still returns whatever read or setContentProvider stored.
     */
    @Deprecated
    public Optional<Slot<String>> getContentProvider() {
      return content_provider;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
      return datetime;
    }

    public Optional<Slot<Miai.Episode>> getEpisode() {
      return episode;
    }

    @Deprecated
    public Optional<Slot<String>> getKeyword() {
      return keyword;
    }

    public Optional<Slot<Miai.RadioName>> getName() {
      return name;
    }

    public Optional<Slot<Miai.Season>> getSeason() {
      return season;
    }

    public Optional<Slot<String>> getSoundName() {
      return sound_name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    public history setArtist(Slot<Miai.Artist> artist) {
      this.artist = Optional.of(artist);
      return this;
    }

    public history setCharacter(Slot<Miai.FictionalCharacter> character) {
      this.character = Optional.of(character);
      return this;
    }

    /**
     * The parameter is named contentAge, but it fills the field content_age, which write emits
     * under the key content_age.
     */
    public history setContentAge(Slot<Miai.Age> contentAge) {
      this.content_age = Optional.of(contentAge);
      return this;
    }

    @Deprecated
    public history setContentProvider(Slot<String> contentProvider) {
      this.content_provider = Optional.of(contentProvider);
      return this;
    }

    public history setDatetime(Slot<Miai.Datetime> datetime) {
      this.datetime = Optional.of(datetime);
      return this;
    }

    public history setEpisode(Slot<Miai.Episode> episode) {
      this.episode = Optional.of(episode);
      return this;
    }

    @Deprecated
    public history setKeyword(Slot<String> keyword) {
      this.keyword = Optional.of(keyword);
      return this;
    }

    /**
     * Wraps the slot so getName() becomes present and write emits the name key.
     */
    public history setName(Slot<Miai.RadioName> name) {
      this.name = Optional.of(name);
      return this;
    }

    public history setSeason(Slot<Miai.Season> season) {
      this.season = Optional.of(season);
      return this;
    }

    public history setSoundName(Slot<String> soundName) {
      this.sound_name = Optional.of(soundName);
      return this;
    }

    public history setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public history setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Assigns one raw Optional.EMPTY reference to all twelve fields. The raw local type lets that
     * single value go into every differently typed Optional field without a cast. As a result,
     * getters return an empty Optional rather than null for anything never set.
     */
    public history() {
      Optional empty = Optional.EMPTY;
      this.name = empty;
      this.sound_name = empty;
      this.artist = empty;
      this.character = empty;
      this.type = empty;
      this.tag = empty;
      this.season = empty;
      this.episode = empty;
      this.datetime = empty;
      this.content_provider = empty;
      this.content_age = empty;
      this.keyword = empty;
    }
  }

  /**
   * 电台内容的内容提供商
   */
  public static class contentProvider implements EntityType {
    /**
     * 电台内容的内容提供商
     */
    @Required
    private Slot<Miai.ContentProvider> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Same shape as scene, but the required name is a Miai.ContentProvider slot. name is read with
     * no has() check, and type and tag are optional String slots read only when present.
     */
    public static contentProvider read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      contentProvider entity = new contentProvider();
      entity.setName(IntentUtils.readSlot(node.get("name"), Miai.ContentProvider.class));
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return entity;
    }

    /**
     * Always writes name, then adds type and tag only when they are present. For an entity built
     * with just a name, the output object has exactly one key.
     */
    public static JsonObjectNode write(contentProvider entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(entity.name), "name");
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      return node;
    }

    /**
     * Returns the required provider slot, which is null if neither the one-argument constructor
     * nor setName supplied it.
     */
    @Required
    public Slot<Miai.ContentProvider> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    /**
     * Stores the required provider slot unwrapped and returns this for chaining.
     */
    @Required
    public contentProvider setName(Slot<Miai.ContentProvider> name) {
      this.name = name;
      return this;
    }

    public contentProvider setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public contentProvider setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Leaves name null, with type and tag already empty from their initializers. read depends on
     * this constructor followed by setName.
     */
    public contentProvider() {
    }

    /**
     * Sets the required name so write has a value for its unconditional name key.
     */
    public contentProvider(Slot<Miai.ContentProvider> name) {
      this.name = name;
    }
  }

  /**
   * 电台内容
   */
  public static class content implements EntityType {
    /**
     * 语义实体
     */
    private Optional<Slot<Miai.RadioName>> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Artist>> artist;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Datetime>> datetime;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Season>> season;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Episode>> episode;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> keyword;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> content_provider;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.FictionalCharacter>> character;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> sound_name;

    /**
     * Reads eleven optional keys, the same set as history without content_age. For example, a node
     * with only artist and season yields an entity where just getArtist() and getSeason() are
     * present. The deprecated keyword and content_provider are read as String slots whenever their
     * keys appear.
     */
    public static content read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      content entity = new content();
      if (node.has("name")) {
        entity.setName(IntentUtils.readSlot(node.get("name"), Miai.RadioName.class));
      }
      if (node.has("sound_name")) {
        entity.setSoundName(IntentUtils.readSlot(node.get("sound_name"), String.class));
      }
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      if (node.has("artist")) {
        entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
      }
      if (node.has("datetime")) {
        entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
      }
      if (node.has("season")) {
        entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
      }
      if (node.has("episode")) {
        entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
      }
      if (node.has("keyword")) {
        entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
      }
      if (node.has("content_provider")) {
        // The deprecated content_provider is a String slot here, matching history and not the
        // top-level Miai.ContentProvider field.
        entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
      }
      if (node.has("character")) {
        entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
      }
      return entity;
    }

    /**
     * Emits present fields in the same order read checks them: name, sound_name, type, tag,
     * artist, datetime, season, episode, keyword, content_provider, character. Absent fields
     * produce no key.
     */
    public static JsonObjectNode write(content entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      if (entity.sound_name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.sound_name.get()), "sound_name");
      }
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      if (entity.artist.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
      }
      if (entity.datetime.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
      }
      if (entity.season.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.season.get()), "season");
      }
      if (entity.episode.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
      }
      if (entity.keyword.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
      }
      if (entity.content_provider.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
      }
      if (entity.character.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.character.get()), "character");
      }
      return node;
    }

    public Optional<Slot<Miai.Artist>> getArtist() {
      return artist;
    }

    public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
      return character;
    }

    @Deprecated
    public Optional<Slot<String>> getContentProvider() {
      return content_provider;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
      return datetime;
    }

    public Optional<Slot<Miai.Episode>> getEpisode() {
      return episode;
    }

    @Deprecated
    public Optional<Slot<String>> getKeyword() {
      return keyword;
    }

    /**
     * Optional name of type Miai.RadioName, the same slot type used by history and broadcastFM.
     */
    public Optional<Slot<Miai.RadioName>> getName() {
      return name;
    }

    public Optional<Slot<Miai.Season>> getSeason() {
      return season;
    }

    public Optional<Slot<String>> getSoundName() {
      return sound_name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    public content setArtist(Slot<Miai.Artist> artist) {
      this.artist = Optional.of(artist);
      return this;
    }

    public content setCharacter(Slot<Miai.FictionalCharacter> character) {
      this.character = Optional.of(character);
      return this;
    }

    @Deprecated
    public content setContentProvider(Slot<String> contentProvider) {
      this.content_provider = Optional.of(contentProvider);
      return this;
    }

    public content setDatetime(Slot<Miai.Datetime> datetime) {
      this.datetime = Optional.of(datetime);
      return this;
    }

    public content setEpisode(Slot<Miai.Episode> episode) {
      this.episode = Optional.of(episode);
      return this;
    }

    @Deprecated
    public content setKeyword(Slot<String> keyword) {
      this.keyword = Optional.of(keyword);
      return this;
    }

    public content setName(Slot<Miai.RadioName> name) {
      this.name = Optional.of(name);
      return this;
    }

    public content setSeason(Slot<Miai.Season> season) {
      this.season = Optional.of(season);
      return this;
    }

    public content setSoundName(Slot<String> soundName) {
      this.sound_name = Optional.of(soundName);
      return this;
    }

    public content setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public content setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Fills all eleven fields with the shared empty Optional, so write on a fresh instance
     * produces an object with no keys.
     */
    public content() {
      Optional empty = Optional.EMPTY;
      this.name = empty;
      this.sound_name = empty;
      this.type = empty;
      this.tag = empty;
      this.artist = empty;
      this.datetime = empty;
      this.season = empty;
      this.episode = empty;
      this.keyword = empty;
      this.content_provider = empty;
      this.character = empty;
    }
  }

  /**
   * 组合查询
   */
  public static class combination implements EntityType {
    /**
     * 实体属性
     */
    private Optional<Slot<String>> type;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Artist>> artist;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Datetime>> datetime;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Season>> season;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Episode>> episode;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.FictionalCharacter>> character;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Age>> contentAge;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> scene;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> keyword;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> content_provider;

    /**
     * Has no name field at all and reads eleven optional attributes. Its age attribute uses the
     * camelCase key contentAge for both reading and writing, while history uses content_age, so
     * one JSON key spelling fills only one of the two classes. The deprecated scene, keyword and
     * content_provider are still read as String slots.
     */
    public static combination read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      combination entity = new combination();
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      if (node.has("artist")) {
        entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
      }
      if (node.has("datetime")) {
        entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
      }
      if (node.has("season")) {
        entity.setSeason(IntentUtils.readSlot(node.get("season"), Miai.Season.class));
      }
      if (node.has("episode")) {
        entity.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class));
      }
      if (node.has("character")) {
        entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
      }
      if (node.has("contentAge")) {
        // The key string here is contentAge, and write emits the same key.
        entity.setContentAge(IntentUtils.readSlot(node.get("contentAge"), Miai.Age.class));
      }
      if (node.has("scene")) {
        // The deprecated scene attribute is a String slot, not an instance of the nested scene
        // class.
        entity.setScene(IntentUtils.readSlot(node.get("scene"), String.class));
      }
      if (node.has("keyword")) {
        entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
      }
      if (node.has("content_provider")) {
        entity.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), String.class));
      }
      return entity;
    }

    /**
     * Writes present attributes in read order. A combination with only type and tag set produces
     * an object with exactly those two keys.
     */
    public static JsonObjectNode write(combination entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      if (entity.artist.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
      }
      if (entity.datetime.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.datetime.get()), "datetime");
      }
      if (entity.season.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.season.get()), "season");
      }
      if (entity.episode.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.episode.get()), "episode");
      }
      if (entity.character.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.character.get()), "character");
      }
      if (entity.contentAge.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.contentAge.get()), "contentAge");
      }
      if (entity.scene.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.scene.get()), "scene");
      }
      if (entity.keyword.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
      }
      if (entity.content_provider.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.content_provider.get()), "content_provider");
      }
      return node;
    }

    public Optional<Slot<Miai.Artist>> getArtist() {
      return artist;
    }

    public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
      return character;
    }

    /**
     * The field here is named contentAge, while the matching field in history is content_age.
     */
    public Optional<Slot<Miai.Age>> getContentAge() {
      return contentAge;
    }

    @Deprecated
    public Optional<Slot<String>> getContentProvider() {
      return content_provider;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
      return datetime;
    }

    public Optional<Slot<Miai.Episode>> getEpisode() {
      return episode;
    }

    @Deprecated
    public Optional<Slot<String>> getKeyword() {
      return keyword;
    }

    @Deprecated
    public Optional<Slot<String>> getScene() {
      return scene;
    }

    public Optional<Slot<Miai.Season>> getSeason() {
      return season;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    public combination setArtist(Slot<Miai.Artist> artist) {
      this.artist = Optional.of(artist);
      return this;
    }

    public combination setCharacter(Slot<Miai.FictionalCharacter> character) {
      this.character = Optional.of(character);
      return this;
    }

    /**
     * Wraps the slot so write emits the key contentAge.
     */
    public combination setContentAge(Slot<Miai.Age> contentAge) {
      this.contentAge = Optional.of(contentAge);
      return this;
    }

    @Deprecated
    public combination setContentProvider(Slot<String> contentProvider) {
      this.content_provider = Optional.of(contentProvider);
      return this;
    }

    public combination setDatetime(Slot<Miai.Datetime> datetime) {
      this.datetime = Optional.of(datetime);
      return this;
    }

    public combination setEpisode(Slot<Miai.Episode> episode) {
      this.episode = Optional.of(episode);
      return this;
    }

    @Deprecated
    public combination setKeyword(Slot<String> keyword) {
      this.keyword = Optional.of(keyword);
      return this;
    }

    /**
     * The deprecated setter still makes write emit the scene key.
     */
    @Deprecated
    public combination setScene(Slot<String> scene) {
      this.scene = Optional.of(scene);
      return this;
    }

    public combination setSeason(Slot<Miai.Season> season) {
      this.season = Optional.of(season);
      return this;
    }

    public combination setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public combination setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Fills all eleven fields with the shared empty Optional, so every getter starts out empty.
     */
    public combination() {
      Optional empty = Optional.EMPTY;
      this.type = empty;
      this.tag = empty;
      this.artist = empty;
      this.datetime = empty;
      this.season = empty;
      this.episode = empty;
      this.character = empty;
      this.contentAge = empty;
      this.scene = empty;
      this.keyword = empty;
      this.content_provider = empty;
    }
  }

  /**
   * 语义实体
   */
  public static class character implements EntityType {
    /**
     * 语义实体
     */
    @Required
    private Slot<Miai.FictionalCharacter> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Same shape as scene, with a required Miai.FictionalCharacter name read without a has()
     * check. type and tag are optional and filled only when their keys exist.
     */
    public static character read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      character entity = new character();
      entity.setName(IntentUtils.readSlot(node.get("name"), Miai.FictionalCharacter.class));
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return entity;
    }

    /**
     * Always writes name, then adds type and tag only when present. Until setName or the
     * one-argument constructor supplies it, name is null.
     */
    public static JsonObjectNode write(character entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(entity.name), "name");
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      return node;
    }

    @Required
    public Slot<Miai.FictionalCharacter> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    /**
     * Stores the required character slot unwrapped and returns this for chaining.
     */
    @Required
    public character setName(Slot<Miai.FictionalCharacter> name) {
      this.name = name;
      return this;
    }

    public character setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public character setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Leaves name null, and the optional fields are already empty from their initializers.
     */
    public character() {
    }

    /**
     * Sets the required name, so write has a value for its unconditional name key.
     */
    public character(Slot<Miai.FictionalCharacter> name) {
      this.name = name;
    }
  }

  /**
   * 标签
   */
  public static class tag implements EntityType {
    /**
     * 实体属性
     */
    private Optional<Slot<String>> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<Miai.FictionalCharacter>> character;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<Miai.Artist>> artist;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> keyword;

    /**
     * Every field is optional, including name, which is a plain String slot rather than a Miai
     * type. Three of the five fields are deprecated (character, artist, keyword) but are still
     * read whenever their keys appear. This class has no tag field of its own.
     */
    public static tag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      tag entity = new tag();
      if (node.has("name")) {
        entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
      }
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("character")) {
        entity.setCharacter(IntentUtils.readSlot(node.get("character"), Miai.FictionalCharacter.class));
      }
      if (node.has("artist")) {
        entity.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
      }
      if (node.has("keyword")) {
        entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
      }
      return entity;
    }

    /**
     * Writes name, type, character, artist and keyword in that order, each only when present.
     */
    public static JsonObjectNode write(tag entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (entity.name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.character.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.character.get()), "character");
      }
      if (entity.artist.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.artist.get()), "artist");
      }
      if (entity.keyword.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
      }
      return node;
    }

    /**
     * The deprecated getter returns the stored artist slot, or the empty Optional set by the
     * constructor.
     */
    @Deprecated
    public Optional<Slot<Miai.Artist>> getArtist() {
      return artist;
    }

    @Deprecated
    public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
      return character;
    }

    @Deprecated
    public Optional<Slot<String>> getKeyword() {
      return keyword;
    }

    public Optional<Slot<String>> getName() {
      return name;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    @Deprecated
    public tag setArtist(Slot<Miai.Artist> artist) {
      this.artist = Optional.of(artist);
      return this;
    }

    @Deprecated
    public tag setCharacter(Slot<Miai.FictionalCharacter> character) {
      this.character = Optional.of(character);
      return this;
    }

    @Deprecated
    public tag setKeyword(Slot<String> keyword) {
      this.keyword = Optional.of(keyword);
      return this;
    }

    /**
     * Wraps the String slot, so getName() becomes present and write emits the name key.
     */
    public tag setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }

    public tag setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Sets all five fields to the shared empty Optional, so a fresh tag writes as an empty object.
     */
    public tag() {
      Optional empty = Optional.EMPTY;
      this.name = empty;
      this.type = empty;
      this.character = empty;
      this.artist = empty;
      this.keyword = empty;
    }
  }

  /**
   * 调频广播的查询信息
   */
  public static class broadcastFM implements EntityType {
    /**
     * 调频广播的查询信息
     */
    @Required
    private Slot<String> type;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.RadioChannel>> channel;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.RadioName>> name;

    /**
     * 实体属性
     */
    private Optional<Slot<Miai.Location>> location;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag;

    /**
     * 实体属性
     */
    @Deprecated
    private Optional<Slot<String>> keyword;

    /**
     * In this class the required field is type, not name. type is read with no has() check, while
     * channel, name, location, tag and keyword are read only when present. For example, a node
     * with type and channel yields an entity whose getName(), getLocation(), getTag() and
     * getKeyword() are all empty.
     */
    public static broadcastFM read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      broadcastFM entity = new broadcastFM();
      // With no type key, Jackson's node.get returns null, and that null is passed to readSlot.
      entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      if (node.has("channel")) {
        entity.setChannel(IntentUtils.readSlot(node.get("channel"), Miai.RadioChannel.class));
      }
      if (node.has("name")) {
        entity.setName(IntentUtils.readSlot(node.get("name"), Miai.RadioName.class));
      }
      if (node.has("location")) {
        entity.setLocation(IntentUtils.readSlot(node.get("location"), Miai.Location.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      if (node.has("keyword")) {
        entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
      }
      return entity;
    }

    /**
     * Always writes type first, then each optional field only when present.
     */
    public static JsonObjectNode write(broadcastFM entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // type is written with no presence check, so an instance from the no-argument constructor
      // has a null type here unless setType was called.
      node.put(IntentUtils.writeSlot(entity.type), "type");
      if (entity.channel.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.channel.get()), "channel");
      }
      if (entity.name.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      if (entity.location.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.location.get()), "location");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      if (entity.keyword.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.keyword.get()), "keyword");
      }
      return node;
    }

    public Optional<Slot<Miai.RadioChannel>> getChannel() {
      return channel;
    }

    @Deprecated
    public Optional<Slot<String>> getKeyword() {
      return keyword;
    }

    public Optional<Slot<Miai.Location>> getLocation() {
      return location;
    }

    public Optional<Slot<Miai.RadioName>> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    /**
     * Returns the bare required slot, not an Optional.
     */
    @Required
    public Slot<String> getType() {
      return type;
    }

    public broadcastFM setChannel(Slot<Miai.RadioChannel> channel) {
      this.channel = Optional.of(channel);
      return this;
    }

    @Deprecated
    public broadcastFM setKeyword(Slot<String> keyword) {
      this.keyword = Optional.of(keyword);
      return this;
    }

    public broadcastFM setLocation(Slot<Miai.Location> location) {
      this.location = Optional.of(location);
      return this;
    }

    public broadcastFM setName(Slot<Miai.RadioName> name) {
      this.name = Optional.of(name);
      return this;
    }

    public broadcastFM setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    /**
     * Stores the required type slot unwrapped and returns this for chaining.
     */
    @Required
    public broadcastFM setType(Slot<String> type) {
      this.type = type;
      return this;
    }

    /**
     * Unlike scene or artist, this class sets its optional fields in the constructor, so the empty
     * values are assigned here. type is left null.
     */
    public broadcastFM() {
      Optional empty = Optional.EMPTY;
      this.channel = empty;
      this.name = empty;
      this.location = empty;
      this.tag = empty;
      this.keyword = empty;
    }

    /**
     * Performs the same empty assignments as the no-argument constructor, then stores the required
     * type.
     */
    public broadcastFM(Slot<String> type) {
      Optional empty = Optional.EMPTY;
      this.channel = empty;
      this.name = empty;
      this.location = empty;
      this.tag = empty;
      this.keyword = empty;
      this.type = type;
    }
  }

  /**
   * 电台的歌手
   */
  public static class artist implements EntityType {
    /**
     * 电台的歌手
     */
    @Required
    private Slot<Miai.Artist> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Same shape as scene, with a required Miai.Artist name read without a has() check. type and
     * tag are optional String slots read only when present.
     */
    public static artist read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      artist entity = new artist();
      entity.setName(IntentUtils.readSlot(node.get("name"), Miai.Artist.class));
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return entity;
    }

    /**
     * Always writes name, then type and tag only when they are present.
     */
    public static JsonObjectNode write(artist entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(entity.name), "name");
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      return node;
    }

    @Required
    public Slot<Miai.Artist> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    /**
     * Stores the required artist slot unwrapped and returns this for chaining.
     */
    @Required
    public artist setName(Slot<Miai.Artist> name) {
      this.name = name;
      return this;
    }

    public artist setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public artist setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Leaves name null, and type and tag are already empty from their initializers.
     */
    public artist() {
    }

    /**
     * Sets the required name, so write has a value for its unconditional name key.
     */
    public artist(Slot<Miai.Artist> name) {
      this.name = name;
    }
  }

  /**
   * 适合年龄
   */
  public static class age implements EntityType {
    /**
     * 适合年龄
     */
    @Required
    private Slot<Miai.Age> name;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * 实体属性
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * Same shape as scene, with a required Miai.Age name read without a has() check. type and tag
     * are read only when their keys exist.
     */
    public static age read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      age entity = new age();
      entity.setName(IntentUtils.readSlot(node.get("name"), Miai.Age.class));
      if (node.has("type")) {
        entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
      }
      if (node.has("tag")) {
        entity.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return entity;
    }

    /**
     * Always writes name, then adds type and tag only when they are present.
     */
    public static JsonObjectNode write(age entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.put(IntentUtils.writeSlot(entity.name), "name");
      if (entity.type.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.type.get()), "type");
      }
      if (entity.tag.isPresent()) {
        node.put(IntentUtils.writeSlot(entity.tag.get()), "tag");
      }
      return node;
    }

    @Required
    public Slot<Miai.Age> getName() {
      return name;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public Optional<Slot<String>> getType() {
      return type;
    }

    /**
     * Stores the required age slot unwrapped and returns this for chaining.
     */
    @Required
    public age setName(Slot<Miai.Age> name) {
      this.name = name;
      return this;
    }

    public age setTag(Slot<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public age setType(Slot<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    /**
     * Leaves name null, and the optional fields are already empty from their initializers.
     */
    public age() {
    }

    /**
     * Sets the required name, so write has a value for its unconditional name key.
     */
    public age(Slot<Miai.Age> name) {
      this.name = name;
    }
  }

  /**
   * get slot is_purchased
   * @return 自有属性
   */
  public Optional<Slot<Boolean>> getIsPurchased() {
    // Returns Optional.EMPTY when the is_purchased key was absent on read, because both
    // constructors pre-fill every optional slot.
    return is_purchased;
  }

  /**
   * get slot trunk_query
   * @return 自有属性
   */
  public Optional<Slot<String>> getTrunkQuery() {
    return trunk_query;
  }

  /**
   * get slot play_duration
   * @return 自有属性
   */
  public Optional<Slot<Miai.Duration>> getPlayDuration() {
    return play_duration;
  }

  /**
   * get slot payment
   * @return 自有属性
   */
  public Optional<Slot<String>> getPayment() {
    return payment;
  }

  /**
   * get slot program_offset
   * @return 自有属性
   */
  public Optional<Slot<Integer>> getProgramOffset() {
    // The only integer-typed slot of the intent, filled by read from program_offset through
    // readSlot with Integer.class.
    return program_offset;
  }

  /**
   * get slot resource_type
   * @return 自有属性
   */
  public Optional<Slot<String>> getResourceType() {
    return resource_type;
  }

  /**
   * get slot keyword
   * @return 自有属性
   */
  public Optional<Slot<String>> getKeyword() {
    return keyword;
  }

  /**
   * get slot features
   * @return 自有属性
   */
  public Optional<Slot<StationFeature>> getFeatures() {
    return features;
  }

  /**
   * get slot open_app
   * @return 自有属性
   */
  public Optional<Slot<Boolean>> getOpenApp() {
    return open_app;
  }

  /**
   * get slot content_provider
   * @return 自有属性
   */
  public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
    // Unlike the nested history, content and combination classes, which hold a String
    // content_provider, this slot is typed Miai.ContentProvider.
    return content_provider;
  }

  /**
   * get slot entity_type
   * @return 实体类型
   */
  @com.xiaomi.ai.api.common.Required
  public T getEntityType() {
    // Returns the same field as entity(). It is null when the no-argument constructor was used and
    // setEntityType was never called.
    return entity_type;
  }

  /**
   * set slot is_purchased
   * @param isPurchased 自有属性
   * @return instance
   */
  public RadioStation setIsPurchased(Slot<Boolean> isPurchased) {
    // Setters on the intent return the raw RadioStation type, so a chain of calls loses the T
    // parameter of the original reference.
    this.is_purchased = Optional.of(isPurchased);
    return this;
  }

  /**
   * set slot payment
   * @param payment 自有属性
   * @return instance
   */
  public RadioStation setPayment(Slot<String> payment) {
    this.payment = Optional.of(payment);
    return this;
  }

  /**
   * set slot open_app
   * @param openApp 自有属性
   * @return instance
   */
  public RadioStation setOpenApp(Slot<Boolean> openApp) {
    this.open_app = Optional.of(openApp);
    return this;
  }

  /**
   * set slot features
   * @param features 自有属性
   * @return instance
   */
  public RadioStation setFeatures(Slot<StationFeature> features) {
    // StationFeature is referenced without an import, so it resolves from this same package.
    this.features = Optional.of(features);
    return this;
  }

  /**
   * set slot resource_type
   * @param resourceType 自有属性
   * @return instance
   */
  public RadioStation setResourceType(Slot<String> resourceType) {
    this.resource_type = Optional.of(resourceType);
    return this;
  }

  /**
   * set slot play_duration
   * @param playDuration 自有属性
   * @return instance
   */
  public RadioStation setPlayDuration(Slot<Miai.Duration> playDuration) {
    this.play_duration = Optional.of(playDuration);
    return this;
  }

  /**
   * set slot keyword
   * @param keyword 自有属性
   * @return instance
   */
  public RadioStation setKeyword(Slot<String> keyword) {
    this.keyword = Optional.of(keyword);
    return this;
  }

  /**
   * set slot trunk_query
   * @param trunkQuery 自有属性
   * @return instance
   */
  public RadioStation setTrunkQuery(Slot<String> trunkQuery) {
    this.trunk_query = Optional.of(trunkQuery);
    return this;
  }

  /**
   * set slot content_provider
   * @param contentProvider 自有属性
   * @return instance
   */
  public RadioStation setContentProvider(Slot<Miai.ContentProvider> contentProvider) {
    // Stores a Miai.ContentProvider slot, which write later emits under the key content_provider.
    this.content_provider = Optional.of(contentProvider);
    return this;
  }

  /**
   * set slot program_offset
   * @param programOffset 自有属性
   * @return instance
   */
  public RadioStation setProgramOffset(Slot<Integer> programOffset) {
    this.program_offset = Optional.of(programOffset);
    return this;
  }

  /**
   * set slot entity_type
   * @param entityType 实体类型
   * @return instance
   */
  @com.xiaomi.ai.api.common.Required
  public RadioStation setEntityType(T entityType) {
    // Stores the entity directly, not wrapped. write passes this value to
    // IntentUtils.writeEntityType to build its starting node, so it is used by every write call.
    this.entity_type = entityType;
    return this;
  }

  /**
   * Entry point for a whole intent. IntentUtils.readEntityType receives the node, the intent name
   * RadioStation and extra, and its result becomes entity_type before any slot is read. Each of
   * the ten own slots is then read only when its key exists. The instance is created as a raw
   * RadioStation, so its T is whatever readEntityType returned.
   */
  public static RadioStation read(JsonNode node, Optional<String> extra) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    RadioStation intent = new RadioStation(IntentUtils.readEntityType(node, "RadioStation", extra));
    if (node.has("resource_type")) {
      intent.setResourceType(IntentUtils.readSlot(node.get("resource_type"), String.class));
    }
    if (node.has("program_offset")) {
      // Read with Integer.class; is_purchased and open_app are the two Boolean slots.
      intent.setProgramOffset(IntentUtils.readSlot(node.get("program_offset"), Integer.class));
    }
    if (node.has("payment")) {
      intent.setPayment(IntentUtils.readSlot(node.get("payment"), String.class));
    }
    if (node.has("keyword")) {
      intent.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
    }
    if (node.has("content_provider")) {
      // Read with Miai.ContentProvider.class, not String as in the nested entity classes.
      intent.setContentProvider(IntentUtils.readSlot(node.get("content_provider"), Miai.ContentProvider.class));
    }
    if (node.has("trunk_query")) {
      intent.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
    }
    if (node.has("play_duration")) {
      intent.setPlayDuration(IntentUtils.readSlot(node.get("play_duration"), Miai.Duration.class));
    }
    if (node.has("features")) {
      // Read with StationFeature.class, the only slot type in this class that is neither a
      // standard wrapper nor a Miai type.
      intent.setFeatures(IntentUtils.readSlot(node.get("features"), StationFeature.class));
    }
    if (node.has("open_app")) {
      intent.setOpenApp(IntentUtils.readSlot(node.get("open_app"), Boolean.class));
    }
    if (node.has("is_purchased")) {
      intent.setIsPurchased(IntentUtils.readSlot(node.get("is_purchased"), Boolean.class));
    }
    return intent;
  }

  /**
   * Starts from the node that IntentUtils.writeEntityType produces for entity_type and layers each
   * present slot onto that same node, so entity keys and intent slot keys share one JSON object.
   * The cast to JsonObjectNode throws ClassCastException if writeEntityType returns a different
   * node type.
   */
  public static JsonNode write(RadioStation value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
    if (value.resource_type.isPresent()) {
      // The cast to raw Slot is needed because value is a raw RadioStation, so its fields are
      // erased to raw Optional and get() yields Object.
      node.put(IntentUtils.writeSlot((Slot) value.resource_type.get()), "resource_type");
    }
    if (value.program_offset.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.program_offset.get()), "program_offset");
    }
    if (value.payment.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.payment.get()), "payment");
    }
    if (value.keyword.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.keyword.get()), "keyword");
    }
    if (value.content_provider.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.content_provider.get()), "content_provider");
    }
    if (value.trunk_query.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.trunk_query.get()), "trunk_query");
    }
    if (value.play_duration.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.play_duration.get()), "play_duration");
    }
    if (value.features.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.features.get()), "features");
    }
    if (value.open_app.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.open_app.get()), "open_app");
    }
    if (value.is_purchased.isPresent()) {
      node.put(IntentUtils.writeSlot((Slot) value.is_purchased.get()), "is_purchased");
    }
    return node;
  }

  @Override
  public T entity() {
    // Overrides the inherited entity() to return the same entity_type that getEntityType returns.
    return entity_type;
  }

  /**
   * Fills all ten slots with the shared empty Optional but leaves entity_type null. write needs
   * setEntityType to be called first, because it passes entity_type to writeEntityType.
   */
  public RadioStation() {
    Optional empty = Optional.EMPTY;
    this.resource_type = empty;
    this.program_offset = empty;
    this.payment = empty;
    this.keyword = empty;
    this.content_provider = empty;
    this.trunk_query = empty;
    this.play_duration = empty;
    this.features = empty;
    this.open_app = empty;
    this.is_purchased = empty;
  }

  /**
   * Used by read. It stores the entity first and then fills all ten optional slots with the same
   * raw empty Optional, so every slot getter starts out empty.
   */
  public RadioStation(T entityTypeValue) {
    this.entity_type = entityTypeValue;
    Optional empty = Optional.EMPTY;
    this.resource_type = empty;
    this.program_offset = empty;
    this.payment = empty;
    this.keyword = empty;
    this.content_provider = empty;
    this.trunk_query = empty;
    this.play_duration = empty;
    this.features = empty;
    this.open_app = empty;
    this.is_purchased = empty;
  }
}
