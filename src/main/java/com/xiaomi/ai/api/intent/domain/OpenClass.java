/*
 * Models an open-class request as one required entity type plus seven optional slots:
 * payment_type, version, date, volume, episode, keyword and keyword_tag. read first builds the
 * instance from IntentUtils.readEntityType, then sets each optional slot only when its key appears
 * in the node. write starts from the object node that IntentUtils.writeEntityType returns and adds
 * each present slot under the same key, so entity-type fields and slot keys share one JSON object.
 * The nested entity-type classes each read and write their own fields, and ReferResource and
 * PaymentType serve as slot value types.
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

public class OpenClass<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Every optional field starts as Optional.EMPTY, a setter is the only way it becomes present,
   * and nothing in this class clears it again.
   */
  private Optional<Slot<PaymentType>> payment_type = (Optional<Slot<PaymentType>>) Optional.EMPTY;
  
  private Optional<Slot<String>> version = (Optional<Slot<String>>) Optional.EMPTY;
  
  private Optional<Slot<Miai.Date>> date = (Optional<Slot<Miai.Date>>) Optional.EMPTY;
  
  private Optional<Slot<String>> volume = (Optional<Slot<String>>) Optional.EMPTY;
  
  private Optional<Slot<Miai.Episode>> episode = (Optional<Slot<Miai.Episode>>) Optional.EMPTY;
  
  private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
  
  private Optional<Slot<String>> keyword_tag = (Optional<Slot<String>>) Optional.EMPTY;
  
  /**
   * Set by the constructor taking an entity type or by setEntityType; the no-argument constructor
   * leaves it null.
   */
  @Required
  private T entity_type;
  
  /**
   * An entity type whose seven slots are all optional: read sets only the keys found in the node,
   * and write emits only present slots, so a node holding only subject and grade writes back only
   * those two keys.
   */
  public static class combination implements EntityType {
    private Optional<Slot<String>> subject = (Optional<Slot<String>>) Optional.EMPTY;
    
    private Optional<Slot<String>> grade = (Optional<Slot<String>>) Optional.EMPTY;
    
    private Optional<Slot<String>> exam = (Optional<Slot<String>>) Optional.EMPTY;
    
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;
    
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    
    private Optional<Slot<String>> textName = (Optional<Slot<String>>) Optional.EMPTY;
    
    /**
     * Unlike the String slots beside it, this one is read as a ReferResource slot, matching the
     * refer_resource slot of the name entity type.
     */
    private Optional<Slot<OpenClass.ReferResource>> refer_resource = (Optional<Slot<OpenClass.ReferResource>>) Optional.EMPTY;
    
    public combination() {}
    
    /**
     * Each key is tested with has before reading, so a missing key leaves its field empty instead
     * of being passed to IntentUtils.readSlot.
     */
    public static combination read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      combination combination = new combination();
      if (node.has("subject"))
        combination.setSubject(IntentUtils.readSlot(node.get("subject"), String.class)); 
      if (node.has("grade"))
        combination.setGrade(IntentUtils.readSlot(node.get("grade"), String.class)); 
      if (node.has("exam"))
        combination.setExam(IntentUtils.readSlot(node.get("exam"), String.class)); 
      if (node.has("tag"))
        combination.setTag(IntentUtils.readSlot(node.get("tag"), String.class)); 
      if (node.has("name"))
        combination.setName(IntentUtils.readSlot(node.get("name"), String.class)); 
      if (node.has("textName"))
        combination.setTextName(IntentUtils.readSlot(node.get("textName"), String.class)); 
      if (node.has("refer_resource"))
        combination.setReferResource(IntentUtils.readSlot(node.get("refer_resource"), ReferResource.class)); 
      return combination;
    }
    
    /**
     * Keys are emitted in field order, subject through refer_resource, each only when its Optional
     * is present; an instance with no setters called yields an empty object.
     */
    public static JsonObjectNode write(combination value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      if (value.subject.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.subject.get()), "subject"); 
      if (value.grade.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.grade.get()), "grade"); 
      if (value.exam.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.exam.get()), "exam"); 
      if (value.tag.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.tag.get()), "tag"); 
      if (value.name.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.name.get()), "name"); 
      if (value.textName.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.textName.get()), "textName"); 
      if (value.refer_resource.isPresent())
        jsonObjectNode.put(IntentUtils.writeSlot(value.refer_resource.get()), "refer_resource"); 
      return jsonObjectNode;
    }
    
    /**
     * Getters return the Optional itself; callers check isPresent before get, as write does.
     */
    public Optional<Slot<String>> getExam() {
      return this.exam;
    }
    
    public Optional<Slot<String>> getGrade() {
      return this.grade;
    }
    
    public Optional<Slot<String>> getName() {
      return this.name;
    }
    
    public Optional<Slot<OpenClass.ReferResource>> getReferResource() {
      return this.refer_resource;
    }
    
    public Optional<Slot<String>> getSubject() {
      return this.subject;
    }
    
    public Optional<Slot<String>> getTag() {
      return this.tag;
    }
    
    public Optional<Slot<String>> getTextName() {
      return this.textName;
    }
    
    /**
     * Each setter wraps the slot in Optional.of and returns this, so calls chain: new
     * combination().setSubject(s).setGrade(g) leaves the other five slots empty.
     */
    public combination setExam(Slot<String> slot) {
      this.exam = Optional.of(slot);
      return this;
    }
    
    public combination setGrade(Slot<String> slot) {
      this.grade = Optional.of(slot);
      return this;
    }
    
    public combination setName(Slot<String> slot) {
      this.name = Optional.of(slot);
      return this;
    }
    
    public combination setReferResource(Slot<OpenClass.ReferResource> slot) {
      this.refer_resource = Optional.of(slot);
      return this;
    }
    
    public combination setSubject(Slot<String> slot) {
      this.subject = Optional.of(slot);
      return this;
    }
    
    public combination setTag(Slot<String> slot) {
      this.tag = Optional.of(slot);
      return this;
    }
    
    public combination setTextName(Slot<String> slot) {
      this.textName = Optional.of(slot);
      return this;
    }
  }
  
  /**
   * An entity type with one required String slot under "name"; grade, subject, tag and textName
   * below share the same shape and key, differing only in class.
   */
  public static class exam implements EntityType {
    @Required
    private Slot<String> name;
    
    public exam() {}
    
    public static exam read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      exam exam = new exam();
      // Read without a has check, unlike combination, so this reader expects the node to hold
      // "name".
      exam.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return exam;
    }
    
    public static JsonObjectNode write(exam value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public exam setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    public exam(Slot<String> slot) {
      this.name = slot;
    }
  }
  
  /**
   * Same single-name shape as exam; only the class chosen as the entity type tells a grade apart.
   */
  public static class grade implements EntityType {
    @Required
    private Slot<String> name;
    
    public grade() {}
    
    public static grade read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      grade grade = new grade();
      grade.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return grade;
    }
    
    public static JsonObjectNode write(grade value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public grade setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    public grade(Slot<String> slot) {
      this.name = slot;
    }
  }
  
  /**
   * Of the nested entity types, only this one has two required slots: a String name and a
   * ReferResource under refer_resource.
   */
  public static class name implements EntityType {
    @Required
    private Slot<String> name;
    
    @Required
    private Slot<OpenClass.ReferResource> refer_resource;
    
    public name() {}
    
    public static name read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      name name = new name();
      name.setName(IntentUtils.readSlot(node.get("name"), String.class));
      name.setReferResource(IntentUtils.readSlot(node.get("refer_resource"), ReferResource.class));
      return name;
    }
    
    public static JsonObjectNode write(name value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      // Both slots are written without a presence check, mirroring the unconditional reads above.
      jsonObjectNode.put(IntentUtils.writeSlot(value.refer_resource), "refer_resource");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public Slot<OpenClass.ReferResource> getReferResource() {
      return this.refer_resource;
    }
    
    @Required
    public name setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    @Required
    public name setReferResource(Slot<OpenClass.ReferResource> slot) {
      this.refer_resource = slot;
      return this;
    }
    
    /**
     * Sets both required slots at once; the no-argument constructor leaves both null until the
     * setters run.
     */
    public name(Slot<String> nameSlot, Slot<OpenClass.ReferResource> referResourceSlot) {
      this.name = nameSlot;
      this.refer_resource = referResourceSlot;
    }
  }
  
  /**
   * Same single-name layout as exam and grade.
   */
  public static class subject implements EntityType {
    @Required
    private Slot<String> name;
    
    public subject() {}
    
    public static subject read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      subject subject = new subject();
      subject.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return subject;
    }
    
    public static JsonObjectNode write(subject value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public subject setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    public subject(Slot<String> slot) {
      this.name = slot;
    }
  }
  
  public static class tag implements EntityType {
    @Required
    private Slot<String> name;
    
    public tag() {}
    
    public static tag read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      tag tag = new tag();
      tag.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return tag;
    }
    
    public static JsonObjectNode write(tag value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public tag setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    public tag(Slot<String> slot) {
      this.name = slot;
    }
  }
  
  /**
   * Same layout again; combination also has a textName slot, but this class stands on its own as
   * an entity type.
   */
  public static class textName implements EntityType {
    @Required
    private Slot<String> name;
    
    public textName() {}
    
    public static textName read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      textName textName = new textName();
      textName.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return textName;
    }
    
    public static JsonObjectNode write(textName value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
      jsonObjectNode.put(IntentUtils.writeSlot(value.name), "name");
      return jsonObjectNode;
    }
    
    @Required
    public Slot<String> getName() {
      return this.name;
    }
    
    @Required
    public textName setName(Slot<String> slot) {
      this.name = slot;
      return this;
    }
    
    public textName(Slot<String> slot) {
      this.name = slot;
    }
  }
  
  /**
   * Each constant has a numeric id and a name string; read and write convert through the name
   * string only, so the id does not appear in what those methods produce.
   */
  public enum PaymentType {
    @JsonEnumDefaultValue
    Free(1, "Free"),
    Pay(2, "Pay");
    
    private int id;
    
    private String name;
    
    PaymentType(int id, String name) {
      this.id = id;
      this.name = name;
    }
    
    /**
     * A linear scan over values() with case-sensitive equals on the name: find("Pay") returns Pay,
     * while find("pay") or find(null) returns null, so callers must handle a null result.
     */
    public static PaymentType find(String value) {
      for (PaymentType paymentType : values()) {
        if (paymentType.name.equals(value))
          return paymentType; 
      } 
      return null;
    }
    
    public static PaymentType read(String value) {
      return find(value);
    }
    
    /**
     * The inverse of read for known constants: write(Free) gives "Free", and read("Free") gives
     * Free back.
     */
    public static String write(PaymentType paymentType) {
      return paymentType.getName();
    }
    
    /**
     * The numeric id, 1 for Free and 2 for Pay, is exposed only through this getter.
     */
    public int getId() {
      return this.id;
    }
    
    public String getName() {
      return this.name;
    }
  }
  
  /**
   * The value type for refer_resource slots, holding an optional main name and sub name; both
   * start empty, and only the setters make them present.
   */
  public static class ReferResource implements DomainType {
    private Optional<String> mainName = (Optional<String>) Optional.EMPTY;
    
    private Optional<String> subName = (Optional<String>) Optional.EMPTY;
    
    public Optional<String> getMainName() {
      return this.mainName;
    }
    
    public Optional<String> getSubName() {
      return this.subName;
    }
    
    /**
     * Returns this so both names can be set in one chain, for example new
     * ReferResource().setMainName(a).setSubName(b).
     */
    public ReferResource setMainName(String value) {
      this.mainName = Optional.of(value);
      return this;
    }
    
    public ReferResource setSubName(String value) {
      this.subName = Optional.of(value);
      return this;
    }
  }
  
  /**
   * Leaves entity_type null and all seven slots empty; read uses the other constructor instead.
   */
  public OpenClass() {}
  
  /**
   * The entity type is resolved first from the node using the "OpenClass" name and the optional
   * string. Each of the seven slot keys is then checked with has, so absent keys leave their
   * Optional empty.
   */
  public static OpenClass read(JsonNode node, Optional<String> optional) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    OpenClass openClass = new OpenClass(IntentUtils.readEntityType(node, "OpenClass", optional));
    if (node.has("payment_type"))
      openClass.setPaymentType(IntentUtils.readSlot(node.get("payment_type"), PaymentType.class)); 
    if (node.has("version"))
      openClass.setVersion(IntentUtils.readSlot(node.get("version"), String.class)); 
    if (node.has("date"))
      openClass.setDate(IntentUtils.readSlot(node.get("date"), Miai.Date.class)); 
    if (node.has("volume"))
      openClass.setVolume(IntentUtils.readSlot(node.get("volume"), String.class)); 
    if (node.has("episode"))
      openClass.setEpisode(IntentUtils.readSlot(node.get("episode"), Miai.Episode.class)); 
    if (node.has("keyword"))
      openClass.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class)); 
    if (node.has("keyword_tag"))
      openClass.setKeywordTag(IntentUtils.readSlot(node.get("keyword_tag"), String.class)); 
    return openClass;
  }
  
  public static JsonNode write(OpenClass openClass) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The entity type's own object node becomes the result and is extended with put, so its fields
    // and any present slot keys sit side by side in one object.
    JsonObjectNode jsonObjectNode = (JsonObjectNode)IntentUtils.writeEntityType(openClass.entity_type);
    // Each present slot is passed to IntentUtils.writeSlot and stored under the same key that read
    // looked for, keeping read and write symmetric.
    if (openClass.payment_type.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.payment_type.get()), "payment_type"); 
    if (openClass.version.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.version.get()), "version"); 
    if (openClass.date.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.date.get()), "date"); 
    if (openClass.volume.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.volume.get()), "volume"); 
    if (openClass.episode.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.episode.get()), "episode"); 
    if (openClass.keyword.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.keyword.get()), "keyword"); 
    if (openClass.keyword_tag.isPresent())
      jsonObjectNode.put(IntentUtils.writeSlot((Slot) openClass.keyword_tag.get()), "keyword_tag"); 
    return jsonObjectNode;
  }
  
  @Override
  public T entity() {
    // Returns the same stored field as getEntityType; it is null if the instance came from the
    // no-argument constructor and setEntityType was never called.
    return (T)this.entity_type;
  }
  
  public Optional<Slot<Miai.Date>> getDate() {
    return this.date;
  }
  
  @Required
  public T getEntityType() {
    return (T)this.entity_type;
  }
  
  public Optional<Slot<Miai.Episode>> getEpisode() {
    return this.episode;
  }
  
  public Optional<Slot<String>> getKeyword() {
    return this.keyword;
  }
  
  public Optional<Slot<String>> getKeywordTag() {
    return this.keyword_tag;
  }
  
  /**
   * Empty unless the node given to read held payment_type or setPaymentType was called.
   */
  public Optional<Slot<PaymentType>> getPaymentType() {
    return this.payment_type;
  }
  
  public Optional<Slot<String>> getVersion() {
    return this.version;
  }
  
  public Optional<Slot<String>> getVolume() {
    return this.volume;
  }
  
  /**
   * The optional slot setters all follow this pattern: wrap the slot in Optional.of and return
   * this.
   */
  public OpenClass setDate(Slot<Miai.Date> slot) {
    this.date = Optional.of(slot);
    return this;
  }
  
  /**
   * Replaces the required entity type and returns this for chaining; the optional slots are left
   * as they were.
   */
  @Required
  public OpenClass setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }
  
  public OpenClass setEpisode(Slot<Miai.Episode> slot) {
    this.episode = Optional.of(slot);
    return this;
  }
  
  public OpenClass setKeyword(Slot<String> slot) {
    this.keyword = Optional.of(slot);
    return this;
  }
  
  public OpenClass setKeywordTag(Slot<String> slot) {
    this.keyword_tag = Optional.of(slot);
    return this;
  }
  
  public OpenClass setPaymentType(Slot<PaymentType> slot) {
    this.payment_type = Optional.of(slot);
    return this;
  }
  
  public OpenClass setVersion(Slot<String> slot) {
    this.version = Optional.of(slot);
    return this;
  }
  
  public OpenClass setVolume(Slot<String> slot) {
    this.volume = Optional.of(slot);
    return this;
  }
  
  /**
   * Used by read so the required entity type is in place before any optional slot is set.
   */
  public OpenClass(T entityType) {
    this.entity_type = entityType;
  }
}
