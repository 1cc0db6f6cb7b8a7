/*
 * Models a slot-free intent whose entity type is always a new general. read returns a fresh
 * instance without reading any key from the tree, and write returns a new empty object node, so
 * serialising and re-reading gives back an equivalent instance whatever the input held.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

public class ShoppingCart<T extends EntityType> extends IntentionEntity<T, general> {
    
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return (T) new general();
    }
    
    public static ShoppingCart read(JsonNode tree, Optional<String> path)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        
        // Nothing from tree is copied in; the instance has no state beyond its class.
        ShoppingCart intention = new ShoppingCart();
        return intention;
    }
    
    public static JsonNode write(ShoppingCart obj)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        
        // Always an empty object, with no keys.
        return IntentUtils.objectMapper.createObjectNode();
    }
    
    public ShoppingCart() {
    
    }
}
