package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.e_2;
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
 * Slot entity for a washer. The type argument is the concrete EntityType held in entity_type, and
 * entity() returns that same value. Every optional slot below must be kept in step in both
 * constructors, in read and in write, or it will be dropped on a round trip.
 */
public class Washer<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Marked required, but the no-argument constructor leaves it null. Only the one-argument
   * constructor, which read uses, sets it up front.
   */
  @Required
  private T entity_type;

  private Optional<Slot<String>> device;

  private Optional<Slot<String>> room;

  private Optional<Slot<Boolean>> is_all_to_operate;

  private Optional<Slot<String>> sub_category;

  private Optional<Slot<String>> service_entity;

  private Optional<Slot<String>> description;

  private Optional<Slot<Miai.Datetime>> timing;

  /**
   * Leaves entity_type null. Call setEntityType before write, since write passes entity_type
   * straight to IntentUtils.writeEntityType.
   */
  public Washer() {
    device = Optional.b;
    room = Optional.b;
    is_all_to_operate = Optional.b;
    sub_category = Optional.b;
    service_entity = Optional.b;
    description = Optional.b;
    timing = Optional.b;
  }

  /**
   * Each optional field gets the same starting value as in the no-argument constructor. A new
   * field needs that line in both constructors.
   */
  public Washer(T entity_type) {
    device = Optional.b;
    room = Optional.b;
    is_all_to_operate = Optional.b;
    sub_category = Optional.b;
    service_entity = Optional.b;
    description = Optional.b;
    timing = Optional.b;
    this.entity_type = entity_type;
  }

  public Optional<Slot<String>> getDescription() {
    return this.description;
  }

  public Optional<Slot<String>> getDevice() {
    return this.device;
  }

  @Required
  public T getEntityType() {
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

  public Washer setDescription(Slot<String> description) {
    this.description = Optional.c(description);
    return this;
  }

  public Washer setDevice(Slot<String> device) {
    this.device = Optional.c(device);
    return this;
  }

  @Required
  public Washer setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  public Washer setIsAllToOperate(Slot<Boolean> isAllToOperate) {
    this.is_all_to_operate = Optional.c(isAllToOperate);
    return this;
  }

  public Washer setRoom(Slot<String> room) {
    this.room = Optional.c(room);
    return this;
  }

  public Washer setServiceEntity(Slot<String> serviceEntity) {
    this.service_entity = Optional.c(serviceEntity);
    return this;
  }

  public Washer setSubCategory(Slot<String> subCategory) {
    this.sub_category = Optional.c(subCategory);
    return this;
  }

  public Washer setTiming(Slot<Miai.Datetime> timing) {
    this.timing = Optional.c(timing);
    return this;
  }

  /**
   * Returns the same reference as getEntityType; the two must stay in agreement.
   */
  @Override
  public T entity() {
    return this.entity_type;
  }

  /**
   * Carries no slots. read ignores its input and write emits an empty object, so a round trip
   * loses nothing. soakTime, fabricSoftenerLeftLevel, childLock, leftTime, door, alarm,
   * detergentLeftLevel and selfDelivery follow the same pattern.
   */
  public static class __switch implements EntityType {
    public static __switch read(e_2 entityObject) throws
        JsonProcessingException, InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      __switch instance = new __switch();
      return instance;
    }

    public static JsonObjectNode write(__switch instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  /**
   * The entity type is read first, so the instance exists before any slot is looked at. Each slot
   * key is checked on its own. A missing key leaves that field at its constructor value, so an
   * object holding only the type still gives a usable instance. The JSON keys are the snake_case
   * field names and must match the keys used in write.
   */
  public static Washer read(e_2 entityObject, Optional<String> type) throws
      InvocationTargetException, NoSuchMethodException, IllegalAccessException,
      JsonProcessingException {
    // The literal "Washer" and the optional type string are both passed on to
    // IntentUtils.readEntityType together with the whole object.
    Washer instance = new Washer(IntentUtils.readEntityType(entityObject, "Washer", type));
    if (entityObject.q("device")) {
      instance.setDevice(IntentUtils.readSlot(entityObject.o("device"), String.class));
    }
    if (entityObject.q("room")) {
      instance.setRoom(IntentUtils.readSlot(entityObject.o("room"), String.class));
    }
    if (entityObject.q("is_all_to_operate")) {
      instance.setIsAllToOperate(IntentUtils.readSlot(entityObject.o("is_all_to_operate"), Boolean.class));
    }
    if (entityObject.q("sub_category")) {
      instance.setSubCategory(IntentUtils.readSlot(entityObject.o("sub_category"), String.class));
    }
    if (entityObject.q("service_entity")) {
      instance.setServiceEntity(IntentUtils.readSlot(entityObject.o("service_entity"), String.class));
    }
    if (entityObject.q("description")) {
      instance.setDescription(IntentUtils.readSlot(entityObject.o("description"), String.class));
    }
    if (entityObject.q("timing")) {
      instance.setTiming(IntentUtils.readSlot(entityObject.o("timing"), Miai.Datetime.class));
    }
    return instance;
  }

  /**
   * Writes the entity type node first, then adds each present slot under the same key that read
   * looks for. The order of these blocks sets the key order in the output, not which keys appear.
   */
  public static e_2 write(Washer instance) throws
      InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode entityObject;
    // The cast assumes IntentUtils.writeEntityType returns a JsonObjectNode. Any other node type
    // fails here with a ClassCastException before any slot is written.
    entityObject = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);
    // The raw Slot casts drop the generic element type. The element type is not checked again on
    // the way out.
    if (instance.device.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.device.a()), "device");
    }
    if (instance.room.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.room.a()), "room");
    }
    if (instance.is_all_to_operate.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.is_all_to_operate.a()), "is_all_to_operate");
    }
    if (instance.sub_category.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.sub_category.a()), "sub_category");
    }
    if (instance.service_entity.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.service_entity.a()), "service_entity");
    }
    if (instance.description.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.description.a()), "description");
    }
    if (instance.timing.b()) {
      entityObject.A(IntentUtils.writeSlot((Slot) instance.timing.a()), "timing");
    }
    return entityObject;
  }

  public static class fabricSoftenerLeftLevel implements EntityType {
    public static fabricSoftenerLeftLevel read(e_2 entityObject) throws
        JsonProcessingException, InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      fabricSoftenerLeftLevel instance = new fabricSoftenerLeftLevel();
      return instance;
    }

    public static JsonObjectNode write(fabricSoftenerLeftLevel instance) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  /**
   * The id runs 0 to 2 and matches each constant's ordinal here. The name string is the wire form,
   * not the Java constant name.
   */
  public enum WashDirtyLevel {
    /**
     * Jackson uses this constant for unrecognised input only when its unknown-enum-default feature
     * is enabled. find and read below never fall back to it.
     */
    @JsonEnumDefaultValue
    Default(0,"Default"),

    Dirty(1,"Dirty"),

    NotDirty(2,"NotDirty");

    private int id;

    private String name;

    WashDirtyLevel(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Compares against the name field, so null or unknown input returns null rather than throwing.
     * A renamed constant keeps its wire form as long as its string is unchanged.
     */
    public static WashDirtyLevel find(String name) {
      for (WashDirtyLevel type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }
      return null;
    }

    public static WashDirtyLevel read(String name) {
      return WashDirtyLevel.find(name);
    }

    /**
     * Throws NullPointerException for a null type, so a null from read cannot be written back.
     */
    public static String write(WashDirtyLevel type) {
      return type.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  public static class soakTime implements EntityType {
    public static soakTime read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      soakTime instance = new soakTime();
      return instance;
    }

    public static JsonObjectNode write(soakTime instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  /**
   * Two optional numeric slots under the keys "number" and "level". Either, both or neither may be
   * present, and an absent key leaves the field at its constructor value.
   */
  public static class temperature implements EntityType {
    private Optional<Slot<Miai.Number>> number;

    private Optional<Slot<Miai.Number>> level;

    public temperature() {
      number = Optional.b;
      level = Optional.b;
    }

    public Optional<Slot<Miai.Number>> getLevel() {
      return this.level;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public temperature setLevel(Slot<Miai.Number> level) {
      this.level = Optional.c(level);
      return this;
    }

    public temperature setNumber(Slot<Miai.Number> number) {
      this.number = Optional.c(number);
      return this;
    }

    /**
     * Keys are read independently, so their order in the input does not matter.
     */
    public static temperature read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      temperature instance = new temperature();
      if (entityObject.q("number")) {
        instance.setNumber(IntentUtils.readSlot(entityObject.o("number"), Miai.Number.class));
      }
      if (entityObject.q("level")) {
        instance.setLevel(IntentUtils.readSlot(entityObject.o("level"), Miai.Number.class));
      }
      return instance;
    }

    /**
     * Starts from a fresh empty node, so only slots that are present are written. An instance with
     * neither slot writes {}.
     */
    public static JsonObjectNode write(temperature instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.number.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.number.a()), "number");
      }
      if (instance.level.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.level.a()), "level");
      }
      return entityObject;
    }
  }

  /**
   * Same shape and keys as temperature. The two classes are kept separate so each has its own
   * EntityType.
   */
  public static class dryingTime implements EntityType {
    private Optional<Slot<Miai.Number>> number;

    private Optional<Slot<Miai.Number>> level;

    public dryingTime() {
      number = Optional.b;
      level = Optional.b;
    }

    public Optional<Slot<Miai.Number>> getLevel() {
      return this.level;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public dryingTime setLevel(Slot<Miai.Number> level) {
      this.level = Optional.c(level);
      return this;
    }

    public dryingTime setNumber(Slot<Miai.Number> number) {
      this.number = Optional.c(number);
      return this;
    }

    public static dryingTime read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      dryingTime instance = new dryingTime();
      if (entityObject.q("number")) {
        instance.setNumber(IntentUtils.readSlot(entityObject.o("number"), Miai.Number.class));
      }
      if (entityObject.q("level")) {
        instance.setLevel(IntentUtils.readSlot(entityObject.o("level"), Miai.Number.class));
      }
      return instance;
    }

    public static JsonObjectNode write(dryingTime instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.number.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.number.a()), "number");
      }
      if (instance.level.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.level.a()), "level");
      }
      return entityObject;
    }
  }

  /**
   * The slot holds a WashDirtyLevel, so the value passes through that enum's name strings. What
   * IntentUtils.readSlot does with an unknown string is decided there, not here.
   */
  public static class dirtyLevel implements EntityType {
    private Optional<Slot<WashDirtyLevel>> name;

    public dirtyLevel() {
      name = Optional.b;
    }

    public Optional<Slot<WashDirtyLevel>> getName() {
      return this.name;
    }

    public dirtyLevel setName(Slot<WashDirtyLevel> name) {
      this.name = Optional.c(name);
      return this;
    }

    public static dirtyLevel read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      dirtyLevel instance = new dirtyLevel();
      if (entityObject.q("name")) {
        instance.setName(IntentUtils.readSlot(entityObject.o("name"), WashDirtyLevel.class));
      }
      return instance;
    }

    public static JsonObjectNode write(dirtyLevel instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.name.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.name.a()), "name");
      }
      return entityObject;
    }
  }

  /**
   * The ids start at 1, so id is ordinal plus one. For example, QuickWash has ordinal 1 and id 2.
   * Use getId rather than ordinal(). Inserting a constant mid-list shifts the ordinals but not the
   * ids.
   */
  public enum WashMode {
    /**
     * This default has id 1; no WashMode constant has id 0, unlike the other two enums here.
     */
    @JsonEnumDefaultValue
    DailyWash(1,"DailyWash"),

    QuickWash(2,"QuickWash"),

    DelicateWash(3,"DelicateWash"),

    DownCoat(4,"DownCoat"),

    HeavyWash(5,"HeavyWash"),

    UserDefine(6,"UserDefine"),

    Rinse(7,"Rinse"),

    Spin(8,"Spin"),

    Cotton(9,"Cotton"),

    Synthetic(10,"Synthetic"),

    Shirt(11,"Shirt"),

    Boiling(12,"Boiling"),

    Wool(13,"Wool"),

    DrumClean(14,"DrumClean"),

    BabyCare(15,"BabyCare"),

    Intensive(16,"Intensive"),

    Jacket(17,"Jacket"),

    WashDry(18,"WashDry"),

    Underwear(19,"Underwear"),

    Dry(20,"Dry"),

    DryAirWash(21,"DryAirWash"),

    DryTiming(22,"DryTiming"),

    QuickWashDry(23,"QuickWashDry"),

    Silk(24,"Silk"),

    Soak(25,"Soak"),

    Sportswear(26,"Sportswear"),

    Mix(27,"Mix"),

    Sterilization(28,"Sterilization"),

    RinseSpin(29,"RinseSpin"),

    Smart(30,"Smart"),

    MiteRemoval(31,"MiteRemoval"),

    NewClothesWash(32,"NewClothesWash");

    private int id;

    private String name;

    WashMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Returns null for an unknown or null name. An exact, case-sensitive match on the name string
     * is needed; "quickwash" does not find QuickWash.
     */
    public static WashMode find(String name) {
      for (WashMode type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }
      return null;
    }

    public static WashMode read(String name) {
      return WashMode.find(name);
    }

    public static String write(WashMode type) {
      return type.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  public static class childLock implements EntityType {
    public static childLock read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      childLock instance = new childLock();
      return instance;
    }

    public static JsonObjectNode write(childLock instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  public static class leftTime implements EntityType {
    public static leftTime read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      leftTime instance = new leftTime();
      return instance;
    }

    public static JsonObjectNode write(leftTime instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  public static class door implements EntityType {
    public static door read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      door instance = new door();
      return instance;
    }

    public static JsonObjectNode write(door instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  /**
   * The slot holds a WashMode read by its name string. The key "name" here is unrelated to the
   * enum's own name field.
   */
  public static class mode implements EntityType {
    private Optional<Slot<WashMode>> name;

    public mode() {
      name = Optional.b;
    }

    public Optional<Slot<WashMode>> getName() {
      return this.name;
    }

    public mode setName(Slot<WashMode> name) {
      this.name = Optional.c(name);
      return this;
    }

    public static mode read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode instance = new mode();
      if (entityObject.q("name")) {
        instance.setName(IntentUtils.readSlot(entityObject.o("name"), WashMode.class));
      }
      return instance;
    }

    public static JsonObjectNode write(mode instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.name.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.name.a()), "name");
      }
      return entityObject;
    }
  }

  public static class alarm implements EntityType {
    public static alarm read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      alarm instance = new alarm();
      return instance;
    }

    public static JsonObjectNode write(alarm instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  /**
   * The second slot uses the key "lever", while temperature and dryingTime use "level". The key,
   * field and accessors share that spelling, so renaming only one of them breaks reading of
   * existing data.
   */
  public static class spinSpeed implements EntityType {
    private Optional<Slot<Miai.Number>> number;

    /**
     * The key "lever" is read and written with this exact spelling.
     */
    private Optional<Slot<Miai.Number>> lever;

    public spinSpeed() {
      number = Optional.b;
      lever = Optional.b;
    }

    public Optional<Slot<Miai.Number>> getLever() {
      return this.lever;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public spinSpeed setLever(Slot<Miai.Number> lever) {
      this.lever = Optional.c(lever);
      return this;
    }

    public spinSpeed setNumber(Slot<Miai.Number> number) {
      this.number = Optional.c(number);
      return this;
    }

    public static spinSpeed read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      spinSpeed instance = new spinSpeed();
      if (entityObject.q("number")) {
        instance.setNumber(IntentUtils.readSlot(entityObject.o("number"), Miai.Number.class));
      }
      if (entityObject.q("lever")) {
        instance.setLever(IntentUtils.readSlot(entityObject.o("lever"), Miai.Number.class));
      }
      return instance;
    }

    public static JsonObjectNode write(spinSpeed instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.number.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.number.a()), "number");
      }
      if (instance.lever.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.lever.a()), "lever");
      }
      return entityObject;
    }
  }

  /**
   * The id runs 0 to 2 and matches the ordinal. UnKnown keeps its mixed case in the wire string,
   * and find matches it exactly.
   */
  public enum WashStainsType {
    @JsonEnumDefaultValue
    UnKnown(0,"UnKnown"),

    Protein(1,"Protein"),

    NonProtein(2,"NonProtein");

    private int id;

    private String name;

    WashStainsType(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Returns null, not UnKnown, for input that matches no name string.
     */
    public static WashStainsType find(String name) {
      for (WashStainsType type : values()) {
        if (type.name.equals(name)) {
          return type;
        }
      }
      return null;
    }

    public static WashStainsType read(String name) {
      return WashStainsType.find(name);
    }

    public static String write(WashStainsType type) {
      return type.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * Same layout as spinSpeed, including the "lever" key. The class name rinshTimes is also part of
   * the type, so it must stay spelled as it is.
   */
  public static class rinshTimes implements EntityType {
    private Optional<Slot<Miai.Number>> number;

    private Optional<Slot<Miai.Number>> lever;

    public rinshTimes() {
      number = Optional.b;
      lever = Optional.b;
    }

    public Optional<Slot<Miai.Number>> getLever() {
      return this.lever;
    }

    public Optional<Slot<Miai.Number>> getNumber() {
      return this.number;
    }

    public rinshTimes setLever(Slot<Miai.Number> lever) {
      this.lever = Optional.c(lever);
      return this;
    }

    public rinshTimes setNumber(Slot<Miai.Number> number) {
      this.number = Optional.c(number);
      return this;
    }

    public static rinshTimes read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      rinshTimes instance = new rinshTimes();
      if (entityObject.q("number")) {
        instance.setNumber(IntentUtils.readSlot(entityObject.o("number"), Miai.Number.class));
      }
      if (entityObject.q("lever")) {
        instance.setLever(IntentUtils.readSlot(entityObject.o("lever"), Miai.Number.class));
      }
      return instance;
    }

    public static JsonObjectNode write(rinshTimes instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.number.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.number.a()), "number");
      }
      if (instance.lever.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.lever.a()), "lever");
      }
      return entityObject;
    }
  }

  /**
   * The slot holds a WashStainsType written by its name string. Protein and NonProtein differ only
   * by prefix, and find's exact match keeps them apart.
   */
  public static class stainsType implements EntityType {
    private Optional<Slot<WashStainsType>> name;

    public stainsType() {
      name = Optional.b;
    }

    public Optional<Slot<WashStainsType>> getName() {
      return this.name;
    }

    public stainsType setName(Slot<WashStainsType> name) {
      this.name = Optional.c(name);
      return this;
    }

    public static stainsType read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      stainsType instance = new stainsType();
      if (entityObject.q("name")) {
        instance.setName(IntentUtils.readSlot(entityObject.o("name"), WashStainsType.class));
      }
      return instance;
    }

    public static JsonObjectNode write(stainsType instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      if (instance.name.b()) {
        entityObject.A(IntentUtils.writeSlot(instance.name.a()), "name");
      }
      return entityObject;
    }
  }

  public static class detergentLeftLevel implements EntityType {
    public static detergentLeftLevel read(e_2 entityObject) throws
        JsonProcessingException, InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      detergentLeftLevel instance = new detergentLeftLevel();
      return instance;
    }

    public static JsonObjectNode write(detergentLeftLevel instance) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }

  public static class selfDelivery implements EntityType {
    public static selfDelivery read(e_2 entityObject) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      selfDelivery instance = new selfDelivery();
      return instance;
    }

    public static JsonObjectNode write(selfDelivery instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode entityObject;
      entityObject = IntentUtils.objectMapper.createObjectNode();
      return entityObject;
    }
  }
}
