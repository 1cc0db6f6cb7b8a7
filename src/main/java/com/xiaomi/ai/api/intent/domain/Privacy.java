/*
 * Maps the Privacy domain between a JSON node and an entity whose only state is a required entity
 * type. read passes the node, the domain name "Privacy" and the optional suffix to
 * IntentUtils.readEntityType and wraps the result. write turns the stored entity type back into an
 * object node through IntentUtils.writeEntityType and adds nothing else. userExperience is one
 * such entity type with no fields.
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

public class Privacy<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Holds the entity type that read resolves; the no-argument constructor leaves it null until
     * setEntityType or the one-argument constructor supplies it.
     */
    @Required
    private T entity_type;

    public static class userExperience implements EntityType {
        public static userExperience read(
                final JsonNode jsonObject) throws JsonProcessingException,
                InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            // No fields are taken from jsonObject, so any input, even an empty object, yields a
            // fresh instance, and write yields an empty object.
            final userExperience result = new userExperience();
            return result;
        }

        public static JsonObjectNode write(
                final userExperience value) throws InvocationTargetException,
                NoSuchMethodException,
                IllegalAccessException {
            final JsonObjectNode result = IntentUtils.objectMapper.createObjectNode();
            return result;
        }
    }

    public Privacy() {
    }

    public static Privacy read(final JsonNode o,
            final Optional<String> optDomainSuffix) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        final Privacy result = new Privacy(
                IntentUtils.readEntityType(o, "Privacy", optDomainSuffix));
        return result;
    }

    public static JsonNode write(
            final Privacy value) throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The cast assumes writeEntityType builds an object node; no other keys are added, so the
        // output is exactly the entity type's encoding.
        final JsonObjectNode result = (JsonObjectNode) IntentUtils.writeEntityType(
                value.entity_type);
        return result;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Privacy setEntityType(final T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Privacy(final T entityType) {
        this.entity_type = entityType;
    }
}
