/*
 * Models a verse entity whose five string slots (poet, name, dynasty, type, tag) are all optional,
 * and converts it to and from Jackson JSON trees. read sets a slot only when its key is present,
 * and write emits a key only for a present slot, so a missing key stays missing through a round
 * trip. No entity type is stored; entity() makes a new general instance on each call.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class Verse<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field starts empty, and its matching setter is the only way to make it present.
     */
    private Optional<Slot<String>> poet = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> dynasty = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    public Verse() {}

    /**
     * The name argument is not used, and no entity type is read from the JSON. Each of the five
     * keys is checked with has before readSlot runs.
     */
    public static Verse read(JsonNode obj, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Verse<?> x = new Verse<>();
        if (obj.has("poet")) {
            x.setPoet(IntentUtils.readSlot(obj.get("poet"), String.class));
        }
        if (obj.has("name")) {
            x.setName(IntentUtils.readSlot(obj.get("name"), String.class));
        }
        if (obj.has("dynasty")) {
            x.setDynasty(IntentUtils.readSlot(obj.get("dynasty"), String.class));
        }
        if (obj.has("type")) {
            x.setType(IntentUtils.readSlot(obj.get("type"), String.class));
        }
        if (obj.has("tag")) {
            x.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
        }
        return x;
    }

    public static JsonNode write(Verse x) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Starts from a fresh empty object rather than an entity type's node. For example, input
        // holding only "poet" writes back an object with only the "poet" key.
        JsonObjectNode y = IntentUtils.objectMapper.createObjectNode();
        if (x.poet.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.poet.get()), "poet");
        }
        if (x.name.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.name.get()), "name");
        }
        if (x.dynasty.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.dynasty.get()), "dynasty");
        }
        if (x.type.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.type.get()), "type");
        }
        if (x.tag.isPresent()) {
            y.set(IntentUtils.writeSlot((Slot) x.tag.get()), "tag");
        }
        return y;
    }


    /**
     * Returns a fresh general instance cast to T on every call, because this class keeps no entity
     * type of its own.
     */
    @Override
    public T entity() {
        return (T) new general();
    }


    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    public Verse setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public Verse setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Verse setDynasty(Slot<String> dynasty) {
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    public Verse setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    public Verse setTag(Slot<String> tag) {
        this.tag = Optional.of(tag);
        return this;
    }

}
