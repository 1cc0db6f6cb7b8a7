/*
 * Maps a shopping-order intent to and from JSON: an entity type taken from the input, plus an
 * optional source slot whose value is an OrderSource constant. read resolves the entity type
 * through IntentUtils.readEntityType with the label "ShoppingOrder", then reads "source" only when
 * that key exists. write starts from writeEntityType's object for the stored type and adds
 * "source" only when it is present. expressTrace is the one nested entity type here and has no
 * fields.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

public class ShoppingOrder<T extends EntityType> extends IntentionEntity<T, general> {
    
    @Required
    private T entity_type;
    
    /**
     * Set to EMPTY by both constructors, so write can test it with isPresent without a null check.
     */
    private Optional<Slot<OrderSource>> source;
    
    @Override
    public T entity() {
        return this.entity_type;
    }
    
    public static ShoppingOrder read(JsonNode tree, Optional<String> path)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        
        ShoppingOrder intention = new ShoppingOrder(IntentUtils.readEntityType(tree, "ShoppingOrder", path));
        if(tree.has("source")) {
            // Read with OrderSource.class as the slot's value type; when the key is absent, source
            // stays empty.
            intention.setSource(IntentUtils.readSlot(tree.get("source"), OrderSource.class));
        }
        return intention;
    }
    
    public static JsonNode write(ShoppingOrder obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        
        // The cast requires writeEntityType to return a JsonObjectNode, otherwise a
        // ClassCastException is thrown; "source" is added to that same object.
        JsonObjectNode tree = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        if(obj.source.isPresent()) {
            tree.putNode(IntentUtils.writeSlot((Slot) obj.source.get()), "source");
        }
        return tree;
    }
    
    public ShoppingOrder() {
        this.source = Optional.EMPTY;
    }
    
    /**
     * Used by read, which then sets source only if the input has it.
     */
    public ShoppingOrder(T entity_type) {
        this.source = Optional.EMPTY;
        this.entity_type = entity_type;
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    public Optional<Slot<OrderSource>> getSource() {
        return this.source;
    }
    
    @Required
    public ShoppingOrder setEntityType(T obj) {
        this.entity_type = obj;
        return this;
    }
    
    public ShoppingOrder setSource(Slot<OrderSource> obj) {
        this.source = Optional.of(obj);
        return this;
    }
    
    /**
     * Field-free entity type: read ignores the tree and write yields an empty object.
     */
    public static class expressTrace implements EntityType {
        
        public static expressTrace read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            expressTrace type = new expressTrace();
            return type;
        }
        
        public static JsonObjectNode write(expressTrace obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    public enum OrderSource {
        @JsonEnumDefaultValue JingDong(1, "JingDong"),
        Taobao(2, "Taobao"),
        Xiaomi(3, "Xiaomi"),
        Cainiao(4, "Cainiao");
        
        private int id;
        
        private String name;
        
        private OrderSource(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        /**
         * Linear scan over values() using String.equals, so matching is case-sensitive:
         * find("Xiaomi") returns Xiaomi, while find("xiaomi") or any unknown name returns null. A
         * null argument also returns null, since equals(null) is false.
         */
        public static OrderSource find(String name) {
            OrderSource sources[] = values();
            for(OrderSource tmp:sources) {
                if(tmp.name.equals(name)) {
                    return tmp;
                }
            }
            return null;
        }
        
        public static OrderSource read(String name) { return find(name); }
        
        /**
         * Writes the name, not the id, so read(write(x)) returns x for each constant; a null
         * argument throws NullPointerException.
         */
        public static String write(OrderSource obj) { return obj.getName(); }
        
        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }
}
