/*
 * Maps a page-setting intent with three optional slots, a page name, an integer ordinal and a
 * relative string, to and from a JSON object. Each slot is held in an Optional that starts empty.
 * read fills only the slots whose key appears in the input, and write emits only the slots that
 * are present, so a round trip keeps exactly the keys that came in. The entity type is not stored
 * but is a new general on each call.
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

public class SetPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    
    /**
     * Empty until setPageName is called and never null after construction, which write relies on
     * when it calls isPresent.
     */
    private Optional<Slot<String>> page_name;
    
    private Optional<Slot<Integer>> ordinal;
    
    private Optional<Slot<String>> relative;
    
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }
    
    public static SetPageIntent read(JsonNode tree, Optional<String> path)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        
        // Example: input holding only an "ordinal" key sets ordinal alone, leaving page_name and
        // relative empty, and write then emits only "ordinal".
        SetPageIntent intention = new SetPageIntent();
        if(tree.has("page_name")) {
            intention.setPageName(IntentUtils.readSlot(tree.get("page_name"), String.class));
        }
        if(tree.has("ordinal")) {
            // The ordinal slot is read with Integer.class as its value type, unlike the two string
            // slots.
            intention.setOrdinal(IntentUtils.readSlot(tree.get("ordinal"), Integer.class));
        }
        if(tree.has("relative")) {
            intention.setRelative(IntentUtils.readSlot(tree.get("relative"), String.class));
        }
        return intention;
    }
    
    public static JsonNode write(SetPageIntent obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        
        JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
        // An absent slot adds no key, so a freshly constructed instance writes an empty object.
        if(obj.page_name.isPresent()) {
            tree.putNode(IntentUtils.writeSlot((Slot) obj.page_name.get()), "page_name");
        }
        if(obj.ordinal.isPresent()) {
            tree.putNode(IntentUtils.writeSlot((Slot) obj.ordinal.get()), "ordinal");
        }
        if(obj.relative.isPresent()) {
            tree.putNode(IntentUtils.writeSlot((Slot) obj.relative.get()), "relative");
        }
        return tree;
    }
    
    public SetPageIntent() {
        // All three fields must start as EMPTY, since write dereferences each one without a null
        // check.
        this.page_name = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.relative = Optional.EMPTY;
    }
    
    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }
    
    public Optional<Slot<String>> getPageName() {
        return this.page_name;
    }
    
    public Optional<Slot<String>> getRelative() {
        return this.relative;
    }
    
    public SetPageIntent setOrdinal(Slot<Integer> obj) {
        // Wraps the slot as present; no method here turns a field back to empty once it is set.
        this.ordinal = Optional.of(obj);
        return this;
    }
    
    public SetPageIntent setPageName(Slot<String> obj) {
        this.page_name = Optional.of(obj);
        return this;
    }
    
    public SetPageIntent setRelative(Slot<String> obj) {
        this.relative = Optional.of(obj);
        return this;
    }
}
