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

/**
 * Intent made only of optional slots, with no stored entity type. entity() builds a general value
 * instead.
 */
public class PreviousIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> keyword;
    private Optional<Slot<Integer>> ordinal;
    private Optional<Slot<SelectIntent.MeasureWord>> measure_word;

    public PreviousIntent() {
        Optional empty = Optional.EMPTY;
        this.keyword = empty;
        this.ordinal = empty;
        this.measure_word = empty;
    }

    /**
     * parentName is unused and no entity type is read. Each slot is set only when the guard for
     * its key passes; otherwise it stays EMPTY from the constructor.
     */
    public static PreviousIntent read(JsonNode json, Optional<String> parentName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        PreviousIntent entity = new PreviousIntent();
        if (json.q("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(json.o("keyword"), String.class));
        }

        if (json.q("ordinal")) {
            entity.setOrdinal(IntentUtils.readSlot(json.o("ordinal"), Integer.class));
        }

        if (json.q("measure_word")) {
            // measure_word takes its value type from SelectIntent.
            entity.setMeasureWord(IntentUtils.readSlot(json.o("measure_word"), SelectIntent.MeasureWord.class));
        }

        return entity;
    }

    public static JsonNode write(PreviousIntent entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode json;
        // Starts from a fresh empty object, so the output holds only present slots; with none set
        // it is {}.
        json = IntentUtils.objectMapper.createObjectNode();
        if (entity.keyword.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.keyword.get()), "keyword");
        }

        if (entity.ordinal.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.ordinal.get()), "ordinal");
        }

        if (entity.measure_word.isPresent()) {
            json.putField(IntentUtils.writeSlot((Slot) entity.measure_word.get()), "measure_word");
        }

        return json;
    }

    @Override
    public T entity() {
        // Returns a new general on every call. The cast to T is unchecked, so a mismatched T
        // surfaces as ClassCastException where the caller uses the result, not here.
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return this.measure_word;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public PreviousIntent setKeyword(Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

    public PreviousIntent setMeasureWord(Slot<SelectIntent.MeasureWord> value) {
        this.measure_word = Optional.of(value);
        return this;
    }

    public PreviousIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }
}
