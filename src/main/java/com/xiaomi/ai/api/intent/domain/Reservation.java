/*
 * Maps a reservation intention to and from JSON through five optional slots: "datetime" as
 * Miai.Datetime, "num_person" as an integer, "city" as Miai.City, "keyword" as a string and
 * "index" as an integer. read checks each key with has and sets the matching slot only when the
 * key is there. write checks each slot with isPresent and emits only the set ones, so an input
 * holding any subset of the keys comes back out with the same subset. No entity type is stored:
 * entity returns a new general instance and read ignores the variant.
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

public class Reservation<T extends EntityType> extends IntentionEntity<T, general> {

    public Reservation() {
    }

    public static Reservation read(JsonNode json, Optional<String> variant) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Starts with every slot empty; keys missing from the input stay empty, and keys other
        // than the five are ignored.
        Reservation ret = new Reservation();
        if (json.has("datetime")) {
            ret.setDatetime(IntentUtils.readSlot(json.get("datetime"), Miai.Datetime.class));
        }
        if (json.has("num_person")) {
            ret.setNumPerson(IntentUtils.readSlot(json.get("num_person"), Integer.class));
        }
        if (json.has("city")) {
            ret.setCity(IntentUtils.readSlot(json.get("city"), Miai.City.class));
        }
        if (json.has("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(json.get("keyword"), String.class));
        }
        if (json.has("index")) {
            ret.setIndex(IntentUtils.readSlot(json.get("index"), Integer.class));
        }
        return ret;
    }

    public static JsonNode write(Reservation intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Each put below casts the node to JsonObjectNode and passes the value first and the key
        // second; the raw Slot cast drops the generic parameter before the value reaches
        // writeSlot.
        JsonNode json = IntentUtils.objectMapper.createObjectNode();
        if (intention.datetime.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.datetime.get()), "datetime");
        }
        if (intention.num_person.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.num_person.get()), "num_person");
        }
        if (intention.city.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.city.get()), "city");
        }
        if (intention.keyword.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.keyword.get()), "keyword");
        }
        if (intention.index.isPresent()) {
            ((JsonObjectNode) json).put(IntentUtils.writeSlot((Slot) intention.index.get()), "index");
        }
        return json;
    }

    @Override
    public T entity() {
        return (T) new general();
    }

    /**
     * All five slot fields start as the shared Optional.EMPTY cast to their own element type, and
     * each setter replaces its field with Optional.of the given slot.
     */
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    private Optional<Slot<Integer>> index = (Optional<Slot<Integer>>) Optional.EMPTY;

    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Integer>> num_person = (Optional<Slot<Integer>>) Optional.EMPTY;

    public Optional<Slot<Miai.City>> getCity() {
        return this.city;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    public Optional<Slot<Integer>> getIndex() {
        return this.index;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<Integer>> getNumPerson() {
        return this.num_person;
    }

    /**
     * Setters return this so they can be chained when building an instance by hand; calling one
     * twice keeps only the last slot.
     */
    public Reservation setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

    public Reservation setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public Reservation setIndex(Slot<Integer> index) {
        this.index = Optional.of(index);
        return this;
    }

    public Reservation setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public Reservation setNumPerson(Slot<Integer> num_person) {
        this.num_person = Optional.of(num_person);
        return this;
    }
}
