/*
 * Models a calendar intent entity: a required entity type, a required calendar-type slot, and
 * thirteen optional slots for start/end times, festival flags, timezone and similar values. The
 * static read builds an instance from a JsonNode through IntentUtils, and the static write turns
 * it back into a JsonObjectNode under the same snake_case keys. An optional slot is set, and
 * written, only when its key is present. Nested enums convert between wire names and constants,
 * and nested EntityType classes each provide their own read/write pair, most of them carrying no
 * data.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * T is the concrete entity type chosen at read time. Required members start as null, and optional
 * ones start as Optional.EMPTY, so an optional getter returns an Optional object unless a setter
 * was called with null.
 */
public class Calendar<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Leaves entity_type and type null. The static read fills both through their setters before any
   * optional slot.
   */
  public Calendar() {}

  /**
   * Sets only the entity type. The write method reads getType() unconditionally, so type should be
   * set through setType before writing.
   */
  public Calendar(T entityType) {
    entity_type = entityType;
  }
  /**
   * Fills both required members in one step. Every optional slot keeps its Optional.EMPTY default.
   */
  public Calendar(T entityType, Slot<CalendarType> type) {
    entity_type = entityType;
    this.type = type;
  }

  /**
   * Returned by entity() and getEntityType(). The write method passes it to
   * IntentUtils.writeEntityType to produce the base JSON object that the slots are added to.
   */
  @Required
  private T entity_type;

  /**
   * Optional slots begin as Optional.EMPTY. A setter wraps its argument with Optional.of, and read
   * calls a setter only when the key exists, so a missing key stays EMPTY and write leaves it out.
   */
  private Optional<Slot<Miai.Datetime>> start_time = Optional.EMPTY;

  /**
   * Typed with the nested TimeType enum, so its value goes through IntentUtils.readSlot with
   * TimeType.class.
   */
  private Optional<Slot<TimeType>> start_time_type = Optional.EMPTY;

  /**
   * Read and written as a Boolean slot under the key is_start_time_festival.
   */
  private Optional<Slot<Boolean>> is_start_time_festival = Optional.EMPTY;

  /**
   * Shares the Miai.Datetime slot type with start_time. The two are stored and serialized
   * independently, and nothing here relates one to the other.
   */
  private Optional<Slot<Miai.Datetime>> end_time = Optional.EMPTY;

  private Optional<Slot<TimeType>> end_time_type = Optional.EMPTY;

  private Optional<Slot<Boolean>> is_end_time_festival = Optional.EMPTY;

  /**
   * Read with Miai.Timezone.class and written under the key timezone.
   */
  private Optional<Slot<Miai.Timezone>> timezone = Optional.EMPTY;

  private Optional<Slot<String>> target = Optional.EMPTY;

  /**
   * An Integer slot. The read method names its class as java.lang.Integer, which is the same type
   * as Integer.
   */
  private Optional<Slot<Integer>> day_index = Optional.EMPTY;

  private Optional<Slot<String>> season = Optional.EMPTY;

  private Optional<Slot<String>> festival_tag = Optional.EMPTY;

  private Optional<Slot<String>> unit = Optional.EMPTY;

  private Optional<Slot<Boolean>> remains = Optional.EMPTY;

  /**
   * Required, and held without an Optional wrapper. The read method reads it with json.get("type")
   * and no has() check, so it is always assigned, and write always emits it.
   */
  @Required
  private Slot<CalendarType> type;

  /**
   * Implements IntentionEntity's accessor. It returns the same field as getEntityType, and write
   * uses this method rather than the getter.
   */
  @Override
  public T entity() {
    return entity_type;
  }

  /**
   * Each optional getter returns the stored Optional itself rather than a copy, so write tests
   * isPresent() on exactly what read or a setter stored.
   */
  public Optional<Slot<Integer>> getDayIndex() {
    return day_index;
  }

  public Optional<Slot<Miai.Datetime>> getEndTime() {
    return end_time;
  }

  public Optional<Slot<TimeType>> getEndTimeType() {
    return end_time_type;
  }

  /**
   * Same value as entity(). It is null after the no-arg constructor until setEntityType runs.
   */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<String>> getFestivalTag() {
    return festival_tag;
  }

  public Optional<Slot<Boolean>> getIsEndTimeFestival() {
    return is_end_time_festival;
  }

  public Optional<Slot<Boolean>> getIsStartTimeFestival() {
    return is_start_time_festival;
  }

  public Optional<Slot<Boolean>> getRemains() {
    return remains;
  }

  public Optional<Slot<String>> getSeason() {
    return season;
  }

  public Optional<Slot<Miai.Datetime>> getStartTime() {
    return start_time;
  }

  public Optional<Slot<TimeType>> getStartTimeType() {
    return start_time_type;
  }

  public Optional<Slot<String>> getTarget() {
    return target;
  }

  public Optional<Slot<Miai.Timezone>> getTimezone() {
    return timezone;
  }

  /**
   * May be null if neither the two-argument constructor nor setType has been called.
   */
  @Required
  public Slot<CalendarType> getType() {
    return type;
  }

  /**
   * The last optional getter. The write method checks the getters in field order and calls
   * getRemains last.
   */
  public Optional<Slot<String>> getUnit() {
    return unit;
  }

  /**
   * Setters return this for chaining, typed as the raw Calendar, so a chained call loses T.
   * Calling a setter again replaces the earlier slot; there is no way here to reset a slot to
   * EMPTY.
   */
  public Calendar setDayIndex(Slot<Integer> dayIndex) {
    day_index = Optional.of(dayIndex);
    return this;
  }

  public Calendar setEndTime(Slot<Miai.Datetime> endTime) {
    end_time = Optional.of(endTime);
    return this;
  }

  public Calendar setEndTimeType(Slot<TimeType> endTimeType) {
    end_time_type = Optional.of(endTimeType);
    return this;
  }

  /**
   * Stores the value directly, without an Optional. The read method calls this first, with the
   * result of IntentUtils.readEntityType.
   */
  @Required
  public Calendar setEntityType(T entityType) {
    entity_type = entityType;
    return this;
  }

  public Calendar setFestivalTag(Slot<String> festivalTag) {
    festival_tag = Optional.of(festivalTag);
    return this;
  }

  public Calendar setIsEndTimeFestival(Slot<Boolean> isEndTimeFestival) {
    is_end_time_festival = Optional.of(isEndTimeFestival);
    return this;
  }

  public Calendar setIsStartTimeFestival(Slot<Boolean> isStartTimeFestival) {
    is_start_time_festival = Optional.of(isStartTimeFestival);
    return this;
  }

  /**
   * The parameter shadows the field, so this.remains is needed to assign the field.
   */
  public Calendar setRemains(Slot<Boolean> remains) {
    this.remains = Optional.of(remains);
    return this;
  }

  public Calendar setSeason(Slot<String> season) {
    this.season = Optional.of(season);
    return this;
  }

  public Calendar setStartTime(Slot<Miai.Datetime> startTime) {
    start_time = Optional.of(startTime);
    return this;
  }

  public Calendar setStartTimeType(Slot<TimeType> startTimeType) {
    start_time_type = Optional.of(startTimeType);
    return this;
  }

  public Calendar setTarget(Slot<String> target) {
    this.target = Optional.of(target);
    return this;
  }

  public Calendar setTimezone(Slot<Miai.Timezone> timezone) {
    this.timezone = Optional.of(timezone);
    return this;
  }

  /**
   * Unlike the optional setters, it stores the slot as given, so passing null makes getType()
   * return null.
   */
  @Required
  public Calendar setType(Slot<CalendarType> type) {
    this.type = type;
    return this;
  }

  public Calendar setUnit(Slot<String> unit) {
    this.unit = Optional.of(unit);
    return this;
  }

  public enum CalendarType {
    @JsonEnumDefaultValue
    Lunar(1, "lunar"),
        Solar(2, "solar"),
        Factoid_lunar(3, "factoid_lunar");
    private int id;
    private String name;

    private CalendarType(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Scans values() in declaration order and compares names exactly, case included. For example,
     * "solar" returns Solar, while "Solar" or any unknown text returns null. A null argument also
     * returns null, because name.equals(null) is false.
     */
    public static CalendarType find(String value) {
      for (CalendarType enumValue : values()) {
        if (enumValue.name.equals(value)) {
          return enumValue;
        }
      }
      return null;
    }

    /**
     * Delegates to find, so an unknown name yields null here rather than the annotated Lunar
     * default.
     */
    public static CalendarType read(String name) {
      return find(name);
    }

    /**
     * Emits the lowercase wire name, such as "factoid_lunar" for Factoid_lunar. A null argument
     * throws NullPointerException on the getName call.
     */
    public static String write(CalendarType type) {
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
   * Unlike the other names, the wire name of LunarDate keeps its capital letters. The input
   * "lunardate" therefore finds nothing, while "LunarDate" matches.
   */
  public enum TimeType {
    @JsonEnumDefaultValue
    Date(1, "date"),
        Duration(2, "duration"),
        LunarDate(3, "LunarDate");
    private int id;
    private String name;

    private TimeType(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Same exact-match linear scan as CalendarType.find. It returns null when nothing matches.
     */
    public static TimeType find(String value) {
      for (TimeType enumValue : values()) {
        if (enumValue.name.equals(value)) {
          return enumValue;
        }
      }
      return null;
    }

    /**
     * No fallback to the annotated Date constant, because find's null is returned as is.
     */
    public static TimeType read(String name) {
      return find(name);
    }

    /**
     * Returns the stored name, for example "duration" for Duration. A null type throws
     * NullPointerException.
     */
    public static String write(TimeType type) {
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
   * An entity type carrying one optional Integer slot, age. Its read and write follow the same
   * presence-checked pattern as Calendar's optional slots.
   */
  public static class birthday implements EntityType {
    private Optional<Slot<Integer>> age = Optional.EMPTY;

    /**
     * Reads only the "age" key and ignores any other field. If the key is absent, the returned
     * object has age as Optional.EMPTY.
     */
    public static birthday read(JsonNode json)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
      birthday result = new birthday();
      if (json.has("age")) {
        result.setAge(IntentUtils.readSlot(json.get("age"), Integer.class));
      }
      return result;
    }

    /**
     * Starts from a fresh object node from the shared IntentUtils.objectMapper. JsonObjectNode.set
     * is called with the value first and the key second, as everywhere in this class.
     */
    public static JsonObjectNode write(birthday entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      // Omitting an empty age keeps write symmetric with read, which sets age only when the key
      // exists.
      if (entity.age.isPresent()) {
        result.set(IntentUtils.writeSlot(entity.age.get()), "age");
      }
      return result;
    }

    public Optional<Slot<Integer>> getAge() {
      return age;
    }

    public birthday setAge(Slot<Integer> age) {
      this.age = Optional.of(age);
      return this;
    }
  }

  /**
   * Holds no fields, so read ignores its JSON argument and write always returns an empty object.
   * Most of the nested entity types below repeat this shape.
   */
  public static class age implements EntityType {
    public age() {}

    /**
     * Declares the same checked exceptions as the data-carrying readers, even though this body
     * throws none of them.
     */
    public static age read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new age();
    }

    public static JsonObjectNode write(age entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * A field-less entity type. It round-trips as an empty JSON object, whatever the input
   * contained.
   */
  public static class abroadWeekDay implements EntityType {
    public abroadWeekDay() {}

    public static abroadWeekDay read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new abroadWeekDay();
    }

    public static JsonObjectNode write(abroadWeekDay entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Carries a single optional Integer slot named index, read and written under the key "index".
   */
  public static class shujiu implements EntityType {
    private Optional<Slot<Integer>> index = Optional.EMPTY;

    /**
     * Sets index only when the key is present. For example, {} yields an object whose getIndex()
     * is EMPTY, and any other keys are dropped.
     */
    public static shujiu read(JsonNode json)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
      shujiu result = new shujiu();
      if (json.has("index")) {
        result.setIndex(IntentUtils.readSlot(json.get("index"), Integer.class));
      }
      return result;
    }

    /**
     * Produces {} when index is empty. Otherwise it produces one field holding
     * IntentUtils.writeSlot of the stored slot.
     */
    public static JsonObjectNode write(shujiu entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
      if (entity.index.isPresent()) {
        result.set(IntentUtils.writeSlot(entity.index.get()), "index");
      }
      return result;
    }

    public Optional<Slot<Integer>> getIndex() {
      return index;
    }

    /**
     * Fluent like the Calendar setters. A second call replaces the earlier slot.
     */
    public shujiu setIndex(Slot<Integer> index) {
      this.index = Optional.of(index);
      return this;
    }
  }

  /**
   * Another field-less type. It is told apart from the others only by its class, as it serializes
   * to an empty object.
   */
  public static class dateExist implements EntityType {
    public dateExist() {}

    public static dateExist read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new dateExist();
    }

    public static JsonObjectNode write(dateExist entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Empty entity type. read returns a new instance without inspecting the JSON.
   */
  public static class festivalDate implements EntityType {
    public festivalDate() {}

    public static festivalDate read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new festivalDate();
    }

    public static JsonObjectNode write(festivalDate entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class festivalTime implements EntityType {
    public festivalTime() {}

    public static festivalTime read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new festivalTime();
    }

    public static JsonObjectNode write(festivalTime entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Empty entity type whose write builds an object node and adds nothing to it.
   */
  public static class holidayArrangements implements EntityType {
    public holidayArrangements() {}

    public static holidayArrangements read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new holidayArrangements();
    }

    public static JsonObjectNode write(holidayArrangements entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Field-less. The interval* classes that follow share this exact empty read/write pair.
   */
  public static class interval implements EntityType {
    public interval() {}

    public static interval read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new interval();
    }

    public static JsonObjectNode write(interval entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class intervalToFutureDate implements EntityType {
    public intervalToFutureDate() {}

    public static intervalToFutureDate read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToFutureDate();
    }

    public static JsonObjectNode write(intervalToFutureDate entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class intervalToFutureFestival implements EntityType {
    public intervalToFutureFestival() {}

    public static intervalToFutureFestival read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToFutureFestival();
    }

    public static JsonObjectNode write(intervalToFutureFestival entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class intervalToFutureTime implements EntityType {
    public intervalToFutureTime() {}

    public static intervalToFutureTime read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToFutureTime();
    }

    public static JsonObjectNode write(intervalToFutureTime entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Empty entity type, like its future-direction counterpart, differing only in class name.
   */
  public static class intervalToPastDate implements EntityType {
    public intervalToPastDate() {}

    public static intervalToPastDate read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToPastDate();
    }

    public static JsonObjectNode write(intervalToPastDate entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class intervalToPastFestival implements EntityType {
    public intervalToPastFestival() {}

    public static intervalToPastFestival read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToPastFestival();
    }

    public static JsonObjectNode write(intervalToPastFestival entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class intervalToPastTime implements EntityType {
    public intervalToPastTime() {}

    public static intervalToPastTime read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new intervalToPastTime();
    }

    public static JsonObjectNode write(intervalToPastTime entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Carries no data. Any fields in the input JSON are discarded by read.
   */
  public static class leapMonth implements EntityType {
    public leapMonth() {}

    public static leapMonth read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new leapMonth();
    }

    public static JsonObjectNode write(leapMonth entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class leapYear implements EntityType {
    public leapYear() {}

    public static leapYear read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new leapYear();
    }

    public static JsonObjectNode write(leapYear entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Field-less entity type. write yields an empty object node.
   */
  public static class localDate implements EntityType {
    public localDate() {}

    public static localDate read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new localDate();
    }

    public static JsonObjectNode write(localDate entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class localTime implements EntityType {
    public localTime() {}

    public static localTime read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new localTime();
    }

    public static JsonObjectNode write(localTime entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class localWeekDay implements EntityType {
    public localWeekDay() {}

    public static localWeekDay read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new localWeekDay();
    }

    public static JsonObjectNode write(localWeekDay entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Empty entity type with the standard no-argument read/write pair.
   */
  public static class nearestFestival implements EntityType {
    public nearestFestival() {}

    public static nearestFestival read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new nearestFestival();
    }

    public static JsonObjectNode write(nearestFestival entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * No slots. read ignores json, and write returns {}.
   */
  public static class solarLunarConversion implements EntityType {
    public solarLunarConversion() {}

    public static solarLunarConversion read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new solarLunarConversion();
    }

    public static JsonObjectNode write(solarLunarConversion entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Field-less entity type with the same empty serialization as its siblings.
   */
  public static class tgdz implements EntityType {
    public tgdz() {}

    public static tgdz read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new tgdz();
    }

    public static JsonObjectNode write(tgdz entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Empty entity type. Its read never touches the JSON argument.
   */
  public static class weekOfDuration implements EntityType {
    public weekOfDuration() {}

    public static weekOfDuration read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new weekOfDuration();
    }

    public static JsonObjectNode write(weekOfDuration entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  public static class workday implements EntityType {
    public workday() {}

    public static workday read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new workday();
    }

    public static JsonObjectNode write(workday entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * Field-less. worldDate and worldTime round-trip as empty objects.
   */
  public static class worldDate implements EntityType {
    public worldDate() {}

    public static worldDate read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new worldDate();
    }

    public static JsonObjectNode write(worldDate entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * The last nested entity type, also empty. Calendar's own read and write follow.
   */
  public static class worldTime implements EntityType {
    public worldTime() {}

    public static worldTime read(JsonNode json) throws JsonProcessingException,
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new worldTime();
    }

    public static JsonObjectNode write(worldTime entity) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();

      return result;
    }
  }

  /**
   * slotRef is passed through unchanged to IntentUtils.readEntityType together with the label
   * "Calendar". The entity type and type are set unconditionally, and each optional slot is set
   * only when its snake_case key is present.
   */
  public static Calendar read(JsonNode json, Optional<String> slotRef)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
          JsonProcessingException {
    // Built as Calendar<EntityType> because the concrete entity type is known only from the JSON,
    // at run time.
    Calendar<EntityType> result = new Calendar<EntityType>();
    // Set first, so the required members are filled before any optional slot is read.
    result.setEntityType(IntentUtils.readEntityType(json, "Calendar", slotRef));
    // No has() check here. For JSON without "type", Jackson's json.get returns null, and that null
    // is what readSlot receives.
    result.setType(IntentUtils.readSlot(json.get("type"), CalendarType.class));
    // Jackson's has() is true for an explicit JSON null field too. In that case readSlot gets a
    // NullNode, and the slot becomes present.
    if (json.has("start_time")) {
      result.setStartTime(IntentUtils.readSlot(json.get("start_time"), Miai.Datetime.class));
    }
    if (json.has("start_time_type")) {
      // Parsed with TimeType.class. Converting its text to a constant is left to
      // IntentUtils.readSlot.
      result.setStartTimeType(IntentUtils.readSlot(json.get("start_time_type"), TimeType.class));
    }
    if (json.has("is_start_time_festival")) {
      result.setIsStartTimeFestival(IntentUtils.readSlot(json.get("is_start_time_festival"), Boolean.class));
    }
    if (json.has("end_time")) {
      result.setEndTime(IntentUtils.readSlot(json.get("end_time"), Miai.Datetime.class));
    }
    if (json.has("end_time_type")) {
      result.setEndTimeType(IntentUtils.readSlot(json.get("end_time_type"), TimeType.class));
    }
    if (json.has("is_end_time_festival")) {
      result.setIsEndTimeFestival(IntentUtils.readSlot(json.get("is_end_time_festival"), Boolean.class));
    }
    if (json.has("timezone")) {
      result.setTimezone(IntentUtils.readSlot(json.get("timezone"), Miai.Timezone.class));
    }
    if (json.has("target")) {
      result.setTarget(IntentUtils.readSlot(json.get("target"), String.class));
    }
    if (json.has("day_index")) {
      // The same guarded pattern as the other optional keys, with the Integer class for day_index.
      result.setDayIndex(IntentUtils.readSlot(json.get("day_index"), java.lang.Integer.class));
    }
    if (json.has("season")) {
      result.setSeason(IntentUtils.readSlot(json.get("season"), String.class));
    }
    if (json.has("festival_tag")) {
      result.setFestivalTag(IntentUtils.readSlot(json.get("festival_tag"), String.class));
    }
    if (json.has("unit")) {
      result.setUnit(IntentUtils.readSlot(json.get("unit"), String.class));
    }
    // The last optional key. Keys not listed in this method are ignored, whatever else the JSON
    // holds.
    if (json.has("remains")) {
      result.setRemains(IntentUtils.readSlot(json.get("remains"), Boolean.class));
    }
    return result;
  }

  /**
   * Takes a raw Calendar, so each getter's Optional.get() returns Object. This is why every
   * optional slot is cast to Slot before IntentUtils.writeSlot.
   */
  public static JsonNode write(Calendar entity) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    // The base object is whatever writeEntityType produces for entity(), cast to JsonObjectNode.
    // The calendar slots are added into that same object rather than nested beneath it.
    JsonObjectNode result = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity());
    // Always written. With the two-argument constructor or read, getType() holds a slot, but after
    // the one-argument constructor it is null unless setType was called.
    result.set(IntentUtils.writeSlot(entity.getType()), "type");
    // Optional keys are checked in the same order and spelled the same as in read, and each is
    // emitted only when present. An instance built by read thus keeps which keys existed.
    if (entity.getStartTime().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getStartTime().get()), "start_time");
    }
    if (entity.getStartTimeType().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getStartTimeType().get()), "start_time_type");
    }
    if (entity.getIsStartTimeFestival().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getIsStartTimeFestival().get()), "is_start_time_festival");
    }
    if (entity.getEndTime().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getEndTime().get()), "end_time");
    }
    if (entity.getEndTimeType().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getEndTimeType().get()), "end_time_type");
    }
    if (entity.getIsEndTimeFestival().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getIsEndTimeFestival().get()), "is_end_time_festival");
    }
    if (entity.getTimezone().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getTimezone().get()), "timezone");
    }
    if (entity.getTarget().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getTarget().get()), "target");
    }
    if (entity.getDayIndex().isPresent()) {
      // Written under day_index, the key read uses for setDayIndex.
      result.set(IntentUtils.writeSlot((Slot) entity.getDayIndex().get()), "day_index");
    }
    if (entity.getSeason().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getSeason().get()), "season");
    }
    if (entity.getFestivalTag().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getFestivalTag().get()), "festival_tag");
    }
    if (entity.getUnit().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getUnit().get()), "unit");
    }
    // remains is written last, mirroring its position in read.
    if (entity.getRemains().isPresent()) {
      result.set(IntentUtils.writeSlot((Slot) entity.getRemains().get()), "remains");
    }
    // Returns the object node typed as JsonNode, matching the parameter type that read accepts.
    return result;
  }
}
