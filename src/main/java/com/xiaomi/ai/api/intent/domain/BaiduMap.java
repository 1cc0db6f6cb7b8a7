/*
 * Models the BaiduMap intent: a required entity type T plus a required package_name slot, with
 * page as the one nested entity type, which carries an optional name slot. read builds the
 * instance from IntentUtils.readEntityType and then reads package_name unconditionally. write
 * starts from the node IntentUtils.writeEntityType returns and adds package_name to it. Optional
 * fields follow one pattern: a key present in the JSON sets the field, and an absent key leaves it
 * empty so write omits it.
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

public class BaiduMap<T extends EntityType> extends IntentionEntity<T, general> {

    public static class page implements EntityType {

        /**
         * Starts empty, so a page read from JSON without a name key writes back without one.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public Optional<Slot<String>> getName() {
            return this.name;
        }

        public page setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }

        public static page read(JsonNode o) throws JsonProcessingException,
                InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            page d = new page();
            // has is checked first so a missing key leaves name empty instead of handing the null
            // from o.get to readSlot.
            if (o.has("name")) {
                d.setName(IntentUtils.readSlot(o.get("name"), String.class));
            }
            return d;
        }

        public static json.JsonObjectNode write(page d) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            json.JsonObjectNode o = IntentUtils.objectMapper.createObjectNode();
            if (d.name.isPresent()) {
                // setField takes the value first and the key second.
                o.setField(IntentUtils.writeSlot(d.name.get()), "name");
            }
            return o;
        }
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public BaiduMap setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    @Required
    private Slot<String> package_name;

    @Required
    public Slot<String> getPackageName() {
        return this.package_name;
    }

    @Required
    public BaiduMap setPackageName(Slot<String> value) {
        this.package_name = value;
        return this;
    }

    public BaiduMap() {
    }

    public static BaiduMap read(
            JsonNode o, Optional<String> referrer)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        BaiduMap d = new BaiduMap<>(IntentUtils.readEntityType(o, "BaiduMap", referrer));
        // Unlike page.name, package_name is read without a has check, so when the key is absent
        // o.get returns null and that null goes to readSlot.
        d.setPackageName(IntentUtils.readSlot(o.get("package_name"), String.class));
        return d;
    }

    public static JsonNode write(BaiduMap d)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode o = (JsonObjectNode) IntentUtils.writeEntityType(d.entity_type);
        o.setField(IntentUtils.writeSlot(d.package_name), "package_name");

        return o;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    public BaiduMap(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once; the one-argument constructor leaves package_name null
     * until setPackageName is called.
     */
    public BaiduMap(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

}
