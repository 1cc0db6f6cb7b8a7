/*
 * Holds a page-navigation intent with two optional slots, a page name and an ordinal, and converts
 * it to and from JSON. entity returns a new general on every call instead of a stored field. read
 * ignores its valueKey and sets a slot only when the node has the matching key. write builds an
 * empty object node and adds only the slots that are present.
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
 * No constructor is declared, so the implicit no-argument one is what read uses.
 */
public class NextPageIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Empty until setPageName or read fills it; write leaves "page_name" out while empty.
     */
    private Optional<Slot<String>> page_name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Integer>> ordinal = (Optional<Slot<Integer>>) Optional.EMPTY;

    /**
     * Get a new {@link general} instance.
     */
    @Override
    public T entity() {
        // Unchecked cast of a fresh general, so each call returns a new instance.
        return (T) new general();
    }
    
    /**
     * Get slot #page_name.
     * 
     * <br/>default value: None
     * @return {@link #page_name}.
     */
    public Optional<Slot<String>> getPageName() {
        return page_name;
    }
    
    /**
     * Set slot #page_name.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public NextPageIntent setPageName(Slot<String> value) {
        this.page_name = Optional.of(value);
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
    public NextPageIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }
    
    public static NextPageIntent read(JsonNode jsonNode, Optional<String> valueKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // valueKey is ignored; only the "page_name" and "ordinal" keys affect the result.
        NextPageIntent ret = new NextPageIntent();
        if (jsonNode.has("page_name")) {
            ret.setPageName(IntentUtils.readSlot(jsonNode.get("page_name"), String.class));
        }
        if (jsonNode.has("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(jsonNode.get("ordinal"), Integer.class));
        }
        return ret;
    }
    
    public static JsonNode write(NextPageIntent value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        // value is a raw NextPageIntent, so page_name.get() returns Object and is cast to a raw
        // Slot before writeSlot.
        if(value.page_name.isPresent()) {
            ret.setField(IntentUtils.<String>writeSlot((Slot) value.page_name.get()), "page_name");
        }
        if(value.ordinal.isPresent()) {
            ret.setField(IntentUtils.<Integer>writeSlot((Slot) value.ordinal.get()), "ordinal");
        }
        // When neither slot is set this returns an empty object node.
        return ret;
    }
    
}
