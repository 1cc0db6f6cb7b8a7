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
 * Power intent: the type T carries the specific action (the nested types below), while datetime
 * and duration are optional slots held here at the top level, outside T.
 */
public class SystemPower<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * The entity type is read first through IntentUtils.readEntityType under the "SystemPower"
   * domain name, then the optional slots. A slot whose guard fails stays Optional.EMPTY, not null.
   */
  public static SystemPower read(JsonNode node, Optional<String> traceId)
      throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final SystemPower systemPower = new SystemPower(IntentUtils.readEntityType(node, "SystemPower", traceId));
    if (node.q("datetime")) {
      systemPower.setDatetime(IntentUtils.readSlot(node.o("datetime"),
          Miai.Datetime.class));
    }
    if (node.q("duration")) {
      systemPower.setDuration(IntentUtils.readSlot(node.o("duration"),
          Miai.Duration.class));
    }
    return systemPower;
  }


  /**
   * This mirrors read. The node produced for entity_type becomes the output object, so datetime
   * and duration are written into it next to the entity-type content. The cast assumes
   * writeEntityType yields an object node.
   */
  public static JsonNode write(SystemPower systemPower)
      throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    final JsonObjectNode entityTypeNode = (JsonObjectNode) IntentUtils.writeEntityType(systemPower.entity_type);
    // An absent optional writes no key at all, so reading the output back leaves the same fields
    // empty.
    if (systemPower.datetime.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot(
          (Slot) systemPower.datetime.get()), "datetime");
    }
    if (systemPower.duration.isPresent()) {
      entityTypeNode.set(IntentUtils.writeSlot(
          (Slot) systemPower.duration.get()), "duration");
    }
    return entityTypeNode;
  }

  /**
   * Types with no slots write an empty object and their read ignores the node, so only the class
   * itself tells them apart.
   */
  public static class ultraBatterySaver implements EntityType {

    public static ultraBatterySaver read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new ultraBatterySaver();
    }


    public static JsonObjectNode write(ultraBatterySaver ultraBatterySaver)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  /**
   * This type keeps its own duration, separate from SystemPower.duration; the two are read and
   * written independently of each other.
   */
  public static class sleep implements EntityType {
    /**
     * Starts empty so that write can test isPresent without a null check.
     */
    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static sleep read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final sleep sleep = new sleep();
      if (node.q("duration")) {
        sleep.setDuration(IntentUtils.readSlot(node.o("duration"),
            Miai.Duration.class));
      }
      return sleep;
    }


    public static JsonObjectNode write(sleep sleep)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();

      if (sleep.duration.isPresent()) {
        entityTypeNode.set(IntentUtils.writeSlot(sleep.duration.get()),
            "duration");
      }
      return entityTypeNode;
    }


    public Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration>> getDuration() {
      return duration;
    }

    /**
     * Wraps the value with Optional.of. No setter clears it back to empty.
     */
    public SystemPower.sleep setDuration(Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration> duration) {
      this.duration = Optional.of(duration);
      return this;
    }
  }

  public static class shutdownNow implements EntityType {

    public static shutdownNow read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new shutdownNow();
    }

    public static JsonObjectNode write(shutdownNow shutdownNow)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  public static class shutdown implements EntityType {
    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static shutdown read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final shutdown shutdown = new shutdown();
      if (node.q("duration")) {
        shutdown.setDuration(IntentUtils.readSlot(node.o("duration"),
            Miai.Duration.class));
      }
      return shutdown;

    }


    public static JsonObjectNode write(shutdown shutdown)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      if (shutdown.duration.isPresent()) {
        entityTypeNode.set(IntentUtils.writeSlot(shutdown.duration.get()),
            "duration");
      }
      return entityTypeNode;
    }


    public Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration>> getDuration() {
      return duration;
    }


    public SystemPower.shutdown setDuration(Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration> duration) {
      this.duration = Optional.of(duration);
      return this;
    }
  }

  public static class rebootNow implements EntityType {

    public static rebootNow read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new rebootNow();

    }


    public static JsonObjectNode write(rebootNow rebootNow)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  public static class reboot implements EntityType {

    @Required
    private Slot<Miai.Datetime> datetime;

    public static reboot read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final reboot reboot = new reboot();
      // There is no guard here, unlike the optional slots, because this field is required.
      reboot.setDatetime(IntentUtils.readSlot(node.o("datetime"),
          Miai.Datetime.class));
      return reboot;

    }


    public static JsonObjectNode write(reboot reboot)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      entityTypeNode.set(IntentUtils.writeSlot(reboot.datetime),
          "datetime");
      return entityTypeNode;
    }

    @Required
    public Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> getDatetime() {
      return datetime;
    }


    @Required
    public SystemPower.reboot setDatetime(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> datetime) {
      this.datetime = datetime;
      return this;
    }

    public reboot(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> datetime) {
      this.datetime = datetime;
    }


    public reboot() {
    }

  }

  public static class left implements EntityType {

    public static left read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new left();
    }


    public static JsonObjectNode write(left left)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  public static class boot implements EntityType {
    public static boot read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new boot();
    }


    public static JsonObjectNode write(boot boot)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  public static class batterySaver implements EntityType {
    public static batterySaver read(JsonNode node)
        throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      return new batterySaver();
    }


    public static JsonObjectNode write(batterySaver power)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      final JsonObjectNode entityTypeNode = IntentUtils.objectMapper.createObjectNode();
      return entityTypeNode;
    }
  }

  /**
   * Required. read always fills it from readEntityType, but the no-arg constructor leaves it null
   * until setEntityType runs.
   */
  @Required
  private T entity_type;

  /**
   * Unset slots are Optional.EMPTY rather than null, and write relies on that.
   */
  private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

  private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

  public Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime>> getDatetime() {
    return datetime;
  }


  /**
   * Setters return this so calls can be chained after construction.
   */
  public SystemPower setDatetime(Slot<com.xiaomi.ai.api.intent.slots.Miai.Datetime> datetime) {
    this.datetime = Optional.of(datetime);
    return this;
  }

  public Optional<Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration>> getDuration() {
    return duration;
  }


  public SystemPower setDuration(Slot<com.xiaomi.ai.api.intent.slots.Miai.Duration> duration) {
    this.duration = Optional.of(duration);
    return this;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }


  @Required
  public SystemPower setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }


  /**
   * Returns the nested action type itself, unlike the slot-only domains, which return a fresh
   * general.
   */
  @Override
  public T entity() {
    return entity_type;
  }

  public SystemPower(T entity_type) {
    this.entity_type = entity_type;
  }


  public SystemPower() {
  }
}
