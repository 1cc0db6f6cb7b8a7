/*
 * Models an estate-service intent entity as a required entity type of type T plus four optional
 * slots: name, city, district and area. The static read builds an instance from a JSON node. It
 * first resolves the entity type through IntentUtils.readEntityType, then fills each slot whose
 * key is present. The static write reverses this, starting from the node that
 * IntentUtils.writeEntityType produces for entity_type and adding the slots to it. The nested
 * purchase, rent and evaluation classes are field-less EntityType implementations whose own read
 * and write carry no data. Setters return this so calls can be chained.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class EstateService<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Has no fields: read ignores its JSON argument and returns a new instance, and write yields
     * an empty object node; rent and evaluation below follow the same pattern.
     */
    public static class purchase implements EntityType {

        public static purchase read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            purchase obj = new purchase();
            return obj;
        }

        /**
         * The node comes from the shared IntentUtils.objectMapper, and no fields are ever added to
         * it.
         */
        public static JsonObjectNode write(purchase obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class rent implements EntityType {

        public static rent read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            rent obj = new rent();
            return obj;
        }

        public static JsonObjectNode write(rent obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class evaluation implements EntityType {

        public static evaluation read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            evaluation obj = new evaluation();
            return obj;
        }

        public static JsonObjectNode write(evaluation obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Each optional slot starts as Optional.b and is replaced only through its setter, which read
     * calls only for keys found in the JSON.
     */
    private Optional<Slot<String>> name = Optional.b;
    private Optional<Slot<Miai.City>> city = Optional.b;
    private Optional<Slot<Miai.District>> district = Optional.b;
    private Optional<Slot<String>> area = Optional.b;

    /**
     * Unlike the slots, entity_type is held directly rather than wrapped in Optional; it is the
     * value that both entity() and getEntityType() return.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType is called; read uses the one-argument
     * constructor instead.
     */
    public EstateService() {
    }

    public static EstateService read(JsonNode json, Optional<String> entityPath) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type is resolved first, from the literal "EstateService" and the caller's
        // entityPath, and passed to the constructor; the slots are then set on that object.
        EstateService obj = new EstateService(IntentUtils.readEntityType(json, "EstateService", entityPath));
        // Each slot is read only when its key exists, so a missing key leaves the field at its
        // initial Optional.b; for example, JSON holding only "city" sets city and leaves name,
        // district and area untouched.
        if (json.has("name")) {
            obj.setName(IntentUtils.readSlot(json.get("name"), String.class));
        }
        if (json.has("city")) {
            obj.setCity(IntentUtils.readSlot(json.get("city"), Miai.City.class));
        }
        if (json.has("district")) {
            obj.setDistrict(IntentUtils.readSlot(json.get("district"), Miai.District.class));
        }
        if (json.has("area")) {
            obj.setArea(IntentUtils.readSlot(json.get("area"), String.class));
        }
        return obj;
    }

    public static JsonNode write(EstateService obj) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The output object is the node written for entity_type, cast to JsonObjectNode, so the
        // slot keys are added alongside whatever that node already holds rather than to a fresh
        // object.
        JsonObjectNode node = (JsonObjectNode)IntentUtils.writeEntityType(obj.entity_type);
        // A slot is emitted only when its b() call returns true; the keys match the ones read
        // accepts, and putField receives the field name as its second argument.
        if (obj.name.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.name.a()), "name");
        }
        if (obj.city.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.city.a()), "city");
        }
        if (obj.district.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.district.a()), "district");
        }
        if (obj.area.b()) {
            node.putField(IntentUtils.writeSlot((Slot) obj.area.a()), "area");
        }
        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * @return the optional Area slot
     */
    public Optional<Slot<String>> getArea() {
        return this.area;
    }

    /**
     * @return the optional City slot
     */
    public Optional<Slot<Miai.City>> getCity() {
        return this.city;
    }

    /**
     * @return the optional District slot
     */
    public Optional<Slot<Miai.District>> getDistrict() {
        return this.district;
    }

    /**
     * @return slot entity_type.
     */
    @Required
    public T getEntityType() {
        return this.entity_type;
    }


    /**
     * @return the optional Name slot
     */
    public Optional<Slot<String>> getName() {
        return this.name;
    }

    /**
     * @param area the optional Area slot to set
     */
    public EstateService setArea(Slot<String> area) {
        // Wraps the argument with Optional.c and replaces any earlier value, so the last call
        // wins; the other setters behave the same way.
        this.area = Optional.c(area);
        return this;
    }

    /**
     * @param city the optional City slot to set
     */
    public EstateService setCity(Slot<Miai.City> city) {
        this.city = Optional.c(city);
        return this;
    }

    /**
     * @param district the optional District slot to set
     */
    public EstateService setDistrict(Slot<Miai.District> district) {
        this.district = Optional.c(district);
        return this;
    }

    /**
     * @param entity_type slot entity_type to set
     */
    @Required
    public EstateService setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * @param name the optional Name slot to set
     */
    public EstateService setName(Slot<String> name) {
        this.name = Optional.c(name);
        return this;
    }

    /**
     * Used by read so that entity_type is set before any slot.
     */
    public EstateService(T entity_type){
        this.entity_type = entity_type;
    }

}
