/*
 * Converts a shortcut intent between JSON and Java objects, where the only data is its entity
 * type. read resolves that type through IntentUtils.readEntityType with the name Shortcut and the
 * given domain. write returns the node that IntentUtils.writeEntityType produces for the type and
 * adds nothing to it. The nested button and volButton types have no fields: their read ignores the
 * node, and their write returns an empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Shortcut<T extends EntityType>  extends IntentionEntity<T, general>{
    /**
     * Entity type with no fields. read never looks at its input and write always creates an empty
     * object, so any JSON read and written again becomes an empty object.
     */
    public static class button implements EntityType {
        //no arg constructor
        public button() {
        }

        public static button read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            button value = new button();
            return value;
        }

        public static JsonObjectNode write(button value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Has the same empty shape as button, with its own class so that it can be told apart as an
     * entity type.
     */
    public static class volButton implements EntityType {
        //no arg constructor
        public volButton() {
        }

        public static volButton read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            volButton value = new volButton();
            return value;
        }

        public static JsonObjectNode write(volButton value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    //no arg constructor
    public Shortcut() {
    }

    public static Shortcut read(JsonNode node, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The node is only used to resolve the entity type; no other keys are read.
        Shortcut value = new Shortcut(IntentUtils.readEntityType(node, "Shortcut", domain));
        return value;
    }

    /**
     * The cast throws ClassCastException unless writeEntityType returns a JsonObjectNode.
     */
    public static JsonNode write(Shortcut value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        return node;
    }


    @Override
    public T entity() {
        return this.entity_type;
    }
    /**
     * The only field. The no-argument constructor leaves it null, while read sets it through the
     * one-argument constructor.
     */
    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Shortcut setEntityType(T value) {
        this.entity_type= value;
        return this;
    }


    public Shortcut(T entity_type) {
        this.entity_type = entity_type;
    }
}
