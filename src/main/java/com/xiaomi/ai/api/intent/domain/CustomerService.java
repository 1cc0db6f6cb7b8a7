/*
 * Models a general-domain intent that holds a required entity type T and an optional string slot
 * named "entity", along with ten nested EntityType classes that carry no data. The static read
 * first resolves the entity type through IntentUtils.readEntityType, passing the domain name
 * "CustomerService" and the caller's optional intent name. It then reads "entity" only when that
 * field exists. The static write mirrors this: it starts from the object
 * IntentUtils.writeEntityType builds for entity_type and adds "entity" only when the slot is
 * present, reading the private fields directly rather than through the getters. As a result, a
 * missing field and an empty Optional map onto each other in both directions.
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

public class CustomerService<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as the shared empty Optional, cast to the slot type, so a fresh instance has no
     * entity and write skips the key until setEntity or read fills it.
     */
    private Optional<Slot<String>> entity = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * Required entity type. Both entity() and getEntityType return it, and write hands it to
     * IntentUtils.writeEntityType to form the base output object.
     */
    @Required
    private T                      entity_type;

    /**
     * Returns the stored entity type, unlike CutIntent and DateTimeSetting, whose entity() builds
     * a new general instance on each call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entity() {
        return entity_type;
    }

    @SuppressWarnings("unchecked")
    public CustomerService(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null and entity empty. setEntityType supplies the required field
     * afterwards.
     */
    public CustomerService() {}

    /**
     * Resolves the entity type before anything else, so the instance carries it before the
     * optional slot is read. Exceptions from the reflective and JSON helpers propagate unchanged
     * to the caller.
     */
    public static CustomerService read(
            JsonNode jsonNode, Optional<String> intentName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException, JsonProcessingException {
        CustomerService customerService = new CustomerService<>(IntentUtils.readEntityType(jsonNode, "CustomerService", intentName));
        // A node without an "entity" field leaves the Optional empty instead of storing an empty
        // slot, so writing the result back also omits "entity".
        if (jsonNode.has("entity")) {
            customerService.setEntity(IntentUtils.readSlot(jsonNode.get("entity"), String.class));
        }
        return customerService;
    }

    public static JsonNode write(
            CustomerService intent)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
        // The cast throws ClassCastException if writeEntityType returns another node kind. The
        // entity type's own output becomes the object that "entity" is added to.
        JsonObjectNode objectNode = (JsonObjectNode) IntentUtils
                .writeEntityType(intent.entity_type);
        // The raw Slot cast drops the String type argument for writeSlot. On this JsonObjectNode,
        // set takes the value first and the field name second.
        if (intent.entity.isPresent()) {
            objectNode.set(IntentUtils.writeSlot((Slot) intent.entity.get()),
                                  "entity");
        }
        return objectNode;
    }

    /**
     * Marker entity type with no fields: read ignores its node and write returns a new empty
     * object node from the shared mapper, so only the class itself carries meaning. The nine
     * classes that follow have exactly the same shape.
     */
    public static class virtualItems implements EntityType {

        public static virtualItems read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new virtualItems();
        }

        public static JsonObjectNode write(
                virtualItems virtualItems)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            // A fresh empty node on every call, so the JSON passed to read never influences what
            // write returns.
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class wuhanUniversity implements EntityType {

        public static wuhanUniversity read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new wuhanUniversity();
        }

        public static JsonObjectNode write(
                wuhanUniversity wuhanUniversity)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class chehejiaUsage implements EntityType {

        public static chehejiaUsage read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new chehejiaUsage();
        }

        public static JsonObjectNode write(
                chehejiaUsage chehejiaUsage)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class comparison implements EntityType {

        public static comparison read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new comparison();
        }

        public static JsonObjectNode write(
                comparison comparison)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class faultSolution implements EntityType {

        public static faultSolution read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new faultSolution();
        }

        public static JsonObjectNode write(
                faultSolution faultSolution)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class instruction implements EntityType {

        public static instruction read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new instruction();
        }

        public static JsonObjectNode write(
                instruction instruction)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class miui implements EntityType {

        public static miui read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new miui();
        }

        public static JsonObjectNode write(
                miui miui)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class policy implements EntityType {

        public static policy read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new policy();
        }

        public static JsonObjectNode write(
                policy policy)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class specificDevice implements EntityType {

        public static specificDevice read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new specificDevice();
        }

        public static JsonObjectNode write(
                specificDevice specificDevice)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class upKeep implements EntityType {

        public static upKeep read(
                JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new upKeep();
        }

        public static JsonObjectNode write(
                upKeep upKeep)
                throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Returns the Optional itself, which stays empty until setEntity is called, either directly or
     * from read.
     */
    public Optional<Slot<String>> getEntity() {
        return this.entity;
    }

    /**
     * Wraps the slot in a present Optional and returns this for chaining. After this call, write
     * emits the "entity" field.
     */
    public CustomerService setEntity(Slot<String> entity) {
        this.entity = Optional.of(entity);
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    /**
     * Replaces the required entity type that write serialises as the base object, and returns this
     * for chaining.
     */
    @Required
    public CustomerService setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
