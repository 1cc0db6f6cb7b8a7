/*
 * Maps an empty-query intent between JSON and a typed object holding its entity type and one
 * required String slot, latest_domain. read builds the entity type with the domain name
 * "EmptyQuery" and then reads "latest_domain" on every call. write serializes the entity type and
 * adds that key to the same object node on every call.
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

public class EmptyQuery<T extends EntityType> 
    extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    public static EmptyQuery read(
        JsonNode n, 
        Optional<String> v) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException, 
               JsonProcessingException {
        EmptyQuery e = new EmptyQuery(
            IntentUtils.readEntityType(n, "EmptyQuery", v));
        // latest_domain is required, so it is read without checking n.has first.
        e.setLatestDomain(IntentUtils.readSlot(
            n.get("latest_domain"), 
            String.class));
        return e;
    }

    public static JsonNode write(EmptyQuery e) throws InvocationTargetException, 
               NoSuchMethodException, 
               IllegalAccessException {
        JsonObjectNode n;
        n = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
        // Written with no presence check, so latest_domain must be set, through the setter or the
        // two-argument constructor, before write is called.
        n.set(IntentUtils.writeSlot(e.latest_domain), "latest_domain");
        return n;
    }

    @Required
    private Slot<String> latest_domain;

    @Required
    public T getEntityType() { return entity_type; }
    @Required
    public Slot<String> getLatestDomain() { return latest_domain; }

    @Required
    public EmptyQuery setEntityType(T entity_type) { this.entity_type = entity_type; return this; }
    @Required
    public EmptyQuery setLatestDomain(Slot<String> latest_domain) { this.latest_domain = latest_domain; return this; }

    /**
     * Leaves latest_domain null; setLatestDomain must follow before write.
     */
    public EmptyQuery(T entity_type) {
    this.entity_type = entity_type;
}

public EmptyQuery(T entity_type, Slot<String> latest_domain) {
    this.entity_type = entity_type;
    this.latest_domain = latest_domain;
}

    public EmptyQuery() {
    }

}
