/*
 * Maps an intent carrying two required string slots, an original query and a corrected query, to
 * and from a JSON object. read creates an empty instance and fills both slots from the "ori_query"
 * and "correct_query" keys through IntentUtils.readSlot. write puts each slot back under the same
 * key through IntentUtils.writeSlot, so the two methods mirror each other over those two keys. The
 * entity type is not stored: it is always a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class SelfRevisionIntent<T extends EntityType> extends IntentionEntity<T, general> {
    
    @Required
    private Slot<String> ori_query;
    
    @Required
    private Slot<String> correct_query;
    
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }
    
    public static SelfRevisionIntent read(JsonNode tree, Optional<String> path)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        
        // Neither key is checked with has() first; when a key is absent, JsonNode.get yields null,
        // and that null is what reaches readSlot.
        SelfRevisionIntent intention = new SelfRevisionIntent();
        intention.setOriQuery(IntentUtils.readSlot(tree.get("ori_query"), String.class));
        intention.setCorrectQuery(IntentUtils.readSlot(tree.get("correct_query"), String.class));
        return intention;
    }
    
    public static JsonNode write(SelfRevisionIntent obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        
        // Both slots are written unconditionally, so an instance built with the no-arg constructor
        // and never given its slots passes null fields to writeSlot.
        JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
        tree.putNode(IntentUtils.writeSlot(obj.ori_query), "ori_query");
        tree.putNode(IntentUtils.writeSlot(obj.correct_query), "correct_query");
        return tree;
    }
    
    /**
     * Leaves both slots null; they are filled through the setters or the two-argument constructor.
     */
    public SelfRevisionIntent() {
    
    }
    
    public SelfRevisionIntent(Slot<String> ori_query, Slot<String> correct_query) {
        this.ori_query = ori_query;
        this.correct_query = correct_query;
    }
    
    @Required
    public Slot<String> getCorrectQuery() {
        return this.correct_query;
    }
    
    @Required
    public Slot<String> getOriQuery() {
        return this.ori_query;
    }
    
    @Required
    public SelfRevisionIntent setCorrectQuery(Slot<String> obj) {
        this.correct_query = obj;
        return this;
    }
    
    @Required
    public SelfRevisionIntent setOriQuery(Slot<String> obj) {
        this.ori_query = obj;
        return this;
    }
}
