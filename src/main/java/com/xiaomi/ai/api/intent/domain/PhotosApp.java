/*
 * Models an intention that pairs a required entity type with a required package-name string slot,
 * and converts it to and from JSON. read first resolves the entity type through IntentUtils under
 * the "PhotosApp" label and the given domain, then fills the package name. write starts from the
 * JSON object produced for the entity type and adds package_name to it. The nested search type is
 * one possible entity type; it carries an optional keyword slot with its own read and write pair.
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

@SuppressWarnings("all")
public class PhotosApp<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Entity type chosen for this intention; getEntityType and entity() both return it, and write
     * serializes it first so that slot fields are added onto its object.
     */
    @Required
    private T entity_type;

    /**
     * Required slot: unlike optional slots, read always fills it and write always emits it, with
     * no presence check in either direction.
     */
    @Required
    private Slot<String> package_name;

    @SuppressWarnings("unused")
    public PhotosApp() {
    }

    /**
     * Leaves package_name null; read uses this constructor and sets the package name straight
     * afterwards.
     */
    public PhotosApp(T entity_type) {
        this.entity_type = entity_type;
    }

    public PhotosApp(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    @SuppressWarnings("unchecked")
    public static PhotosApp read(JsonNode json, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved before any slot is read, so the instance exists with its
        // type in place when setPackageName runs.
        PhotosApp intention = new PhotosApp(IntentUtils.readEntityType(json, "PhotosApp", domain));

        // Read without a has() check because the field is required; whatever json.get returns for
        // the key is passed to readSlot as is.
        intention.setPackageName(IntentUtils.readSlot(json.get("package_name"), String.class));

        return intention;
    }

    public static JsonNode write(PhotosApp intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast relies on writeEntityType returning an object node, since slot fields are set
        // on it next.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);

        // JsonObjectNode.set takes the value first and the key second.
        json.set(IntentUtils.writeSlot(intention.package_name), "package_name");
        return json;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public PhotosApp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public PhotosApp setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static class search implements EntityType {
        /**
         * Starts as Optional.EMPTY rather than null, so write can test isPresent directly; a
         * search built without setKeyword serializes to an empty object.
         */
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public static JsonObjectNode write(search intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            if ((intention.keyword).isPresent()) {
                json.set(IntentUtils.writeSlot((intention.keyword).get()), "keyword");
            }
            return json;
        }

        public static search read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            search entity_type = new search();
            // A missing keyword key leaves the field EMPTY instead of storing an empty slot.
            if ((json.has("keyword"))) {
                entity_type.setKeyword(IntentUtils.readSlot(json.get("keyword"), String.class));
            }
            return entity_type;
        }

        public Optional<Slot<String>> getKeyword() {
            return this.keyword;
        }

        public search setKeyword(Slot<String> keyword) {
            this.keyword = (Optional.of(keyword));
            return this;
        }
    }
}
