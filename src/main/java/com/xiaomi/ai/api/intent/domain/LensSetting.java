/*
 * Holds one optional slot, mode, typed by the nested LensMode enum and stored under the "mode" key
 * of a JSON object. A missing key stays empty, and an empty slot is not written back. entity()
 * answers a new general instance each time instead of a stored entity type.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class LensSetting<T extends EntityType> extends IntentionEntity<T, com.xiaomi.ai.api.intent.general> {


  

  /**
   * Starts empty; only read or setMode can fill it.
   */
  private Optional<Slot<LensMode>> mode = (Optional<Slot<LensMode>>) Optional.EMPTY;



  public static LensSetting read(JsonNode __json_data, Optional<String> type__o) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    LensSetting result = new LensSetting();
    if (__json_data.has("mode")) {
      result.mode = Optional.of(IntentUtils
          .<LensMode>readSlot(__json_data.get("mode"), LensMode.class));
    }
    return result;
  }

  public static JsonNode write(LensSetting self) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
    if (self.mode.isPresent()) {
      // The raw (Slot) cast drops the LensMode type argument before the slot is handed to
      // writeSlot.
      json.put(IntentUtils.writeSlot((Slot) self.mode.get()), "mode");
    }
    return json;
  }

  @Override
  public T entity () {
    return (T)new com.xiaomi.ai.api.intent.general();
  }

  public Optional<Slot<LensMode>> getMode () {
    return mode;
  }

  public LensSetting setMode (Slot<LensMode> mode) {
    this.mode = Optional.of(mode);
    return this;
  }
  /**
   * Each constant's id is its declaration position plus one, and its name equals the constant's
   * own name; for example, Back has id 2 and name "Back".
   */
  public enum LensMode  {
    /**
     * When Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE feature is enabled, Jackson maps
     * unrecognized values to Front.
     */
    @JsonEnumDefaultValue 
    Front(1, "Front"),
    Back(2, "Back");



    private int id;
    private String name;

    LensMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Case-sensitive linear scan on name: find("Back") gives Back, while find("back") and
     * find(null) give null where valueOf would throw.
     */
    public static LensMode find(String name) {
      for (LensMode self : LensMode.values()) {
        if (self.name.equals(name)) {
          return self;
        }
      }
      return null;
    }

    public static LensMode read(String name) {
      return find(name);
    }

    /**
     * Throws NullPointerException for a null argument.
     */
    public static String write(LensMode self) {
      return self.getName();
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }
}
