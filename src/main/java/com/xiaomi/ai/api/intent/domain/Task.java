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
 * Task intent: a required entity type plus optional content, duration and datetime slots.
 */
public class Task<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    private Optional<Slot<String>> content = Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

    public Task() {
    }

    public Task(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public static Task read(JsonNode node, Optional<String> type) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The type hint is passed straight to readEntityType together with the domain name, which
        // picks the entity type.
        Task raw = new Task<>(
                IntentUtils.readEntityType(node, "Task", type));
        // Each optional slot is set only when node.q holds for its key. Missing keys stay EMPTY
        // and are left out again by write.
        if (node.q("content")) {
            raw.setContent(IntentUtils.readSlot(node.o("content"), String.class));
        }
        if (node.q("duration")) {
            raw.setDuration(IntentUtils.readSlot(node.o("duration"), Miai.Duration.class));
        }
        if (node.q("datetime")) {
            raw.setDatetime(IntentUtils.readSlot(node.o("datetime"), Miai.Datetime.class));
        }
        return raw;
    }

    public static JsonNode write(Task raw) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The entity type's output is extended in place. The cast throws ClassCastException if
        // writeEntityType returns another node class.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils.writeEntityType(raw.entity_type);
        if (raw.content.isPresent()) {
            // raw is a raw type, so get() returns Object and each slot must be cast back.
            objectNode.set(IntentUtils.writeSlot((Slot<String>) raw.content.get()), "content");
        }
        if (raw.duration.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Miai.Duration>) raw.duration.get()), "duration");
        }
        if (raw.datetime.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot<Miai.Datetime>) raw.datetime.get()), "datetime");
        }
        return objectNode;
    }

    public Optional<Slot<String>> getContent() {
        return content;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * The setters always wrap their argument. None of them return a field to EMPTY.
     */
    public Task setContent(Slot<String> content) {
        this.content = Optional.of(content);
        return this;
    }

    public Task setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public Task setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    @Required
    public Task setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
