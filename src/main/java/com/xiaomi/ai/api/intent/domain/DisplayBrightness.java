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
 * Brightness intention with a required entity type and two optional slots, value and delay, each
 * written only when set.
 */
public class DisplayBrightness<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  public DisplayBrightness() {
  }

  public DisplayBrightness(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Each optional key is read only under its data.q guard; a key that fails the guard leaves its
   * field at Optional.EMPTY.
   */
  public static DisplayBrightness read(JsonNode data, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    DisplayBrightness intention = new DisplayBrightness(
      IntentUtils.readEntityType(data, "DisplayBrightness", entityType)
    );
    
    if (data.q("value")) {
      intention.setValue(IntentUtils.readSlot(data.o("value"), Miai.Number.class));
    }
    if (data.q("delay")) {
      intention.setDelay(IntentUtils.readSlot(data.o("delay"), Miai.Duration.class));
    }
    
    return intention;
  }

  /**
   * The cast relies on writeEntityType returning a JsonObjectNode. Keys are emitted in the order
   * value, then delay.
   */
  public static JsonNode write(DisplayBrightness intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode data = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
    
    if (intention.value.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.value.get()), "value");
    }
    if (intention.delay.isPresent()) {
      data.A(IntentUtils.writeSlot((Slot) intention.delay.get()), "delay");
    }
    
    return data;
  }

  @Override
  public T entity() {
    return entity_type;
  }

  /**
   * This delay belongs to the intention. The automatic entity type keeps a separate, deprecated
   * delay, and setting one does not touch the other.
   */
  public Optional<Slot<Miai.Duration>> getDelay() {
    return delay;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<Miai.Number>> getValue() {
    return value;
  }

  public DisplayBrightness setValue(Slot<Miai.Number> value) {
    this.value = Optional.of(value);
    return this;
  }

  public DisplayBrightness setDelay(Slot<Miai.Duration> delay) {
    this.delay = Optional.of(delay);
    return this;
  }

  @Required
  public DisplayBrightness setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Both start as Optional.EMPTY, which keeps the isPresent() checks in write from meeting a null
   * field.
   */
  private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

  private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

  public static class antiFlickerMode implements com.xiaomi.ai.api.intent.EntityType {

    public static antiFlickerMode read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      antiFlickerMode entity = new antiFlickerMode();
      
      return entity;
    }

    public static JsonObjectNode write(antiFlickerMode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  /**
   * Entity type with its own optional delay slot. It uses the key "delay", like the outer
   * intention, but inside the entity's object rather than the intention's.
   */
  public static class automatic implements com.xiaomi.ai.api.intent.EntityType {
    @Deprecated
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static automatic read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      automatic entity = new automatic();
      
      if (data.q("delay")) {
        entity.setDelay(IntentUtils.readSlot(data.o("delay"), Miai.Duration.class));
      }
      
      return entity;
    }

    public static JsonObjectNode write(automatic entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      if (entity.delay.isPresent()) {
        data.A(IntentUtils.writeSlot(entity.delay.get()), "delay");
      }
      
      return data;
    }

    @Deprecated
    public Optional<Slot<Miai.Duration>> getDelay() {
      return delay;
    }

    @Deprecated
    public automatic setDelay(Slot<Miai.Duration> delay) {
      this.delay = Optional.of(delay);
      return this;
    }
  }

  public static class darkMode implements com.xiaomi.ai.api.intent.EntityType {

    public static darkMode read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      darkMode entity = new darkMode();
      
      return entity;
    }

    public static JsonObjectNode write(darkMode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class distanceProtection implements com.xiaomi.ai.api.intent.EntityType {

    public static distanceProtection read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      distanceProtection entity = new distanceProtection();
      
      return entity;
    }

    public static JsonObjectNode write(distanceProtection entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class eyeProtection implements com.xiaomi.ai.api.intent.EntityType {

    public static eyeProtection read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      eyeProtection entity = new eyeProtection();
      
      return entity;
    }

    public static JsonObjectNode write(eyeProtection entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class luminousScreen implements com.xiaomi.ai.api.intent.EntityType {

    public static luminousScreen read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      luminousScreen entity = new luminousScreen();
      
      return entity;
    }

    public static JsonObjectNode write(luminousScreen entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  /**
   * Entity type whose optional name slot is typed as DisplayParam rather than String.
   */
  public static class param implements com.xiaomi.ai.api.intent.EntityType {

    public static param read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      param entity = new param();
      
      if (data.q("name")) {
        entity.setName(IntentUtils.readSlot(data.o("name"), DisplayParam.class));
      }
      
      return entity;
    }

    public static JsonObjectNode write(param entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      if (entity.name.isPresent()) {
        data.A(IntentUtils.writeSlot(entity.name.get()), "name");
      }
      
      return data;
    }

    public Optional<Slot<DisplayParam>> getName() {
      return name;
    }

    public param setName(Slot<DisplayParam> name) {
      this.name = Optional.of(name);
      return this;
    }

    private Optional<Slot<DisplayParam>> name = (Optional<Slot<DisplayParam>>) Optional.EMPTY;

  }

  public static class screenBangs implements com.xiaomi.ai.api.intent.EntityType {

    public static screenBangs read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      screenBangs entity = new screenBangs();
      
      return entity;
    }

    public static JsonObjectNode write(screenBangs entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  public static class setting implements com.xiaomi.ai.api.intent.EntityType {

    public static setting read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      setting entity = new setting();
      
      return entity;
    }

    public static JsonObjectNode write(setting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      
      return data;
    }

  }

  /**
   * id runs 1 to 6 and is independent of ordinal(), which runs 0 to 5. Reordering constants
   * changes ordinal() but not getId().
   */
  public enum DisplayParam {
    /**
     * JsonEnumDefaultValue only affects Jackson when it reads unknown values with that feature
     * enabled. find below ignores it and returns null for unknown input.
     */
    @JsonEnumDefaultValue Contrast(1, "Contrast"),
    Saturation(2, "Saturation"),
    Clarity(3, "Clarity"),
    ColorTemp(4, "ColorTemp"),
    Hue(5, "Hue"),
    Backlight(6, "Backlight"),
    ;

    DisplayParam(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Linear, case-sensitive match on the name string. find("Hue") returns Hue, while find("hue")
     * and find(null) return null, so callers must handle null.
     */
    public static DisplayParam find(String literal) {
      for (DisplayParam protocolConstant : values()) {
        if ((protocolConstant.getName().equals(literal))) return protocolConstant;
      }
      return null;
    }

    public static DisplayParam read(String literal) {
      return find(literal);
    }

    /**
     * Throws NullPointerException for a null instance.
     */
    public static String write(DisplayParam instance) {
      return instance.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    private int id;

    private String name;
  }



  /**
   * Single-constant enum whose name "luminousScreen" differs in case from the constant.
   * find("luminousScreen") returns LuminousScreen, and find("LuminousScreen") returns null.
   */
  public enum DisplayBrightnessPage {
    @JsonEnumDefaultValue LuminousScreen(1, "luminousScreen"),
    ;

    DisplayBrightnessPage(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public static DisplayBrightnessPage find(String literal) {
      for (DisplayBrightnessPage protocolConstant : values()) {
        if ((protocolConstant.getName().equals(literal))) return protocolConstant;
      }
      return null;
    }

    public static DisplayBrightnessPage read(String literal) {
      return find(literal);
    }

    public static String write(DisplayBrightnessPage instance) {
      return instance.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    private int id;

    private String name;
  }


}
