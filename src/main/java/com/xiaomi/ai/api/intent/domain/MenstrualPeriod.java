/*
 * Maps a menstrual-period intent entity between a JSON object and four optional slots: a string
 * period type, a duration, a datetime and a numeric circle value. read builds an instance by
 * testing each key with has and filling only the slots it finds. write walks the same four fields
 * in the same order and emits only the present ones, so a read followed by a write keeps the same
 * set of keys. The setters return this for chaining, and read uses them to fill the new instance.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class MenstrualPeriod<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each slot field starts as the shared empty Optional in the constructor and becomes present
     * only through its setter; write tests isPresent, so an unset field produces no key at all
     * rather than a null value.
     */
    private Optional<Slot<String>> period_type;
    private Optional<Slot<Miai.Duration>> duration;
    private Optional<Slot<Miai.Datetime>> datetime;
    private Optional<Slot<Double>> circle;

    public MenstrualPeriod() {
        // The raw Optional cast lets the single untyped EMPTY value be stored in each of the
        // differently typed fields.
        this.period_type = (Optional) Optional.EMPTY;
        this.duration = (Optional) Optional.EMPTY;
        this.datetime = (Optional) Optional.EMPTY;
        this.circle = (Optional) Optional.EMPTY;
    }

    @SuppressWarnings("unchecked")
    public static MenstrualPeriod read(
            JsonNode node, Optional<String> prefixOrSuffix)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MenstrualPeriod result = new MenstrualPeriod();
        // A key absent from the node leaves its field empty; readSlot is only called with child
        // nodes for keys that exist.
        if (node.has("period_type"))
            result.setPeriodType(IntentUtils.readSlot(node.get("period_type"), String.class));
        if (node.has("duration"))
            result.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
        if (node.has("datetime"))
            result.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
        if (node.has("circle"))
            result.setCircle(IntentUtils.readSlot(node.get("circle"), Double.class));

        return result;
    }

    public static JsonNode write(MenstrualPeriod value)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        // Arguments to this node's set go value first and key second.
        if (value.period_type.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.period_type.get()), "period_type");
        if (value.duration.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.duration.get()), "duration");
        if (value.datetime.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.datetime.get()), "datetime");
        if (value.circle.isPresent())
            node.set(IntentUtils.writeSlot((Slot) value.circle.get()), "circle");

        return node;
    }

    @Override
    public T entity() {
        // Returns a fresh general instance on every call; this class stores no entity type of its
        // own.
        return (T) new general();
    }

    public Optional<Slot<Double>> getCircle() {
        return this.circle;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    public Optional<Slot<String>> getPeriodType() {
        return this.period_type;
    }

    public MenstrualPeriod setCircle(Slot<Double> value) {
        // Setting replaces any earlier slot, and no setter here clears a field back to empty.
        this.circle = Optional.of(value);
        return this;
    }

    public MenstrualPeriod setDatetime(Slot<Miai.Datetime> value) {
        this.datetime = Optional.of(value);
        return this;
    }

    public MenstrualPeriod setDuration(Slot<Miai.Duration> value) {
        this.duration = Optional.of(value);
        return this;
    }

    public MenstrualPeriod setPeriodType(Slot<String> value) {
        this.period_type = Optional.of(value);
        return this;
    }

}
