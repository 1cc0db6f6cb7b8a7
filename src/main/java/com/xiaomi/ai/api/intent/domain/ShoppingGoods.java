/*
 * Maps a shopping-goods intent to and from JSON: a required brand slot, an optional name slot, and
 * an entity type chosen among the nested EntityType classes. read first resolves the entity type
 * through IntentUtils.readEntityType with the label "ShoppingGoods" and the given path. It then
 * fills brand and, when its key exists, name. write reverses this by starting from the object that
 * writeEntityType produces for the stored type and adding the slot keys to it. Each nested type
 * has its own static read and write. Most nested types carry no fields and serialise to an empty
 * object, while parameter and review carry required string slots.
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

public class ShoppingGoods<T extends EntityType> extends IntentionEntity<T, general> {
    
    @Required
    private Slot<String> brand;
    
    /**
     * Initialised at declaration rather than in a constructor, so every constructor starts with
     * name empty and write can call isPresent without a null check.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;
    
    /**
     * Holds the chosen nested type and is what entity() returns; unlike the general-based intents,
     * its value comes from the input rather than being fixed.
     */
    @Required
    private T entity_type;
    
    @Override
    public T entity() {
        return this.entity_type;
    }
    
    public static ShoppingGoods read(JsonNode tree, Optional<String> path)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        
        // The entity type is resolved first because it goes into the constructor; the slots are
        // then set on that same instance.
        ShoppingGoods intention = new ShoppingGoods(IntentUtils.readEntityType(tree, "ShoppingGoods", path));
        // brand is read without a has() check, so a missing key sends a null node to readSlot;
        // name, by contrast, is only read when its key exists.
        intention.setBrand(IntentUtils.readSlot(tree.get("brand"), String.class));
        if(tree.has("name")) {
            intention.setName(IntentUtils.readSlot(tree.get("name"), String.class));
        }
        return intention;
    }
    
    public static JsonNode write(ShoppingGoods obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        
        // The cast requires writeEntityType to return a JsonObjectNode, otherwise a
        // ClassCastException is thrown; brand and name are then added to that same object rather
        // than to a new one.
        JsonObjectNode tree = (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        tree.putNode(IntentUtils.writeSlot(obj.brand), "brand");
        if(obj.name.isPresent()) {
            tree.putNode(IntentUtils.writeSlot((Slot) obj.name.get()), "name");
        }
        return tree;
    }
    
    /**
     * Leaves entity_type and brand null; only name has a value, and that value is empty.
     */
    public ShoppingGoods() {
    
    }
    
    /**
     * Used by read, which sets brand afterwards through setBrand.
     */
    public ShoppingGoods(T entity_type) {
        this.entity_type = entity_type;
    }
    
    public ShoppingGoods(T entity_type, Slot<String> brand) {
        this.entity_type = entity_type;
        this.brand = brand;
    }
    
    @Required
    public Slot<String> getBrand() {
        return this.brand;
    }
    
    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    
    public Optional<Slot<String>> getName() {
        return this.name;
    }
    
    @Required
    public ShoppingGoods setBrand(Slot<String> obj) {
        this.brand = obj;
        return this;
    }
    
    @Required
    public ShoppingGoods setEntityType(T obj) {
        this.entity_type = obj;
        return this;
    }
    
    public ShoppingGoods setName(Slot<String> obj) {
        // Wraps the slot as present; there is no way back to empty once set.
        this.name = Optional.of(obj);
        return this;
    }
    
    /**
     * config, evaluation, howBuy, newProd, panicBuying, price and stock all follow this field-free
     * pattern: read ignores the tree and write returns a new empty object, so any of them
     * round-trips to an equivalent instance.
     */
    public static class config implements EntityType {
        
        public static config read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            config type = new config();
            return type;
        }
        
        public static JsonObjectNode write(config obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    public static class evaluation implements EntityType {
        
        public static evaluation read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            evaluation type = new evaluation();
            return type;
        }
        
        public static JsonObjectNode write(evaluation obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    public static class howBuy implements EntityType {
        
        public static howBuy read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            howBuy type = new howBuy();
            return type;
        }
        
        public static JsonObjectNode write(howBuy obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    public static class newProd implements EntityType {
        
        public static newProd read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            newProd type = new newProd();
            return type;
        }
        
        public static JsonObjectNode write(newProd obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    public static class panicBuying implements EntityType {
        
        public static panicBuying read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            panicBuying type = new panicBuying();
            return type;
        }
        
        public static JsonObjectNode write(panicBuying obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    /**
     * Carries one required string slot stored under the key "name"; read and write mirror each
     * other on that single key.
     */
    public static class parameter implements EntityType {
        
        @Required
        private Slot<String> name;
        
        public static parameter read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            parameter type = new parameter();
            // Read without checking for the key, in line with its @Required mark; an absent key
            // hands a null node to readSlot.
            type.setName(IntentUtils.readSlot(tree.get("name"), String.class));
            return type;
        }
        
        public static JsonObjectNode write(parameter obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            // Written unconditionally, including when name is still null from the no-arg
            // constructor.
            tree.putNode(IntentUtils.writeSlot(obj.name), "name");
            return tree;
        }
        
        /**
         * Leaves name null until setName or the one-argument constructor supplies it.
         */
        public parameter() {
        
        }
        
        public parameter(Slot<String> name) {
            this.name = name;
        }
        
        @Required
        public Slot<String> getName() {
            return this.name;
        }
        
        @Required
        public parameter setName(Slot<String> obj) {
            this.name = obj;
            return this;
        }
    }
    
    public static class price implements EntityType {
        
        public static price read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            price type = new price();
            return type;
        }
        
        public static JsonObjectNode write(price obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
    
    /**
     * Carries two required string slots, keyed "source_name" and "object_name", read and written
     * in that order.
     */
    public static class review implements EntityType {
        
        @Required
        private Slot<String> source_name;
        
        @Required
        private Slot<String> object_name;
        
        public static review read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            review type = new review();
            // Neither key is checked with has(), so each absent key hands a null node to readSlot.
            type.setSourceName(IntentUtils.readSlot(tree.get("source_name"), String.class));
            type.setObjectName(IntentUtils.readSlot(tree.get("object_name"), String.class));
            return type;
        }
        
        public static JsonObjectNode write(review obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            // Both slots are written unconditionally, even when they are still null from the
            // no-arg constructor.
            tree.putNode(IntentUtils.writeSlot(obj.source_name), "source_name");
            tree.putNode(IntentUtils.writeSlot(obj.object_name), "object_name");
            return tree;
        }
        
        public review() {
        
        }
        
        /**
         * Sets both required slots at once, so the instance is ready for write without further
         * setters.
         */
        public review(Slot<String> source_name, Slot<String> object_name) {
            this.source_name = source_name;
            this.object_name = object_name;
        }
        
        @Required
        public Slot<String> getObjectName() {
            return this.object_name;
        }
        
        @Required
        public Slot<String> getSourceName() {
            return this.source_name;
        }
        
        @Required
        public review setObjectName(Slot<String> obj) {
            this.object_name = obj;
            return this;
        }
        
        @Required
        public review setSourceName(Slot<String> obj) {
            this.source_name = obj;
            return this;
        }
    }
    
    public static class stock implements EntityType {
        
        public static stock read(JsonNode tree)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            stock type = new stock();
            return type;
        }
        
        /**
         * Returns an empty object, the same shape as the other field-free nested types.
         */
        public static JsonObjectNode write(stock obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            
            JsonObjectNode tree = IntentUtils.objectMapper.createObjectNode();
            return tree;
        }
    }
}
