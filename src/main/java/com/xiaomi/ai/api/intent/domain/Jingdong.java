/*
 * Models the Jingdong topic: a required entity_type chosen among the nested operations, plus a
 * required String slot under "package_name". Read first gets the entity type from
 * IntentUtils.readEntityType under the name "Jingdong", then reads "package_name" from the same
 * parent node. Write reverses this: it starts from the object produced for entity_type and adds
 * "package_name" to it, so topic keys and operation keys share one flat JSON object. The search
 * operation requires a "keyword" slot, while page has only an optional "name".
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

/**
 *   意图：主题：Jingdong
 **/
public class Jingdong<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Required, but read fetches it without a presence check, so input lacking "package_name"
     * passes a null node to readSlot.
     */
    @Required
    private Slot<String> package_name;


    /**
     * 反序列化：Jingdong
     **/
    public static Jingdong read(JsonNode parent, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
         Jingdong i = new Jingdong(IntentUtils.readEntityType(parent, "Jingdong", name));
         i.setPackageName(IntentUtils.readSlot(parent.get("package_name"), String.class));
         return i;
    }

    /**
     * 序列化：Jingdong
     */
    public static JsonNode write(Jingdong t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Relies on writeEntityType returning a JsonObjectNode. The package_name key is then added
        // to that same object, next to whatever keys the entity type wrote, not to a nested
        // object.
        JsonObjectNode obj = (JsonObjectNode) IntentUtils.writeEntityType(t.entity_type);
        obj.set(IntentUtils.writeSlot(t.package_name), "package_name");
        return obj;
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
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public Jingdong setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Jingdong setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public Jingdong() {
    }

    public Jingdong(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once; the one-argument constructor leaves package_name null
     * until setPackageName is called.
     */
    public Jingdong(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * 操作：search
     **/
    public static class search implements EntityType {

        @Required
        private Slot<String> keyword;


        /**
         * 反序列化：search
         **/
        public static search read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            search i = new search();
            // The keyword is required and read without has(), so a missing key hands null to
            // readSlot, unlike page.read below.
            i.setKeyword(IntentUtils.readSlot(parent.get("keyword"), String.class));
            return i;
        }

        /**
         * 序列化：search
         */
        public static JsonObjectNode write(search t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set(IntentUtils.writeSlot(t.keyword), "keyword");
            return obj;
        }

        @Required
        public Slot<String> getKeyword() {
            return this.keyword;
        }

        @Required
        public search setKeyword(Slot<String> keyword) {
            this.keyword = keyword;
            return this;
        }

        public search() {
        }

        public search(Slot<String> keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * 操作：page
     **/
    public static class page implements EntityType {

        /**
         * Starts as Optional.EMPTY rather than null, so getName never returns null for a fresh
         * page and write can test isPresent directly.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;


        /**
         * 反序列化：page
         **/
        public static page read(JsonNode parent) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page i = new page();
            // The has() guard keeps name EMPTY for input without the key, so read followed by
            // write emits no "name" either. For example, {} reads into a page with an EMPTY name
            // and writes back as {}.
            if (parent.has("name")) {
                i.setName(IntentUtils.readSlot(parent.get("name"), String.class));
            }
            return i;
        }

        /**
         * 序列化：page
         */
        public static JsonObjectNode write(page t) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (t.name.isPresent()) {
                obj.set(IntentUtils.writeSlot(t.name.get()), "name");
            }
            return obj;
        }

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> name) {
            // Always wraps the given slot, so isPresent becomes true. No shown member returns the
            // field to EMPTY once it is set.
            this.name = Optional.of(name);
            return this;
        }

        public page() {
        }

    }
}
