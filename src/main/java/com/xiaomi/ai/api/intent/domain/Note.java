/*
 * Holds a parsed intent as twenty-one optional typed slots plus one required entity type, and
 * converts it to and from JSON trees. The static read resolves the entity type through
 * IntentUtils.readEntityType, then copies in each slot whose key is present, decoding it with the
 * Java type that slot holds. The static write reverses this: it starts from the node produced for
 * the entity type and adds only the slots that hold a value, under the same key strings read looks
 * up. The nested entity classes (calendar, examInfo, food, location and the infant records) repeat
 * the same read, write and fluent-setter pattern for their own slots. The nested enums map between
 * constant names and wire strings, and Condition and TimeTypeInfo are plain value holders decoded
 * as slot payloads.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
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
 * The type parameter T selects which EntityType implementation describes the subject of the note;
 * the nested classes further down all implement EntityType and so can serve as T. entity() and
 * getEntityType both return that object, and write serializes it before any slot.
 */
public class Note<T extends EntityType> extends IntentionEntity<T, general> {
   /**
    * Each optional slot below starts as Optional.EMPTY in both constructors. A slot becomes
    * present only through its setter, or through read finding its key, and nothing shown turns a
    * present slot back into an empty one.
    */
   private Optional<Slot<String>> content;
   /**
    * Deprecated, yet read still decodes this key when present and write still emits it when set,
    * so payloads that carry it keep it across a read and a write.
    */
   @Deprecated
   private Optional<Slot<String>> content_type;
   /**
    * Deprecated like content_type, and handled the same way: still decoded by read and still
    * written by write when present.
    */
   @Deprecated
   private Optional<Slot<String>> data_area;
   /**
    * datetime, date, interval and duration are separate slots with separate keys; read and write
    * treat each one on its own, so any combination of them may be present at once.
    */
   private Optional<Slot<Miai.Datetime>> datetime;
   private Optional<Slot<Miai.Duration>> duration;
   private Optional<Slot<NoteTargetApp>> target_app;
   private Optional<Slot<NoteType>> note_type;
   private Optional<Slot<UserDialogAct>> user_dialog_act;
   private Optional<Slot<SelectType>> select_type;
   /**
    * Decoded with Integer.class; no range or sign check is applied to the index here, so whatever
    * value readSlot produces is stored as is.
    */
   private Optional<Slot<Integer>> select_index;
   private Optional<Slot<NoteCircle>> circle;
   private Optional<Slot<String>> circle_extra;
   private Optional<Slot<String>> ringtone_query;
   private Optional<Slot<String>> ringtone_type;
   private Optional<Slot<FilterType>> filter_type;
   /**
    * Decoded with Boolean.class under the key is_all_to_filter; an absent key leaves it empty
    * rather than defaulting to false.
    */
   private Optional<Slot<Boolean>> is_all_to_filter;
   private Optional<Slot<TargetProperty>> target_property;
   private Optional<Slot<Miai.Date>> date;
   private Optional<Slot<Miai.TimeInterval>> interval;
   /**
    * Its payload is the nested Condition class below, whose parts are plain Optionals rather than
    * Slots, so only the outer value is wrapped in a Slot.
    */
   private Optional<Slot<Note.Condition>> condition;
   private Optional<Slot<String>> goods;
   /**
    * Stored bare rather than in an Optional because it is required. It is assigned only by the
    * one-argument constructor or by setEntityType; the no-argument constructor leaves it null, and
    * write passes it to writeEntityType without checking.
    */
   @Required
   private T entity_type;

   /**
    * Leaves entity_type null, so setEntityType must be called before entity(), getEntityType or
    * write can return or serialize a real entity type. These defaults must be kept identical to
    * those in the one-argument constructor.
    */
   public Note() {
      this.content = Optional.EMPTY;
      this.content_type = Optional.EMPTY;
      this.data_area = Optional.EMPTY;
      this.datetime = Optional.EMPTY;
      this.duration = Optional.EMPTY;
      this.target_app = Optional.EMPTY;
      this.note_type = Optional.EMPTY;
      this.user_dialog_act = Optional.EMPTY;
      this.select_type = Optional.EMPTY;
      this.select_index = Optional.EMPTY;
      this.circle = Optional.EMPTY;
      this.circle_extra = Optional.EMPTY;
      this.ringtone_query = Optional.EMPTY;
      this.ringtone_type = Optional.EMPTY;
      this.filter_type = Optional.EMPTY;
      this.is_all_to_filter = Optional.EMPTY;
      this.target_property = Optional.EMPTY;
      this.date = Optional.EMPTY;
      this.interval = Optional.EMPTY;
      this.condition = Optional.EMPTY;
      this.goods = Optional.EMPTY;
   }

   /**
    * Builds a Note from a JSON object node. It resolves the entity type first, using the domain
    * name "Note" and the caller's optional argument, then checks each known key with node.has and
    * decodes the ones found. Keys not in this list are ignored, and missing keys leave their slot
    * empty. For example, a node holding only content and goods gives a Note where getContent and
    * getGoods are present and the other nineteen slots are Optional.EMPTY.
    */
   public static Note read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
      // The entity type is resolved before any slot because the constructor needs it; if
      // readEntityType throws, no slot is read. The raw new Note(...) call is what allows the
      // result to be held as Note<EntityType>.
      Note<EntityType> note = new Note(IntentUtils.readEntityType(node, "Note", optional));
      // Each block pairs a key with the class readSlot should decode into, and that class must
      // match the slot type the setter takes. A key that is repeated in the node is not possible
      // in a JSON object, so each setter runs at most once per read.
      if (node.has("content")) {
         note.setContent(IntentUtils.readSlot(node.get("content"), String.class));
      }

      if (node.has("content_type")) {
         note.setContentType(IntentUtils.readSlot(node.get("content_type"), String.class));
      }

      if (node.has("data_area")) {
         note.setDataArea(IntentUtils.readSlot(node.get("data_area"), String.class));
      }

      if (node.has("datetime")) {
         note.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
      }

      if (node.has("duration")) {
         note.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
      }

      if (node.has("target_app")) {
         note.setTargetApp(IntentUtils.readSlot(node.get("target_app"), NoteTargetApp.class));
      }

      // note_type, target_app, user_dialog_act, select_type, filter_type and target_property are
      // decoded into enum-like types defined elsewhere in this package, by passing their class
      // objects to readSlot.
      if (node.has("note_type")) {
         note.setNoteType(IntentUtils.readSlot(node.get("note_type"), NoteType.class));
      }

      if (node.has("user_dialog_act")) {
         note.setUserDialogAct(IntentUtils.readSlot(node.get("user_dialog_act"), UserDialogAct.class));
      }

      if (node.has("select_type")) {
         note.setSelectType(IntentUtils.readSlot(node.get("select_type"), SelectType.class));
      }

      if (node.has("select_index")) {
         note.setSelectIndex(IntentUtils.readSlot(node.get("select_index"), Integer.class));
      }

      if (node.has("circle")) {
         note.setCircle(IntentUtils.readSlot(node.get("circle"), NoteCircle.class));
      }

      if (node.has("circle_extra")) {
         note.setCircleExtra(IntentUtils.readSlot(node.get("circle_extra"), String.class));
      }

      if (node.has("ringtone_query")) {
         note.setRingtoneQuery(IntentUtils.readSlot(node.get("ringtone_query"), String.class));
      }

      if (node.has("ringtone_type")) {
         note.setRingtoneType(IntentUtils.readSlot(node.get("ringtone_type"), String.class));
      }

      if (node.has("filter_type")) {
         note.setFilterType(IntentUtils.readSlot(node.get("filter_type"), FilterType.class));
      }

      if (node.has("is_all_to_filter")) {
         note.setIsAllToFilter(IntentUtils.readSlot(node.get("is_all_to_filter"), Boolean.class));
      }

      if (node.has("target_property")) {
         note.setTargetProperty(IntentUtils.readSlot(node.get("target_property"), TargetProperty.class));
      }

      if (node.has("date")) {
         note.setDate(IntentUtils.readSlot(node.get("date"), Miai.Date.class));
      }

      if (node.has("interval")) {
         note.setInterval(IntentUtils.readSlot(node.get("interval"), Miai.TimeInterval.class));
      }

      // The condition payload is decoded with Note.Condition.class, so readSlot fills the nested
      // class defined below rather than a plain string.
      if (node.has("condition")) {
         note.setCondition(IntentUtils.readSlot(node.get("condition"), Note.Condition.class));
      }

      if (node.has("goods")) {
         note.setGoods(IntentUtils.readSlot(node.get("goods"), String.class));
      }

      // The keys appear in the same order here as in write, which makes it easy to check that both
      // methods cover the same twenty-one keys when a slot is added.
      return note;
   }

   /**
    * Serializes a Note by adding one field per present slot onto the node built for the entity
    * type. Empty slots produce no key at all rather than a JSON null, so reading the output back
    * leaves those slots empty again. The slots are visited in the same order and under the same
    * key strings as in read.
    */
   public static JsonNode write(Note note) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The cast throws ClassCastException if writeEntityType returns any node that is not a
      // JsonObjectNode. All slot fields are then added to that same node, so the entity-type
      // fields and the slot fields end up in one object.
      JsonObjectNode objectNode = (JsonObjectNode)IntentUtils.writeEntityType(note.entity_type);
      if (note.content.isPresent()) {
         // This put call takes the serialized value first and the field name second. The raw Slot
         // cast lets a single writeSlot call accept every slot payload type.
         objectNode.put(IntentUtils.writeSlot((Slot)note.content.get()), "content");
      }

      if (note.content_type.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.content_type.get()), "content_type");
      }

      if (note.data_area.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.data_area.get()), "data_area");
      }

      if (note.datetime.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.datetime.get()), "datetime");
      }

      if (note.duration.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.duration.get()), "duration");
      }

      if (note.target_app.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.target_app.get()), "target_app");
      }

      if (note.note_type.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.note_type.get()), "note_type");
      }

      if (note.user_dialog_act.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.user_dialog_act.get()), "user_dialog_act");
      }

      if (note.select_type.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.select_type.get()), "select_type");
      }

      if (note.select_index.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.select_index.get()), "select_index");
      }

      if (note.circle.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.circle.get()), "circle");
      }

      if (note.circle_extra.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.circle_extra.get()), "circle_extra");
      }

      if (note.ringtone_query.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.ringtone_query.get()), "ringtone_query");
      }

      if (note.ringtone_type.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.ringtone_type.get()), "ringtone_type");
      }

      if (note.filter_type.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.filter_type.get()), "filter_type");
      }

      if (note.is_all_to_filter.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.is_all_to_filter.get()), "is_all_to_filter");
      }

      if (note.target_property.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.target_property.get()), "target_property");
      }

      if (note.date.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.date.get()), "date");
      }

      if (note.interval.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.interval.get()), "interval");
      }

      if (note.condition.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.condition.get()), "condition");
      }

      if (note.goods.isPresent()) {
         objectNode.put(IntentUtils.writeSlot((Slot)note.goods.get()), "goods");
      }

      return objectNode;
   }

   /**
    * Implements the IntentionEntity accessor and returns the same object as getEntityType, which
    * is null if the no-argument constructor was used and setEntityType was never called.
    */
   @Override
   public T entity() {
      return this.entity_type;
   }

   /**
    * The getters return the stored Optional itself, so an absent slot reads as Optional.EMPTY,
    * never as null, as long as it was only set through the setters.
    */
   public Optional<Slot<NoteCircle>> getCircle() {
      return this.circle;
   }

   public Optional<Slot<String>> getCircleExtra() {
      return this.circle_extra;
   }

   public Optional<Slot<Note.Condition>> getCondition() {
      return this.condition;
   }

   public Optional<Slot<String>> getContent() {
      return this.content;
   }

   /**
    * Still returns whatever read stored under content_type; the deprecation does not change what
    * is kept.
    */
   @Deprecated
   public Optional<Slot<String>> getContentType() {
      return this.content_type;
   }

   @Deprecated
   public Optional<Slot<String>> getDataArea() {
      return this.data_area;
   }

   public Optional<Slot<Miai.Date>> getDate() {
      return this.date;
   }

   public Optional<Slot<Miai.Datetime>> getDatetime() {
      return this.datetime;
   }

   public Optional<Slot<Miai.Duration>> getDuration() {
      return this.duration;
   }

   /**
    * Same value as entity(). It is typed T, so callers who built the Note with a concrete entity
    * class get that class back without a cast.
    */
   @Required
   public T getEntityType() {
      return this.entity_type;
   }

   public Optional<Slot<FilterType>> getFilterType() {
      return this.filter_type;
   }

   public Optional<Slot<String>> getGoods() {
      return this.goods;
   }

   public Optional<Slot<Miai.TimeInterval>> getInterval() {
      return this.interval;
   }

   public Optional<Slot<Boolean>> getIsAllToFilter() {
      return this.is_all_to_filter;
   }

   public Optional<Slot<NoteType>> getNoteType() {
      return this.note_type;
   }

   public Optional<Slot<String>> getRingtoneQuery() {
      return this.ringtone_query;
   }

   public Optional<Slot<String>> getRingtoneType() {
      return this.ringtone_type;
   }

   public Optional<Slot<Integer>> getSelectIndex() {
      return this.select_index;
   }

   public Optional<Slot<SelectType>> getSelectType() {
      return this.select_type;
   }

   public Optional<Slot<NoteTargetApp>> getTargetApp() {
      return this.target_app;
   }

   public Optional<Slot<TargetProperty>> getTargetProperty() {
      return this.target_property;
   }

   public Optional<Slot<UserDialogAct>> getUserDialogAct() {
      return this.user_dialog_act;
   }

   /**
    * Each slot setter wraps its argument with Optional.of and returns this, so calls can be
    * chained. A second call replaces the earlier slot. The return type is the raw Note, so a chain
    * loses the type argument T.
    */
   public Note setCircle(Slot<NoteCircle> slot) {
      this.circle = Optional.of(slot);
      return this;
   }

   public Note setCircleExtra(Slot<String> slot) {
      this.circle_extra = Optional.of(slot);
      return this;
   }

   public Note setCondition(Slot<Note.Condition> slot) {
      this.condition = Optional.of(slot);
      return this;
   }

   public Note setContent(Slot<String> slot) {
      this.content = Optional.of(slot);
      return this;
   }

   /**
    * Kept so that read can still populate the deprecated field; new code can leave it unset, and
    * write then omits the key.
    */
   @Deprecated
   public Note setContentType(Slot<String> slot) {
      this.content_type = Optional.of(slot);
      return this;
   }

   @Deprecated
   public Note setDataArea(Slot<String> slot) {
      this.data_area = Optional.of(slot);
      return this;
   }

   public Note setDate(Slot<Miai.Date> slot) {
      this.date = Optional.of(slot);
      return this;
   }

   public Note setDatetime(Slot<Miai.Datetime> slot) {
      this.datetime = Optional.of(slot);
      return this;
   }

   public Note setDuration(Slot<Miai.Duration> slot) {
      this.duration = Optional.of(slot);
      return this;
   }

   /**
    * Unlike the slot setters, this stores the value directly without an Optional wrapper, because
    * entity_type is required rather than optional. Passing null therefore leaves the Note in the
    * same state as the no-argument constructor.
    */
   @Required
   public Note setEntityType(T entityType) {
      this.entity_type = entityType;
      return this;
   }

   public Note setFilterType(Slot<FilterType> slot) {
      this.filter_type = Optional.of(slot);
      return this;
   }

   public Note setGoods(Slot<String> slot) {
      this.goods = Optional.of(slot);
      return this;
   }

   public Note setInterval(Slot<Miai.TimeInterval> slot) {
      this.interval = Optional.of(slot);
      return this;
   }

   public Note setIsAllToFilter(Slot<Boolean> slot) {
      this.is_all_to_filter = Optional.of(slot);
      return this;
   }

   public Note setNoteType(Slot<NoteType> slot) {
      this.note_type = Optional.of(slot);
      return this;
   }

   public Note setRingtoneQuery(Slot<String> slot) {
      this.ringtone_query = Optional.of(slot);
      return this;
   }

   public Note setRingtoneType(Slot<String> slot) {
      this.ringtone_type = Optional.of(slot);
      return this;
   }

   public Note setSelectIndex(Slot<Integer> slot) {
      this.select_index = Optional.of(slot);
      return this;
   }

   public Note setSelectType(Slot<SelectType> slot) {
      this.select_type = Optional.of(slot);
      return this;
   }

   public Note setTargetApp(Slot<NoteTargetApp> slot) {
      this.target_app = Optional.of(slot);
      return this;
   }

   public Note setTargetProperty(Slot<TargetProperty> slot) {
      this.target_property = Optional.of(slot);
      return this;
   }

   public Note setUserDialogAct(Slot<UserDialogAct> slot) {
      this.user_dialog_act = Optional.of(slot);
      return this;
   }

   /**
    * Used by read. It sets the same empty defaults as the no-argument constructor and then stores
    * the entity type, so a default added to one constructor must also be added to the other.
    */
   public Note(T entityType) {
      this.content = Optional.EMPTY;
      this.content_type = Optional.EMPTY;
      this.data_area = Optional.EMPTY;
      this.datetime = Optional.EMPTY;
      this.duration = Optional.EMPTY;
      this.target_app = Optional.EMPTY;
      this.note_type = Optional.EMPTY;
      this.user_dialog_act = Optional.EMPTY;
      this.select_type = Optional.EMPTY;
      this.select_index = Optional.EMPTY;
      this.circle = Optional.EMPTY;
      this.circle_extra = Optional.EMPTY;
      this.ringtone_query = Optional.EMPTY;
      this.ringtone_type = Optional.EMPTY;
      this.filter_type = Optional.EMPTY;
      this.is_all_to_filter = Optional.EMPTY;
      this.target_property = Optional.EMPTY;
      this.date = Optional.EMPTY;
      this.interval = Optional.EMPTY;
      this.condition = Optional.EMPTY;
      this.goods = Optional.EMPTY;
      this.entity_type = entityType;
   }

   /**
    * Groups the parts of a note condition as plain Optional values rather than Slots: a weather
    * type, leaving and arriving locations, an attribute with a numeric value, a comparison kind, a
    * condition category and a special-event category. The enums declared below supply the
    * attribute, comparison and category values. It is only ever decoded as the payload of the
    * condition slot.
    */
   public static class Condition implements DomainType {
      private Optional<WeatherForecast.MeteorologyType> weather_condition;
      private Optional<Miai.Location> leaving_location;
      private Optional<Miai.Location> arriving_location;
      private Optional<Note.AttributeType> attribute;
      private Optional<Note.ConditionFilterType> condition_filter_type;
      /**
       * Held as a boxed Float inside the Optional, while its setter takes a primitive float.
       */
      private Optional<Float> attribute_value;
      private Optional<Note.ConditionType> condition_type;
      private Optional<Note.SpecialEventConditionType> special_event_condition;

      /**
       * All eight parts start empty, so a Condition decoded from a node with only some keys
       * reports the others as absent rather than null.
       */
      public Condition() {
         this.weather_condition = Optional.EMPTY;
         this.leaving_location = Optional.EMPTY;
         this.arriving_location = Optional.EMPTY;
         this.attribute = Optional.EMPTY;
         this.condition_filter_type = Optional.EMPTY;
         this.attribute_value = Optional.EMPTY;
         this.condition_type = Optional.EMPTY;
         this.special_event_condition = Optional.EMPTY;
      }

      public Optional<Miai.Location> getArrivingLocation() {
         return this.arriving_location;
      }

      public Optional<Note.AttributeType> getAttribute() {
         return this.attribute;
      }

      public Optional<Float> getAttributeValue() {
         return this.attribute_value;
      }

      public Optional<Note.ConditionFilterType> getConditionFilterType() {
         return this.condition_filter_type;
      }

      public Optional<Note.ConditionType> getConditionType() {
         return this.condition_type;
      }

      public Optional<Miai.Location> getLeavingLocation() {
         return this.leaving_location;
      }

      public Optional<Note.SpecialEventConditionType> getSpecialEventCondition() {
         return this.special_event_condition;
      }

      public Optional<WeatherForecast.MeteorologyType> getWeatherCondition() {
         return this.weather_condition;
      }

      /**
       * The setters each wrap their value with Optional.of and return this for chaining; calling
       * one twice replaces the earlier value.
       */
      public Note.Condition setArrivingLocation(Miai.Location location) {
         this.arriving_location = Optional.of(location);
         return this;
      }

      public Note.Condition setAttribute(Note.AttributeType type) {
         this.attribute = Optional.of(type);
         return this;
      }

      /**
       * The primitive float is boxed to Float when it is wrapped, so this setter can never store a
       * null attribute value.
       */
      public Note.Condition setAttributeValue(float value) {
         this.attribute_value = Optional.of(value);
         return this;
      }

      public Note.Condition setConditionFilterType(Note.ConditionFilterType type) {
         this.condition_filter_type = Optional.of(type);
         return this;
      }

      public Note.Condition setConditionType(Note.ConditionType type) {
         this.condition_type = Optional.of(type);
         return this;
      }

      public Note.Condition setLeavingLocation(Miai.Location location) {
         this.leaving_location = Optional.of(location);
         return this;
      }

      public Note.Condition setSpecialEventCondition(Note.SpecialEventConditionType type) {
         this.special_event_condition = Optional.of(type);
         return this;
      }

      /**
       * The weather value uses the MeteorologyType enum from the WeatherForecast domain rather
       * than a type declared in this class.
       */
      public Note.Condition setWeatherCondition(WeatherForecast.MeteorologyType type) {
         this.weather_condition = Optional.of(type);
         return this;
      }
   }

   /**
    * Each constant carries an integer id and a wire name equal to its constant name. Default is
    * the constant Jackson uses for unrecognized strings when the mapper enables
    * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
    */
   public static enum SpecialEventConditionType {
      @JsonEnumDefaultValue
      Default(0, "Default"),
      StartWork(1, "StartWork"),
      AfterWork(2, "AfterWork");

      /**
       * find and read never use the id; it is exposed only through getId, and lookups go by name
       * alone.
       */
      private int id;
      private String name;

      private SpecialEventConditionType(int id, String name) {
         this.id = id;
         this.name = name;
      }

      /**
       * Does a linear scan over values(), comparing each name with String.equals, so matching is
       * exact and case-sensitive. For example, "StartWork" returns StartWork, while "startwork" or
       * a null value returns null, not Default.
       */
      public static Note.SpecialEventConditionType find(String value) {
         Note.SpecialEventConditionType[] types = values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            Note.SpecialEventConditionType type = types[i];
            if (type.name.equals(value)) {
               return type;
            }
         }

         return null;
      }

      /**
       * Delegates to find, so unlike Jackson's default-value path it yields null for an unknown
       * string; callers must handle that null themselves.
       */
      public static Note.SpecialEventConditionType read(String value) {
         return find(value);
      }

      /**
       * Returns the wire name, for example "AfterWork" for AfterWork. A null argument throws
       * NullPointerException from getName, so write(read(x)) throws for any x that read does not
       * recognize.
       */
      public static String write(Note.SpecialEventConditionType type) {
         return type.getName();
      }

      public int getId() {
         return this.id;
      }

      public String getName() {
         return this.name;
      }
   }

   /**
    * The wire names equal the constant names exactly, including the spelling of Enviroment, so a
    * JSON value must use that same spelling to be found.
    */
   public static enum ConditionType {
      @JsonEnumDefaultValue
      Default(0, "Default"),
      Enviroment(1, "Enviroment"),
      Location(2, "Location");

      private int id;
      private String name;

      private ConditionType(int id, String name) {
         this.id = id;
         this.name = name;
      }

      /**
       * Uses the same exact, case-sensitive scan as the other enums: it returns the first constant
       * whose name equals the value, or null when none does.
       */
      public static Note.ConditionType find(String value) {
         Note.ConditionType[] types = values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            Note.ConditionType type = types[i];
            if (type.name.equals(value)) {
               return type;
            }
         }

         return null;
      }

      /**
       * An unknown string gives null here, not Default.
       */
      public static Note.ConditionType read(String value) {
         return find(value);
      }

      /**
       * Throws NullPointerException for a null type, because getName is called on it.
       */
      public static String write(Note.ConditionType type) {
         return type.getName();
      }

      public int getId() {
         return this.id;
      }

      public String getName() {
         return this.name;
      }
   }

   /**
    * Ids run from 0 for Default to 5 for After, in declaration order. These are comparison kinds
    * for a Condition, paired there with an attribute and its value.
    */
   public static enum ConditionFilterType {
      @JsonEnumDefaultValue
      Default(0, "Default"),
      Equal(1, "Equal"),
      Less(2, "Less"),
      Greater(3, "Greater"),
      Before(4, "Before"),
      After(5, "After");

      private int id;
      private String name;

      private ConditionFilterType(int id, String name) {
         this.id = id;
         this.name = name;
      }

      /**
       * Linear, case-sensitive match on the name. For example, "Less" returns Less, and "less"
       * returns null.
       */
      public static Note.ConditionFilterType find(String value) {
         Note.ConditionFilterType[] types = values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            Note.ConditionFilterType type = types[i];
            if (type.name.equals(value)) {
               return type;
            }
         }

         return null;
      }

      /**
       * Returns null rather than Default for a string that matches no name.
       */
      public static Note.ConditionFilterType read(String value) {
         return find(value);
      }

      /**
       * Produces the exact name that find accepts, so the two round-trip for every non-null
       * constant.
       */
      public static String write(Note.ConditionFilterType type) {
         return type.getName();
      }

      public int getId() {
         return this.id;
      }

      public String getName() {
         return this.name;
      }
   }

   /**
    * The attribute a Condition refers to. Ids run from 0 for Default to 3 for Humidity, and
    * lookups use the name only.
    */
   public static enum AttributeType {
      @JsonEnumDefaultValue
      Default(0, "Default"),
      Charge(1, "Charge"),
      Temperature(2, "Temperature"),
      Humidity(3, "Humidity");

      private int id;
      private String name;

      private AttributeType(int id, String name) {
         this.id = id;
         this.name = name;
      }

      /**
       * Same scan as the other enums: the first exact name match wins, and an unmatched or null
       * value returns null.
       */
      public static Note.AttributeType find(String value) {
         Note.AttributeType[] types = values();
         int count = types.length;

         for(int i = 0; i < count; ++i) {
            Note.AttributeType type = types[i];
            if (type.name.equals(value)) {
               return type;
            }
         }

         return null;
      }

      /**
       * Callers get null, not Default, for an unrecognized string.
       */
      public static Note.AttributeType read(String value) {
         return find(value);
      }

      /**
       * A null argument throws NullPointerException from getName.
       */
      public static String write(Note.AttributeType type) {
         return type.getName();
      }

      public int getId() {
         return this.id;
      }

      public String getName() {
         return this.name;
      }
   }

   /**
    * Bundles four independent time forms, each optional, and is used as the payload of food's
    * expiratio_date and shelf_life slots. Any mix of the four may be present, since nothing here
    * makes them exclusive.
    */
   public static class TimeTypeInfo implements DomainType {
      private Optional<Miai.Datetime> datetime;
      private Optional<Miai.Date> date;
      private Optional<Miai.Duration> duration;
      private Optional<Miai.TimeInterval> interval;

      /**
       * All four forms start empty, so a decoded TimeTypeInfo shows only the forms its JSON
       * supplied.
       */
      public TimeTypeInfo() {
         this.datetime = Optional.EMPTY;
         this.date = Optional.EMPTY;
         this.duration = Optional.EMPTY;
         this.interval = Optional.EMPTY;
      }

      public Optional<Miai.Date> getDate() {
         return this.date;
      }

      public Optional<Miai.Datetime> getDatetime() {
         return this.datetime;
      }

      public Optional<Miai.Duration> getDuration() {
         return this.duration;
      }

      public Optional<Miai.TimeInterval> getInterval() {
         return this.interval;
      }

      /**
       * Each setter wraps its value with Optional.of and returns this; there is no way to clear a
       * form once it has been set.
       */
      public Note.TimeTypeInfo setDate(Miai.Date date) {
         this.date = Optional.of(date);
         return this;
      }

      public Note.TimeTypeInfo setDatetime(Miai.Datetime datetime) {
         this.datetime = Optional.of(datetime);
         return this;
      }

      public Note.TimeTypeInfo setDuration(Miai.Duration duration) {
         this.duration = Optional.of(duration);
         return this;
      }

      public Note.TimeTypeInfo setInterval(Miai.TimeInterval interval) {
         this.interval = Optional.of(interval);
         return this;
      }
   }

   /**
    * Entity variant with one required slot, keyword_type, and eight optional slots. Three of the
    * optional slots are deprecated but are still parsed and written. It follows the same read and
    * write pattern as Note, except that the required slot is handled without a presence check.
    */
   public static class calendar implements EntityType {
      @Deprecated
      private Optional<Slot<Miai.Datetime>> date_time;
      @Deprecated
      private Optional<Slot<Miai.Duration>> duration;
      private Optional<Slot<String>> nick_name;
      @Deprecated
      private Optional<Slot<Boolean>> time_is_lunar;
      private Optional<Slot<String>> relationship;
      private Optional<Slot<NoteCalendarType>> calendar_type;
      private Optional<Slot<String>> exam_name;
      private Optional<Slot<NotePeriodType>> period_type;
      private Optional<Slot<NoteNucleinType>> nuclein_type;
      /**
       * Stored as a bare Slot rather than an Optional because it is required. It stays null after
       * the no-argument constructor until setKeywordType is called, as read does first.
       */
      @Required
      @Deprecated
      private Slot<AlarmKeywordType> keyword_type;

      /**
       * Leaves keyword_type null; read sets it immediately afterwards, but a caller building an
       * instance by hand must set it too.
       */
      public calendar() {
         this.date_time = Optional.EMPTY;
         this.duration = Optional.EMPTY;
         this.nick_name = Optional.EMPTY;
         this.time_is_lunar = Optional.EMPTY;
         this.relationship = Optional.EMPTY;
         this.calendar_type = Optional.EMPTY;
         this.exam_name = Optional.EMPTY;
         this.period_type = Optional.EMPTY;
         this.nuclein_type = Optional.EMPTY;
      }

      /**
       * Reads the required keyword_type without a has check and every optional key only when
       * present. Keys not listed here are ignored.
       */
      public static Note.calendar read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.calendar result = new Note.calendar();
         // No presence check is made here: when the key is missing, node.get returns null and that
         // null is what readSlot receives.
         result.setKeywordType(IntentUtils.readSlot(node.get("keyword_type"), AlarmKeywordType.class));
         if (node.has("date_time")) {
            result.setDateTime(IntentUtils.readSlot(node.get("date_time"), Miai.Datetime.class));
         }

         if (node.has("duration")) {
            result.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
         }

         if (node.has("nick_name")) {
            result.setNickName(IntentUtils.readSlot(node.get("nick_name"), String.class));
         }

         if (node.has("time_is_lunar")) {
            result.setTimeIsLunar(IntentUtils.readSlot(node.get("time_is_lunar"), Boolean.class));
         }

         if (node.has("relationship")) {
            result.setRelationship(IntentUtils.readSlot(node.get("relationship"), String.class));
         }

         if (node.has("calendar_type")) {
            result.setCalendarType(IntentUtils.readSlot(node.get("calendar_type"), NoteCalendarType.class));
         }

         if (node.has("exam_name")) {
            result.setExamName(IntentUtils.readSlot(node.get("exam_name"), String.class));
         }

         if (node.has("period_type")) {
            result.setPeriodType(IntentUtils.readSlot(node.get("period_type"), NotePeriodType.class));
         }

         if (node.has("nuclein_type")) {
            result.setNucleinType(IntentUtils.readSlot(node.get("nuclein_type"), NoteNucleinType.class));
         }

         return result;
      }

      /**
       * Starts from a fresh object node from IntentUtils.objectMapper rather than from an
       * entity-type node. It writes keyword_type first, then each present optional slot under the
       * same key read uses.
       */
      public static JsonObjectNode write(Note.calendar entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         // The bare slot goes straight to writeSlot with no presence check, so an instance whose
         // keyword_type was never set hands null to writeSlot.
         objectNode.put(IntentUtils.writeSlot(entity.keyword_type), "keyword_type");
         if (entity.date_time.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.date_time.get()), "date_time");
         }

         if (entity.duration.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.duration.get()), "duration");
         }

         if (entity.nick_name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.nick_name.get()), "nick_name");
         }

         if (entity.time_is_lunar.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.time_is_lunar.get()), "time_is_lunar");
         }

         if (entity.relationship.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.relationship.get()), "relationship");
         }

         if (entity.calendar_type.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.calendar_type.get()), "calendar_type");
         }

         if (entity.exam_name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.exam_name.get()), "exam_name");
         }

         if (entity.period_type.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.period_type.get()), "period_type");
         }

         if (entity.nuclein_type.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.nuclein_type.get()), "nuclein_type");
         }

         return objectNode;
      }

      /**
       * The getters return the stored Optionals, or the bare slot for keyword_type, so only
       * keyword_type can come back null.
       */
      public Optional<Slot<NoteCalendarType>> getCalendarType() {
         return this.calendar_type;
      }

      @Deprecated
      public Optional<Slot<Miai.Datetime>> getDateTime() {
         return this.date_time;
      }

      @Deprecated
      public Optional<Slot<Miai.Duration>> getDuration() {
         return this.duration;
      }

      public Optional<Slot<String>> getExamName() {
         return this.exam_name;
      }

      @Required
      @Deprecated
      public Slot<AlarmKeywordType> getKeywordType() {
         return this.keyword_type;
      }

      public Optional<Slot<String>> getNickName() {
         return this.nick_name;
      }

      public Optional<Slot<NoteNucleinType>> getNucleinType() {
         return this.nuclein_type;
      }

      public Optional<Slot<NotePeriodType>> getPeriodType() {
         return this.period_type;
      }

      public Optional<Slot<String>> getRelationship() {
         return this.relationship;
      }

      @Deprecated
      public Optional<Slot<Boolean>> getTimeIsLunar() {
         return this.time_is_lunar;
      }

      /**
       * Optional-slot setters wrap their argument with Optional.of and return this; a repeated
       * call replaces the previous slot.
       */
      public Note.calendar setCalendarType(Slot<NoteCalendarType> slot) {
         this.calendar_type = Optional.of(slot);
         return this;
      }

      @Deprecated
      public Note.calendar setDateTime(Slot<Miai.Datetime> slot) {
         this.date_time = Optional.of(slot);
         return this;
      }

      @Deprecated
      public Note.calendar setDuration(Slot<Miai.Duration> slot) {
         this.duration = Optional.of(slot);
         return this;
      }

      public Note.calendar setExamName(Slot<String> slot) {
         this.exam_name = Optional.of(slot);
         return this;
      }

      /**
       * Stores the slot unwrapped, matching the bare field; passing null leaves the instance in
       * its freshly constructed state for this field.
       */
      @Required
      @Deprecated
      public Note.calendar setKeywordType(Slot<AlarmKeywordType> keywordType) {
         this.keyword_type = keywordType;
         return this;
      }

      public Note.calendar setNickName(Slot<String> slot) {
         this.nick_name = Optional.of(slot);
         return this;
      }

      public Note.calendar setNucleinType(Slot<NoteNucleinType> slot) {
         this.nuclein_type = Optional.of(slot);
         return this;
      }

      public Note.calendar setPeriodType(Slot<NotePeriodType> slot) {
         this.period_type = Optional.of(slot);
         return this;
      }

      public Note.calendar setRelationship(Slot<String> slot) {
         this.relationship = Optional.of(slot);
         return this;
      }

      @Deprecated
      public Note.calendar setTimeIsLunar(Slot<Boolean> slot) {
         this.time_is_lunar = Optional.of(slot);
         return this;
      }

      /**
       * Same empty defaults as the no-argument constructor, plus the required keyword slot; both
       * constructors must list the same defaults.
       */
      public calendar(Slot<AlarmKeywordType> keywordType) {
         this.date_time = Optional.EMPTY;
         this.duration = Optional.EMPTY;
         this.nick_name = Optional.EMPTY;
         this.time_is_lunar = Optional.EMPTY;
         this.relationship = Optional.EMPTY;
         this.calendar_type = Optional.EMPTY;
         this.exam_name = Optional.EMPTY;
         this.period_type = Optional.EMPTY;
         this.nuclein_type = Optional.EMPTY;
         this.keyword_type = keywordType;
      }
   }

   /**
    * Entity variant with a required keyword_type, not deprecated here, and three optional slots:
    * date_time, duration and event. Its read and write follow the calendar pattern.
    */
   public static class examInfo implements EntityType {
      private Optional<Slot<Miai.Datetime>> date_time;
      private Optional<Slot<Miai.Duration>> duration;
      private Optional<Slot<String>> event;
      @Required
      private Slot<AlarmKeywordType> keyword_type;

      /**
       * Leaves keyword_type null until setKeywordType or read assigns it.
       */
      public examInfo() {
         this.date_time = Optional.EMPTY;
         this.duration = Optional.EMPTY;
         this.event = Optional.EMPTY;
      }

      /**
       * keyword_type is decoded unconditionally before the three optional keys, each of which is
       * read only if node.has finds it.
       */
      public static Note.examInfo read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.examInfo result = new Note.examInfo();
         result.setKeywordType(IntentUtils.readSlot(node.get("keyword_type"), AlarmKeywordType.class));
         if (node.has("date_time")) {
            result.setDateTime(IntentUtils.readSlot(node.get("date_time"), Miai.Datetime.class));
         }

         if (node.has("duration")) {
            result.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
         }

         if (node.has("event")) {
            result.setEvent(IntentUtils.readSlot(node.get("event"), String.class));
         }

         return result;
      }

      /**
       * Always emits keyword_type, even if it is null, then adds date_time, duration and event
       * only when they are present.
       */
      public static JsonObjectNode write(Note.examInfo entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         objectNode.put(IntentUtils.writeSlot(entity.keyword_type), "keyword_type");
         if (entity.date_time.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.date_time.get()), "date_time");
         }

         if (entity.duration.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.duration.get()), "duration");
         }

         if (entity.event.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.event.get()), "event");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDateTime() {
         return this.date_time;
      }

      public Optional<Slot<Miai.Duration>> getDuration() {
         return this.duration;
      }

      public Optional<Slot<String>> getEvent() {
         return this.event;
      }

      /**
       * Returns the bare slot, which is null on an instance built with the no-argument constructor
       * and never given a keyword type.
       */
      @Required
      public Slot<AlarmKeywordType> getKeywordType() {
         return this.keyword_type;
      }

      public Note.examInfo setDateTime(Slot<Miai.Datetime> slot) {
         this.date_time = Optional.of(slot);
         return this;
      }

      public Note.examInfo setDuration(Slot<Miai.Duration> slot) {
         this.duration = Optional.of(slot);
         return this;
      }

      public Note.examInfo setEvent(Slot<String> slot) {
         this.event = Optional.of(slot);
         return this;
      }

      /**
       * Stores the slot directly, with no Optional wrapper, as the required field expects.
       */
      @Required
      public Note.examInfo setKeywordType(Slot<AlarmKeywordType> keywordType) {
         this.keyword_type = keywordType;
         return this;
      }

      /**
       * Sets the required keyword slot and leaves the three optional slots empty.
       */
      public examInfo(Slot<AlarmKeywordType> keywordType) {
         this.date_time = Optional.EMPTY;
         this.duration = Optional.EMPTY;
         this.event = Optional.EMPTY;
         this.keyword_type = keywordType;
      }
   }

   /**
    * Entity variant with no required slot. Reading an empty object yields a food with all four
    * slots empty, and writing such a food yields an empty object node.
    */
   public static class food implements EntityType {
      private Optional<Slot<NoteFoodStorageType>> storage_type;
      private Optional<Slot<String>> name;
      /**
       * The key is spelled expiratio_date in both read and write, so JSON must use that exact key.
       * Like shelf_life, its payload is a TimeTypeInfo holding up to four time forms.
       */
      private Optional<Slot<Note.TimeTypeInfo>> expiratio_date;
      private Optional<Slot<Note.TimeTypeInfo>> shelf_life;

      public food() {
         this.storage_type = Optional.EMPTY;
         this.name = Optional.EMPTY;
         this.expiratio_date = Optional.EMPTY;
         this.shelf_life = Optional.EMPTY;
      }

      /**
       * Each of the four keys is decoded only when present. Nothing is required, so an unknown or
       * empty node still gives a valid instance.
       */
      public static Note.food read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.food result = new Note.food();
         if (node.has("storage_type")) {
            result.setStorageType(IntentUtils.readSlot(node.get("storage_type"), NoteFoodStorageType.class));
         }

         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         // The payload class passed here is Note.TimeTypeInfo, so readSlot builds the nested
         // holder rather than a single time value.
         if (node.has("expiratio_date")) {
            result.setExpiratioDate(IntentUtils.readSlot(node.get("expiratio_date"), Note.TimeTypeInfo.class));
         }

         if (node.has("shelf_life")) {
            result.setShelfLife(IntentUtils.readSlot(node.get("shelf_life"), Note.TimeTypeInfo.class));
         }

         return result;
      }

      /**
       * Emits only the present slots, in the same order and under the same keys that read uses.
       */
      public static JsonObjectNode write(Note.food entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.storage_type.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.storage_type.get()), "storage_type");
         }

         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.expiratio_date.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.expiratio_date.get()), "expiratio_date");
         }

         if (entity.shelf_life.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.shelf_life.get()), "shelf_life");
         }

         return objectNode;
      }

      public Optional<Slot<Note.TimeTypeInfo>> getExpiratioDate() {
         return this.expiratio_date;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Note.TimeTypeInfo>> getShelfLife() {
         return this.shelf_life;
      }

      public Optional<Slot<NoteFoodStorageType>> getStorageType() {
         return this.storage_type;
      }

      /**
       * Setters wrap with Optional.of and return this for chaining.
       */
      public Note.food setExpiratioDate(Slot<Note.TimeTypeInfo> slot) {
         this.expiratio_date = Optional.of(slot);
         return this;
      }

      public Note.food setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.food setShelfLife(Slot<Note.TimeTypeInfo> slot) {
         this.shelf_life = Optional.of(slot);
         return this;
      }

      public Note.food setStorageType(Slot<NoteFoodStorageType> slot) {
         this.storage_type = Optional.of(slot);
         return this;
      }
   }

   /**
    * Entity variant with five optional slots. infantFood, infantMilk, infantPee and infantSleep
    * declare the same fields, keys and read and write logic, so a layout change made to one has to
    * be repeated in the other four if they are to stay alike.
    */
   public static class infantBodyInfo implements EntityType {
      private Optional<Slot<String>> name;
      private Optional<Slot<Miai.Datetime>> datetime;
      private Optional<Slot<Miai.MeasureUnit>> unit;
      /**
       * how_long and how_many are plain string slots, so no parsing or unit conversion happens
       * here; any unit arrives separately in the MeasureUnit slot.
       */
      private Optional<Slot<String>> how_long;
      private Optional<Slot<String>> how_many;

      /**
       * All five slots start empty, and there is no required field.
       */
      public infantBodyInfo() {
         this.name = Optional.EMPTY;
         this.datetime = Optional.EMPTY;
         this.unit = Optional.EMPTY;
         this.how_long = Optional.EMPTY;
         this.how_many = Optional.EMPTY;
      }

      /**
       * Decodes name, datetime, unit, how_long and how_many, each only when node.has finds its
       * key.
       */
      public static Note.infantBodyInfo read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.infantBodyInfo result = new Note.infantBodyInfo();
         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         if (node.has("datetime")) {
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
         }

         if (node.has("unit")) {
            result.setUnit(IntentUtils.readSlot(node.get("unit"), Miai.MeasureUnit.class));
         }

         if (node.has("how_long")) {
            result.setHowLong(IntentUtils.readSlot(node.get("how_long"), String.class));
         }

         if (node.has("how_many")) {
            result.setHowMany(IntentUtils.readSlot(node.get("how_many"), String.class));
         }

         return result;
      }

      /**
       * Writes only the present slots, in the same order and under the same keys as read.
       */
      public static JsonObjectNode write(Note.infantBodyInfo entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.datetime.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
         }

         if (entity.unit.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.unit.get()), "unit");
         }

         if (entity.how_long.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_long.get()), "how_long");
         }

         if (entity.how_many.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_many.get()), "how_many");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDatetime() {
         return this.datetime;
      }

      public Optional<Slot<String>> getHowLong() {
         return this.how_long;
      }

      public Optional<Slot<String>> getHowMany() {
         return this.how_many;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Miai.MeasureUnit>> getUnit() {
         return this.unit;
      }

      /**
       * Each setter wraps its slot with Optional.of and returns this.
       */
      public Note.infantBodyInfo setDatetime(Slot<Miai.Datetime> slot) {
         this.datetime = Optional.of(slot);
         return this;
      }

      public Note.infantBodyInfo setHowLong(Slot<String> slot) {
         this.how_long = Optional.of(slot);
         return this;
      }

      public Note.infantBodyInfo setHowMany(Slot<String> slot) {
         this.how_many = Optional.of(slot);
         return this;
      }

      public Note.infantBodyInfo setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.infantBodyInfo setUnit(Slot<Miai.MeasureUnit> slot) {
         this.unit = Optional.of(slot);
         return this;
      }
   }

   /**
    * Same five optional slots and the same JSON keys as infantBodyInfo; only the class differs.
    */
   public static class infantFood implements EntityType {
      private Optional<Slot<String>> name;
      private Optional<Slot<Miai.Datetime>> datetime;
      private Optional<Slot<Miai.MeasureUnit>> unit;
      private Optional<Slot<String>> how_long;
      private Optional<Slot<String>> how_many;

      public infantFood() {
         this.name = Optional.EMPTY;
         this.datetime = Optional.EMPTY;
         this.unit = Optional.EMPTY;
         this.how_long = Optional.EMPTY;
         this.how_many = Optional.EMPTY;
      }

      /**
       * Reads each of the five keys only when present, leaving the rest empty.
       */
      public static Note.infantFood read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.infantFood result = new Note.infantFood();
         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         if (node.has("datetime")) {
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
         }

         if (node.has("unit")) {
            result.setUnit(IntentUtils.readSlot(node.get("unit"), Miai.MeasureUnit.class));
         }

         if (node.has("how_long")) {
            result.setHowLong(IntentUtils.readSlot(node.get("how_long"), String.class));
         }

         if (node.has("how_many")) {
            result.setHowMany(IntentUtils.readSlot(node.get("how_many"), String.class));
         }

         return result;
      }

      /**
       * Writes the present slots under the keys read expects; absent slots add no key.
       */
      public static JsonObjectNode write(Note.infantFood entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.datetime.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
         }

         if (entity.unit.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.unit.get()), "unit");
         }

         if (entity.how_long.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_long.get()), "how_long");
         }

         if (entity.how_many.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_many.get()), "how_many");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDatetime() {
         return this.datetime;
      }

      public Optional<Slot<String>> getHowLong() {
         return this.how_long;
      }

      public Optional<Slot<String>> getHowMany() {
         return this.how_many;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Miai.MeasureUnit>> getUnit() {
         return this.unit;
      }

      public Note.infantFood setDatetime(Slot<Miai.Datetime> slot) {
         this.datetime = Optional.of(slot);
         return this;
      }

      public Note.infantFood setHowLong(Slot<String> slot) {
         this.how_long = Optional.of(slot);
         return this;
      }

      public Note.infantFood setHowMany(Slot<String> slot) {
         this.how_many = Optional.of(slot);
         return this;
      }

      public Note.infantFood setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.infantFood setUnit(Slot<Miai.MeasureUnit> slot) {
         this.unit = Optional.of(slot);
         return this;
      }
   }

   /**
    * Same field set and key names as the other infant classes, with nothing required.
    */
   public static class infantMilk implements EntityType {
      private Optional<Slot<String>> name;
      private Optional<Slot<Miai.Datetime>> datetime;
      private Optional<Slot<Miai.MeasureUnit>> unit;
      private Optional<Slot<String>> how_long;
      private Optional<Slot<String>> how_many;

      public infantMilk() {
         this.name = Optional.EMPTY;
         this.datetime = Optional.EMPTY;
         this.unit = Optional.EMPTY;
         this.how_long = Optional.EMPTY;
         this.how_many = Optional.EMPTY;
      }

      /**
       * Each known key is decoded only if present; unknown keys are ignored.
       */
      public static Note.infantMilk read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.infantMilk result = new Note.infantMilk();
         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         if (node.has("datetime")) {
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
         }

         if (node.has("unit")) {
            result.setUnit(IntentUtils.readSlot(node.get("unit"), Miai.MeasureUnit.class));
         }

         if (node.has("how_long")) {
            result.setHowLong(IntentUtils.readSlot(node.get("how_long"), String.class));
         }

         if (node.has("how_many")) {
            result.setHowMany(IntentUtils.readSlot(node.get("how_many"), String.class));
         }

         return result;
      }

      /**
       * Builds a fresh object node and adds only the present slots.
       */
      public static JsonObjectNode write(Note.infantMilk entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.datetime.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
         }

         if (entity.unit.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.unit.get()), "unit");
         }

         if (entity.how_long.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_long.get()), "how_long");
         }

         if (entity.how_many.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_many.get()), "how_many");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDatetime() {
         return this.datetime;
      }

      public Optional<Slot<String>> getHowLong() {
         return this.how_long;
      }

      public Optional<Slot<String>> getHowMany() {
         return this.how_many;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Miai.MeasureUnit>> getUnit() {
         return this.unit;
      }

      public Note.infantMilk setDatetime(Slot<Miai.Datetime> slot) {
         this.datetime = Optional.of(slot);
         return this;
      }

      public Note.infantMilk setHowLong(Slot<String> slot) {
         this.how_long = Optional.of(slot);
         return this;
      }

      public Note.infantMilk setHowMany(Slot<String> slot) {
         this.how_many = Optional.of(slot);
         return this;
      }

      public Note.infantMilk setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.infantMilk setUnit(Slot<Miai.MeasureUnit> slot) {
         this.unit = Optional.of(slot);
         return this;
      }
   }

   /**
    * Shares the five-slot layout and keys of the other infant classes.
    */
   public static class infantPee implements EntityType {
      private Optional<Slot<String>> name;
      private Optional<Slot<Miai.Datetime>> datetime;
      private Optional<Slot<Miai.MeasureUnit>> unit;
      private Optional<Slot<String>> how_long;
      private Optional<Slot<String>> how_many;

      public infantPee() {
         this.name = Optional.EMPTY;
         this.datetime = Optional.EMPTY;
         this.unit = Optional.EMPTY;
         this.how_long = Optional.EMPTY;
         this.how_many = Optional.EMPTY;
      }

      /**
       * Presence-checked reads for all five keys, so an empty node gives an instance with every
       * slot empty.
       */
      public static Note.infantPee read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.infantPee result = new Note.infantPee();
         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         if (node.has("datetime")) {
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
         }

         if (node.has("unit")) {
            result.setUnit(IntentUtils.readSlot(node.get("unit"), Miai.MeasureUnit.class));
         }

         if (node.has("how_long")) {
            result.setHowLong(IntentUtils.readSlot(node.get("how_long"), String.class));
         }

         if (node.has("how_many")) {
            result.setHowMany(IntentUtils.readSlot(node.get("how_many"), String.class));
         }

         return result;
      }

      /**
       * Writes present slots only, in read's key order.
       */
      public static JsonObjectNode write(Note.infantPee entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.datetime.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
         }

         if (entity.unit.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.unit.get()), "unit");
         }

         if (entity.how_long.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_long.get()), "how_long");
         }

         if (entity.how_many.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_many.get()), "how_many");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDatetime() {
         return this.datetime;
      }

      public Optional<Slot<String>> getHowLong() {
         return this.how_long;
      }

      public Optional<Slot<String>> getHowMany() {
         return this.how_many;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Miai.MeasureUnit>> getUnit() {
         return this.unit;
      }

      public Note.infantPee setDatetime(Slot<Miai.Datetime> slot) {
         this.datetime = Optional.of(slot);
         return this;
      }

      public Note.infantPee setHowLong(Slot<String> slot) {
         this.how_long = Optional.of(slot);
         return this;
      }

      public Note.infantPee setHowMany(Slot<String> slot) {
         this.how_many = Optional.of(slot);
         return this;
      }

      public Note.infantPee setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.infantPee setUnit(Slot<Miai.MeasureUnit> slot) {
         this.unit = Optional.of(slot);
         return this;
      }
   }

   /**
    * Shares the five-slot layout and keys of the other infant classes.
    */
   public static class infantSleep implements EntityType {
      private Optional<Slot<String>> name;
      private Optional<Slot<Miai.Datetime>> datetime;
      private Optional<Slot<Miai.MeasureUnit>> unit;
      private Optional<Slot<String>> how_long;
      private Optional<Slot<String>> how_many;

      public infantSleep() {
         this.name = Optional.EMPTY;
         this.datetime = Optional.EMPTY;
         this.unit = Optional.EMPTY;
         this.how_long = Optional.EMPTY;
         this.how_many = Optional.EMPTY;
      }

      /**
       * Same presence-checked decoding as the other infant classes.
       */
      public static Note.infantSleep read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.infantSleep result = new Note.infantSleep();
         if (node.has("name")) {
            result.setName(IntentUtils.readSlot(node.get("name"), String.class));
         }

         if (node.has("datetime")) {
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
         }

         if (node.has("unit")) {
            result.setUnit(IntentUtils.readSlot(node.get("unit"), Miai.MeasureUnit.class));
         }

         if (node.has("how_long")) {
            result.setHowLong(IntentUtils.readSlot(node.get("how_long"), String.class));
         }

         if (node.has("how_many")) {
            result.setHowMany(IntentUtils.readSlot(node.get("how_many"), String.class));
         }

         return result;
      }

      /**
       * Emits only present slots, under the same keys read looks for.
       */
      public static JsonObjectNode write(Note.infantSleep entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         if (entity.name.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.name.get()), "name");
         }

         if (entity.datetime.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.datetime.get()), "datetime");
         }

         if (entity.unit.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.unit.get()), "unit");
         }

         if (entity.how_long.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_long.get()), "how_long");
         }

         if (entity.how_many.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.how_many.get()), "how_many");
         }

         return objectNode;
      }

      public Optional<Slot<Miai.Datetime>> getDatetime() {
         return this.datetime;
      }

      public Optional<Slot<String>> getHowLong() {
         return this.how_long;
      }

      public Optional<Slot<String>> getHowMany() {
         return this.how_many;
      }

      public Optional<Slot<String>> getName() {
         return this.name;
      }

      public Optional<Slot<Miai.MeasureUnit>> getUnit() {
         return this.unit;
      }

      public Note.infantSleep setDatetime(Slot<Miai.Datetime> slot) {
         this.datetime = Optional.of(slot);
         return this;
      }

      public Note.infantSleep setHowLong(Slot<String> slot) {
         this.how_long = Optional.of(slot);
         return this;
      }

      public Note.infantSleep setHowMany(Slot<String> slot) {
         this.how_many = Optional.of(slot);
         return this;
      }

      public Note.infantSleep setName(Slot<String> slot) {
         this.name = Optional.of(slot);
         return this;
      }

      public Note.infantSleep setUnit(Slot<Miai.MeasureUnit> slot) {
         this.unit = Optional.of(slot);
         return this;
      }
   }

   /**
    * Entity variant with two required string slots, loc and good, stored bare, and one optional
    * good_type slot.
    */
   public static class location implements EntityType {
      private Optional<Slot<NoteGoodType>> good_type;
      @Required
      private Slot<String> loc;
      @Required
      private Slot<String> good;

      /**
       * Leaves loc and good null; read sets both straight away, but a caller using this
       * constructor by hand must set them itself.
       */
      public location() {
         this.good_type = Optional.EMPTY;
      }

      /**
       * Reads loc and good unconditionally, in that order, then good_type only when present. A
       * missing required key passes null from node.get to readSlot.
       */
      public static Note.location read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         Note.location result = new Note.location();
         result.setLoc(IntentUtils.readSlot(node.get("loc"), String.class));
         result.setGood(IntentUtils.readSlot(node.get("good"), String.class));
         if (node.has("good_type")) {
            result.setGoodType(IntentUtils.readSlot(node.get("good_type"), NoteGoodType.class));
         }

         return result;
      }

      /**
       * Writes loc and good with no presence check, then good_type only if it is set, on a fresh
       * object node.
       */
      public static JsonObjectNode write(Note.location entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
         JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
         objectNode.put(IntentUtils.writeSlot(entity.loc), "loc");
         objectNode.put(IntentUtils.writeSlot(entity.good), "good");
         if (entity.good_type.isPresent()) {
            objectNode.put(IntentUtils.writeSlot((Slot)entity.good_type.get()), "good_type");
         }

         return objectNode;
      }

      /**
       * Returns the bare slot, which is null until setGood or read assigns it.
       */
      @Required
      public Slot<String> getGood() {
         return this.good;
      }

      public Optional<Slot<NoteGoodType>> getGoodType() {
         return this.good_type;
      }

      @Required
      public Slot<String> getLoc() {
         return this.loc;
      }

      /**
       * Stores the slot directly, without an Optional wrapper, as the required field expects.
       */
      @Required
      public Note.location setGood(Slot<String> good) {
         this.good = good;
         return this;
      }

      public Note.location setGoodType(Slot<NoteGoodType> slot) {
         this.good_type = Optional.of(slot);
         return this;
      }

      @Required
      public Note.location setLoc(Slot<String> loc) {
         this.loc = loc;
         return this;
      }

      /**
       * Sets both required slots and leaves good_type empty; read uses the no-argument form
       * together with the setters instead.
       */
      public location(Slot<String> loc, Slot<String> good) {
         this.good_type = Optional.EMPTY;
         this.loc = loc;
         this.good = good;
      }
   }
}
