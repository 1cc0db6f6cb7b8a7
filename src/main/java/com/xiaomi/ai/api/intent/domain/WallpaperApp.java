/*
 * Models a wallpaper-app intention entity made of an entity type and a required package-name slot,
 * and converts it to and from a JSON tree. read decodes the entity type under the name
 * "WallpaperApp" and then reads package_name unconditionally. write starts from the entity type's
 * JSON object and always adds package_name. The nested classes are entity types, of which only
 * page has a slot of its own.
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

public class WallpaperApp<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  /**
   * There is no Optional wrapper here, so this field stays null until it is set through the
   * two-argument constructor, setPackageName or read.
   */
  @Required
  private Slot<String> package_name;

  public WallpaperApp() {
  }

  public WallpaperApp(T entity_type) {
    this.entity_type = entity_type;
  }

  public WallpaperApp(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }

  public static WallpaperApp read(JsonNode tree, Optional<String> lang)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException,
      JsonProcessingException {
    WallpaperApp ret = new WallpaperApp(IntentUtils.<EntityType>readEntityType(tree, "WallpaperApp", lang));
    // package_name is read without a has check; for a missing key Jackson's get returns null, and
    // that null is passed straight to readSlot.
    ret.setPackageName(IntentUtils.readSlot(tree.get("package_name"), String.class));
    return ret;
  }
  public static JsonNode write(WallpaperApp obj) throws InvocationTargetException, NoSuchMethodException,
      IllegalAccessException {
    // The entity type's JSON must be an object node for the cast and the put to work; package_name
    // is then written whatever its value, including null if it was never set.
    JsonObjectNode root = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    root.put(IntentUtils.writeSlot(obj.package_name), "package_name");
    return root;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public Slot<String> getPackageName() {
    return this.package_name;
  }

  @Required
  public WallpaperApp setEntityType(T v) {
    this.entity_type = v;
    return this;
  }

  @Required
  public WallpaperApp setPackageName(Slot<String> v) {
    this.package_name = v;
    return this;
  }

  /**
   * Has no fields: read ignores the tree and write returns a new empty object node; ring and font
   * below follow the same shape.
   */
  public static class transparent implements EntityType {
    public static transparent read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      transparent ret = new transparent();
      return ret;
    }
    public static JsonObjectNode write(transparent obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      return root;
    }
  }

  public static class ring implements EntityType {
    public static ring read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      ring ret = new ring();
      return ret;
    }
    public static JsonObjectNode write(ring obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      return root;
    }
  }

  /**
   * The only nested entity type here with a slot: name is read only when its key is present and
   * written only when set, so an empty JSON object reads back as a page with an empty name.
   */
  public static class page implements EntityType {
    private Optional<Slot<String>> name = Optional.EMPTY;

    public static page read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      page ret = new page();
      if (tree.has("name")) {
        ret.setName(IntentUtils.readSlot(tree.get("name"), String.class));
      }
      return ret;
    }
    public static JsonObjectNode write(page obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      if (obj.name.isPresent()) {
        root.put(IntentUtils.writeSlot(obj.name.get()), "name");
      }
      return root;
    }

    public Optional<Slot<String>> getName() {
      return this.name;
    }

    /**
     * Wraps the slot with Optional.of and returns this so calls can be chained.
     */
    public page setName(Slot<String> v) {
      this.name = Optional.of(v);
      return this;
    }
  }

  public static class font implements EntityType {
    public static font read(JsonNode tree)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      font ret = new font();
      return ret;
    }
    public static JsonObjectNode write(font obj) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();
      return root;
    }
  }
}
