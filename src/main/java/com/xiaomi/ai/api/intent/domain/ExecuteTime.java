/*
 * Models when something should run, as five optional slots: a Miai datetime, duration, date and
 * time interval, plus a ControlCircle. read fills each slot whose key appears in the JSON, and
 * write emits each slot whose b() call returns true. Both use the same five key names, so a slot
 * set by read is written back under the key it came from. entity() ignores T and builds a new
 * general instance on every call. No slot is required, so an empty JSON object reads into an
 * instance with all five fields left at Optional.b.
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

public class ExecuteTime<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Miai.Datetime>> datetime = Optional.b;
    private Optional<Slot<Miai.Duration>> duration = Optional.b;
    private Optional<Slot<Miai.Date>> date = Optional.b;
    private Optional<Slot<Miai.TimeInterval>> interval = Optional.b;
    private Optional<Slot<ControlCircle>> circle = Optional.b;

    public static ExecuteTime read(JsonNode json, Optional<String> entityPath) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The no-argument constructor is enough because this entity has no required value to pass
        // in.
        ExecuteTime obj = new ExecuteTime();
        // Keys are checked one by one and independently, so JSON holding both "date" and
        // "interval" sets both slots; nothing here rejects combinations.
        if (json.has("datetime")) {
            obj.setDatetime(IntentUtils.readSlot(json.get("datetime"), Miai.Datetime.class));
        }
        if (json.has("duration")) {
            obj.setDuration(IntentUtils.readSlot(json.get("duration"), Miai.Duration.class));
        }
        if (json.has("date")) {
            obj.setDate(IntentUtils.readSlot(json.get("date"), Miai.Date.class));
        }
        if (json.has("interval")) {
            obj.setInterval(IntentUtils.readSlot(json.get("interval"), Miai.TimeInterval.class));
        }
        if (json.has("circle")) {
            // The circle slot is read as ControlCircle, a type from this package rather than from
            // Miai.
            obj.setCircle(IntentUtils.readSlot(json.get("circle"), ControlCircle.class));
        }
        return obj;
    }

    public static JsonNode write(ExecuteTime obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from a fresh object node, so the output holds only the slot keys added below.
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (obj.datetime.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.datetime.a()), "datetime");
        }
        if (obj.duration.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.duration.a()), "duration");
        }
        if (obj.date.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.date.a()), "date");
        }
        if (obj.interval.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.interval.a()), "interval");
        }
        // Slots are added in the fixed order datetime, duration, date, interval, circle.
        if (obj.circle.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.circle.a()), "circle");
        }
        return node;
    }

    @Override
    public T entity() {
        // Always reports the general entity type.
        return (T) new general();
    }

    /**
     * @return the optional ControlCircle slot
     */
    public Optional<Slot<ControlCircle>> getCircle() {
        return this.circle;
    }

    /**
     * @return the optional Date slot
     */
    public Optional<Slot<Miai.Date>> getDate() {
        return this.date;
    }

    /**
     * @return the optional Datetime slot
     */
    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    /**
     * @return the optional Duration slot
     */
    public Optional<Slot<Miai.Duration>> getDuration() {
        return this.duration;
    }

    /**
     * @return the optional TimeInterval slot
     */
    public Optional<Slot<Miai.TimeInterval>> getInterval() {
        return this.interval;
    }

    /**
     * @param circle the optional ControlCircle slot to set
     */
    public ExecuteTime setCircle(Slot<ControlCircle> circle) {
        // Each setter wraps its argument with Optional.c, overwrites any earlier value and returns
        // this for chaining.
        this.circle = Optional.c(circle);
        return this;
    }

    /**
     * @param date the optional Date slot to set
     */
    public ExecuteTime setDate(Slot<Miai.Date> date) {
        this.date = Optional.c(date);
        return this;
    }

    /**
     * @param datetime the optional Datetime slot to set
     */
    public ExecuteTime setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.c(datetime);
        return this;
    }

    /**
     * @param duration the optional Duration slot to set
     */
    public ExecuteTime setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.c(duration);
        return this;
    }

    /**
     * @param interval the optional TimeInterval slot to set
     */
    public ExecuteTime setInterval(Slot<Miai.TimeInterval> interval) {
        this.interval = Optional.c(interval);
        return this;
    }

    public ExecuteTime(){
    }

}
