/*
 * Models an intention made of a required entity type and a required package-name string slot,
 * converted to and from JSON. read resolves the entity type through IntentUtils under a label
 * equal to this class's name and the given domain, then reads package_name without a presence
 * check. write serializes the entity type and always adds package_name to that object. Two nested
 * entity types, search and page, each hold one optional string slot that read sets only when its
 * key exists and write emits only when present.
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
public class PinDuoDuo<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Required entity type, returned by getEntityType and entity() and serialized first by write.
     */
    @Required
    private T entity_type;

    /**
     * Required slot: read always fills it and write always emits it, so it has no Optional
     * wrapper.
     */
    @Required
    private Slot<String> package_name;

    @SuppressWarnings("unused")
    public PinDuoDuo() {
    }

    /**
     * Leaves package_name null; read calls this constructor and sets the package name right after.
     */
    public PinDuoDuo(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Builds a complete instance in one step, with both required fields set.
     */
    public PinDuoDuo(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    @SuppressWarnings("unchecked")
    public static PinDuoDuo read(JsonNode json, Optional<String> domain) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // Entity type resolution comes before the slot read, so the type is fixed before any slot
        // is parsed.
        PinDuoDuo intention = new PinDuoDuo(IntentUtils.readEntityType(json, "PinDuoDuo", domain));

        // No has() check, since the field is required; the node json.get returns for the key goes
        // to readSlot unchanged.
        intention.setPackageName(IntentUtils.readSlot(json.get("package_name"), String.class));

        return intention;
    }

    public static JsonNode write(PinDuoDuo intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast relies on writeEntityType returning an object node, because package_name is set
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
    public PinDuoDuo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public PinDuoDuo setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    public static class search implements EntityType {
        /**
         * Starts EMPTY, so a search built without setKeyword writes an empty object and reads back
         * with no keyword.
         */
        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        public static JsonObjectNode write(search intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            // Writes keyword only when present; the key string matches the one read checks.
            if ((intention.keyword).isPresent()) {
                json.set(IntentUtils.writeSlot((intention.keyword).get()), "keyword");
            }
            return json;
        }

        public static search read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            search entity_type = new search();
            // A missing keyword key leaves the field EMPTY rather than holding an empty slot.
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

    public static class page implements EntityType {
        /**
         * Optional string slot for this entity type, EMPTY until set.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static JsonObjectNode write(page intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = com.xiaomi.ai.api.intent.IntentUtils.objectMapper.createObjectNode();
            // An unset name yields an empty object, the same form read turns back into a page with
            // no name.
            if ((intention.name).isPresent()) {
                json.set(IntentUtils.writeSlot((intention.name).get()), "name");
            }
            return json;
        }

        public static page read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page entity_type = new page();
            // Guarded by has(), so input without a name key keeps the field EMPTY.
            if ((json.has("name"))) {
                entity_type.setName(IntentUtils.readSlot(json.get("name"), String.class));
            }
            return entity_type;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        /**
         * Wraps the slot in Optional.of and returns this; a later call replaces the earlier name.
         */
        public page setName(Slot<String> name) {
            this.name = (Optional.of(name));
            return this;
        }
    }
}
