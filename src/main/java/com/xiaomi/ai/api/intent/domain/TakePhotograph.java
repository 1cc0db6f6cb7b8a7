package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * Photograph request with two optional enum slots, mode and setting, read and written under the
 * keys "mode" and "setting".
 */
public class TakePhotograph<T extends EntityType> extends IntentionEntity<T, general> {

  public static TakePhotograph read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final TakePhotograph takePhotograph = new TakePhotograph();
    if (node.q("mode")) {
      takePhotograph.setMode(IntentUtils.readSlot(node.o("mode"),
          PhotoMode.class));
    }
    if (node.q("setting")) {
      takePhotograph.setSetting(IntentUtils.readSlot(node.o("setting"),
          PhotoSetting.class));
    }
    return takePhotograph;
  }

  public static JsonNode write(TakePhotograph takePhotograph)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
    if (takePhotograph.mode.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot((Slot) takePhotograph.mode.get()),
          "mode");
    }
    if (takePhotograph.setting.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot((Slot) takePhotograph.setting.get()),
          "setting");
    }
    return entityTypeNode;
  }

  /**
   * Each constant pairs a numeric id with a name string identical to its identifier. Ids run from
   * 1 to 15 in declaration order.
   */
  public static enum PhotoSetting {
    /**
     * With Jackson's unknown-enum default enabled, an unrecognized value maps to RightNow, the
     * constant carrying this annotation. find does not use this default.
     */
    @JsonEnumDefaultValue
    RightNow(1, "RightNow"), CountDown3s(2, "CountDown3s"), CountDown5s(3, "CountDown5s"), BackPhoto(4,
        "BackPhoto"), FrontPhoto(5, "FrontPhoto"), InSideCountDown5s(6, "InSideCountDown5s"), OutSideCountDown5s(7,
        "OutSideCountDown5s"), InSideRightNow(8, "InSideRightNow"), OutSideRightNow(9, "OutSideRightNow"),
        FrontOutSideRightNow(10, "FrontOutSideRightNow"), BackOutSideCountDown3s(11, "BackOutSideCountDown3s"),
    FrontOutSideCountDown3s(12, "FrontOutSideCountDown3s"), FrontPhotoRightNow(13, "FrontPhotoRightNow"),
    FrontCountDown3s(14, "FrontCountDown3s"), FrontCountDown5s(15, "FrontCountDown5s");

    private int id;
    private String name;


    private PhotoSetting(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }


    /**
     * Linear, case-sensitive match on the name field. No match, including a null value, returns
     * null rather than the default constant.
     */
    public static PhotoSetting find(String value) {
      for (PhotoSetting e : PhotoSetting.values()) {
        if (e.name.equals(value)) {
          return e;
        }
      }
      return null;
    }

    public static PhotoSetting read(String value) {
      return find(value);
    }

    /**
     * Calls getName on domain, so a null argument, such as the result of an unmatched read, throws
     * NullPointerException.
     */
    public static String write(PhotoSetting domain) {
      return domain.getName();
    }
  }

  /**
   * Same id and name scheme as PhotoSetting, with ids 1 to 7. Under Jackson's unknown-enum
   * default, Portrait is used.
   */
  public static enum PhotoMode {
    @JsonEnumDefaultValue
    Portrait(1, "Portrait"), Square(2, "Square"), Panoramic(3, "Panoramic"), Night(4, "Night"), Manual(5,
        "Manual"), Selfie(6, "Selfie"), Back(7, "Back");

    private int id;
    private String name;


    private PhotoMode(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public int getId() {
      return this.id;
    }

    public String getName() {
      return this.name;
    }


    /**
     * Same lookup rule as PhotoSetting.find: an exact name match, or null.
     */
    public static PhotoMode find(String value) {
      for (PhotoMode e : PhotoMode.values()) {
        if (e.name.equals(value)) {
          return e;
        }
      }
      return null;
    }

    public static PhotoMode read(String value) {
      return find(value);
    }

    public static String write(PhotoMode domain) {
      return domain.getName();
    }
  }

  @Override
  public T entity() {
    return (T) new general();
  }

  /**
   * The EMPTY default lets write skip absent slots without null checks.
   */
  private Optional<Slot<PhotoMode>> mode = (Optional<Slot<PhotoMode>>) Optional.EMPTY;

  private Optional<Slot<PhotoSetting>> setting = (Optional<Slot<PhotoSetting>>) Optional.EMPTY;

  public Optional<Slot<PhotoMode>> getMode() {
    return mode;
  }


  public TakePhotograph setMode(Slot<PhotoMode> mode) {
    this.mode = Optional.of(mode);
    return this;
  }

  public Optional<Slot<PhotoSetting>> getSetting() {
    return setting;
  }


  public TakePhotograph setSetting(Slot<PhotoSetting> setting) {
    this.setting = Optional.of(setting);
    return this;
  }
}
