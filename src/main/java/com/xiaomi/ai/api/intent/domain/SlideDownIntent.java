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
 * Slide intent with two optional string slots and no stored entity type; entity() always reports
 * general.
 */
public class SlideDownIntent<T extends EntityType>  extends IntentionEntity<T, general>{
    //no arg constructor
    public SlideDownIntent() {
        this.page_name = Optional.EMPTY;
        this.relative = Optional.EMPTY;
    }

    /**
     * domain is unused. A key not found leaves its slot EMPTY, and a slot that fails to parse
     * throws.
     */
    public static SlideDownIntent read(JsonNode node, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        SlideDownIntent value = new SlideDownIntent();
        if (node.q("page_name")) {
            value.setPageName(IntentUtils.readSlot(node.o("page_name"), String.class));
        }
        if (node.q("relative")) {
            value.setRelative(IntentUtils.readSlot(node.o("relative"), String.class));
        }

        return value;
    }

    /**
     * Only present slots are written and no entity-type fields are added, so an intent with
     * neither slot writes an empty object.
     */
    public static JsonNode write(SlideDownIntent value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (value.page_name.isPresent()) {
            // The raw parameter erases the field type, so get() returns Object and needs the Slot
            // cast.
            node.put(IntentUtils.writeSlot((Slot) value.page_name.get()), "page_name");
        }
        if (value.relative.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.relative.get()), "relative");
        }

        return node;
    }


    @Override
    public T entity() {
        // A new instance on each call; the unchecked cast throws at the caller if T is not
        // general.
        return (T) new general();
    }
    private Optional<Slot<String>> page_name;

    private Optional<Slot<String>> relative;

    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }

    public Optional<Slot<String>> getRelative() {
        return this.relative;
    }


    public SlideDownIntent setPageName(Slot<String> value) {
        this.page_name = Optional.of(value);
        return this;
    }

    public SlideDownIntent setRelative(Slot<String> value) {
        this.relative = Optional.of(value);
        return this;
    }

}
