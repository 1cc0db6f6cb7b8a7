/*
 * Converts a HelpGuide intent entity, which has a required entity type and no slots of its own,
 * between object form and a JSON node. read delegates entirely to IntentUtils.readEntityType with
 * the HelpGuide domain name and version. write returns IntentUtils.writeEntityType's node
 * unchanged apart from the cast, so all content lives in the entity type. Of the seventeen nested
 * classes implementing EntityType, fifteen carry no data and serialize to an empty object, while
 * newFunction and detailedFunction each carry one required string slot. Every nested type exposes
 * the same static read and write pair.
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

public class HelpGuide<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  public HelpGuide() {
  }

  public HelpGuide(T entityType) {
    entity_type = entityType;
  }

  public static HelpGuide read(JsonNode data, Optional<String> version) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // No slots follow, so the entity type alone is what a HelpGuide holds after reading.
    HelpGuide entity = new HelpGuide(IntentUtils.readEntityType(data, "HelpGuide", version));
    return entity;
  }

  public static JsonNode write(HelpGuide entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast only checks the node type; if writeEntityType returns something other than a
    // JsonObjectNode, this throws ClassCastException.
    JsonObjectNode data = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
    return data;
  }

  @Override
  public T entity() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  /**
   * Returns this for chaining; besides the constructors, it is the only place entity_type is
   * assigned.
   */
  @Required
  public HelpGuide setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  /**
   * Marker type with no fields: read never looks at data, and write always builds a fresh empty
   * object node from IntentUtils.objectMapper.
   */
  public static class videoPhone implements EntityType {
    public static videoPhone read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      videoPhone entity = new videoPhone();
      return entity;
    }

    public static JsonObjectNode write(videoPhone entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * record_ has the same empty shape; reading then writing it yields an empty object whatever the
   * input held.
   */
  public static class record_ implements EntityType {
    public static record_ read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      record_ entity = new record_();
      return entity;
    }

    public static JsonObjectNode write(record_ entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Slot-less like the types above, so any keys in its JSON are dropped on read.
   */
  public static class playGame implements EntityType {
    public static playGame read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      playGame entity = new playGame();
      return entity;
    }

    public static JsonObjectNode write(playGame entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Empty read/write pair; only the class identity distinguishes it from phoneAnswer below.
   */
  public static class phoneCall implements EntityType {
    public static phoneCall read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      phoneCall entity = new phoneCall();
      return entity;
    }

    public static JsonObjectNode write(phoneCall entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Also slot-less; an instance carries no state, so any two instances serialize identically.
   */
  public static class phoneAnswer implements EntityType {
    public static phoneAnswer read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      phoneAnswer entity = new phoneAnswer();
      return entity;
    }

    public static JsonObjectNode write(phoneAnswer entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * One of the two nested types that carry data: a single required string slot named version.
   */
  public static class newFunction implements EntityType {
    /**
     * This JSON version slot is separate from the version argument of HelpGuide.read, which is
     * never passed to newFunction.read.
     */
    @Required
    private Slot<String> version;

    /**
     * Leaves version null until setVersion runs; write would then pass null to writeSlot.
     */
    public newFunction() {
    }

    public newFunction(Slot<String> version) {
      this.version = version;
    }

    public static newFunction read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      newFunction entity = new newFunction();
      // version is read without a has check, so a missing key hands readSlot the null that
      // data.get returns.
      entity.setVersion(IntentUtils.readSlot(data.get("version"), String.class));
      return entity;
    }

    public static JsonObjectNode write(newFunction entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      // The key is always written, present or not, since the field is not wrapped in Optional.
      data.set(IntentUtils.writeSlot(entity.version), "version");
      return data;
    }

    @Required
    public Slot<String> getVersion() {
      return this.version;
    }

    @Required
    public newFunction setVersion(Slot<String> version) {
      this.version = version;
      return this;
    }
  }

  /**
   * Slot-less; read ignores data entirely.
   */
  public static class needHelp implements EntityType {
    public static needHelp read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      needHelp entity = new needHelp();
      return entity;
    }

    public static JsonObjectNode write(needHelp entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * No fields, so write's output never depends on the instance.
   */
  public static class music implements EntityType {
    public static music read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      music entity = new music();
      return entity;
    }

    public static JsonObjectNode write(music entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Slot-less type; the empty node from write is a new object on each call.
   */
  public static class mode implements EntityType {
    public static mode read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      mode entity = new mode();
      return entity;
    }

    public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * No slots; read accepts any node, including one with unexpected keys, since it reads nothing.
   */
  public static class language implements EntityType {
    public static language read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      language entity = new language();
      return entity;
    }

    public static JsonObjectNode write(language entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Empty shape; read does not dereference data, so even a null node yields an instance.
   */
  public static class interesting implements EntityType {
    public static interesting read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      interesting entity = new interesting();
      return entity;
    }

    public static JsonObjectNode write(interesting entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Same as the other slot-less types: write produces an empty object, and read produces a fresh
   * instance.
   */
  public static class egg implements EntityType {
    public static egg read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      egg entity = new egg();
      return entity;
    }

    public static JsonObjectNode write(egg entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Carries no slots; its JSON form is always an empty object.
   */
  public static class doSomething implements EntityType {
    public static doSomething read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      doSomething entity = new doSomething();
      return entity;
    }

    public static JsonObjectNode write(doSomething entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Slot-less entity type with the shared empty read/write pair.
   */
  public static class deviceControl implements EntityType {
    public static deviceControl read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      deviceControl entity = new deviceControl();
      return entity;
    }

    public static JsonObjectNode write(deviceControl entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Second data-carrying nested type: one required string slot, name, read and written without any
   * presence check.
   */
  public static class detailedFunction implements EntityType {
    @Required
    private Slot<String> name;

    /**
     * The no-argument form leaves name null; read fills it immediately through setName.
     */
    public detailedFunction() {
    }

    public detailedFunction(Slot<String> name) {
      this.name = name;
    }

    public static detailedFunction read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      detailedFunction entity = new detailedFunction();
      // A missing name key passes null from data.get to readSlot.
      entity.setName(IntentUtils.readSlot(data.get("name"), String.class));
      return entity;
    }

    public static JsonObjectNode write(detailedFunction entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      // name is always written under the name key, with the value before the key in set's argument
      // order.
      data.set(IntentUtils.writeSlot(entity.name), "name");
      return data;
    }

    @Required
    public Slot<String> getName() {
      return this.name;
    }

    @Required
    public detailedFunction setName(Slot<String> name) {
      this.name = name;
      return this;
    }
  }

  /**
   * No slots; read ignores data and write ignores the entity, each only creating a new object.
   */
  public static class blackTechnology implements EntityType {
    public static blackTechnology read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      blackTechnology entity = new blackTechnology();
      return entity;
    }

    public static JsonObjectNode write(blackTechnology entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }

  /**
   * Last slot-less type; like the rest, a write then read round trip keeps nothing but the class.
   */
  public static class whoAreYou implements EntityType {
    public static whoAreYou read(JsonNode data) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      whoAreYou entity = new whoAreYou();
      return entity;
    }

    public static JsonObjectNode write(whoAreYou entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode data = IntentUtils.objectMapper.createObjectNode();
      return data;
    }
  }
}
