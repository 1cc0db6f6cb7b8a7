/*
 * Holds an intent with three optional slots (a keyword, an ordinal and a measure word) and
 * converts it to and from JSON. Unlike classes that store an entity type, it has no entity field.
 * entity builds a new general on every call, and read neither uses its valueKey nor calls
 * readEntityType. read fills a slot only when its key exists in the node. write starts from an
 * empty object node and adds only the slots that are present, so an instance with nothing set is
 * written as an empty object.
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

/**
 * T is never stored; entity produces it by casting a new general.
 */
public class NextIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Integer>> ordinal = (Optional<Slot<Integer>>) Optional.EMPTY;

    /**
     * The measure word slot reuses the MeasureWord type nested in SelectIntent.
     */
    private Optional<Slot<SelectIntent.MeasureWord>> measure_word = (Optional<Slot<SelectIntent.MeasureWord>>) Optional.EMPTY;

    public NextIntent() {
    }
    
    /**
     * Get a new {@link general} instance.
     */
    @Override
    public T entity() {
        // The cast is unchecked under erasure, and every call returns a distinct general instance.
        return (T) new general();
    }

    /**
     * Get slot #keyword.
     * 
     * <br/>default value: None
     * @return {@link #keyword}.
     */
    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }
    
    /**
     * Set slot #keyword.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public NextIntent setKeyword(Slot<String> value) {
        // Once wrapped in Optional.of, the slot counts as present in write.
        this.keyword = Optional.of(value);
        return this;
    }
    /**
     * Get slot #ordinal.
     * 
     * <br/>default value: None
     * @return {@link #ordinal}.
     */
    public Optional<Slot<Integer>> getOrdinal() {
        return ordinal;
    }
    
    /**
     * Set slot #ordinal.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public NextIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }
    /**
     * Get slot #measure_word.
     * 
     * <br/>default value: None
     * @return {@link #measure_word}.
     */
    public Optional<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return measure_word;
    }
    
    /**
     * Set slot #measure_word.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public NextIntent setMeasureWord(Slot<SelectIntent.MeasureWord> value) {
        this.measure_word = Optional.of(value);
        return this;
    }
    
    public static NextIntent read(JsonNode jsonNode, Optional<String> valueKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // valueKey is not consulted, so the result depends only on the three keys checked below.
        NextIntent ret = new NextIntent();
        if (jsonNode.has("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));
        }
        if (jsonNode.has("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(jsonNode.get("ordinal"), Integer.class));
        }
        if (jsonNode.has("measure_word")) {
            ret.setMeasureWord(IntentUtils.readSlot(jsonNode.get("measure_word"), SelectIntent.MeasureWord.class));
        }
        return ret;
    }
    
    public static JsonNode write(NextIntent value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // A fresh object node from the shared mapper, not one from writeEntityType, so no
        // entity-type fields are written.
        JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if(value.keyword.isPresent()) {
            // value is a raw NextIntent, so keyword.get() returns Object and needs the raw Slot
            // cast before writeSlot.
            ret.setField(IntentUtils.<String>writeSlot((Slot) value.keyword.get()), "keyword");
        }
        if(value.ordinal.isPresent()) {
            ret.setField(IntentUtils.<Integer>writeSlot((Slot) value.ordinal.get()), "ordinal");
        }
        if(value.measure_word.isPresent()) {
            ret.setField(IntentUtils.<SelectIntent.MeasureWord>writeSlot((Slot) value.measure_word.get()), "measure_word");
        }
        return ret;
    }
    
}
