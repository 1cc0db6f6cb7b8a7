/*
 * Models a network-related intent as an entity type plus two optional slots, a network type and a
 * delay duration, and converts it to and from JSON. The static read builds the entity type through
 * IntentUtils.readEntityType, using the name "Network" and the caller's value key. It then fills
 * each slot only when its key exists in the node. The static write starts from the node that
 * IntentUtils.writeEntityType produces and adds each slot only when it is present, so an unset
 * slot shows up as a missing key. The nested EntityType classes hold no slots, and the NetworkType
 * enum lists the values the type slot is read as.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

/**
 * T is the type stored in entity_type; entity and getEntityType both return that same field.
 */
public class Network<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Marked required, but the no-argument constructor leaves it null until setEntityType runs;
     * write hands it directly to IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;
    
    /**
     * Starts as the shared empty Optional cast to this slot's type, so getType returns an empty
     * value rather than null until setType or read fills it.
     */
    private Optional<Slot<NetworkType>> type = (Optional<Slot<NetworkType>>) Optional.EMPTY;

    /**
     * Same empty default as type; read fills it only when the JSON has a "delay" key.
     */
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public Network() {
    }
    
    /**
     * Get the instance for {@link T}.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    public Network(T entity_type) {
         this.entity_type = entity_type;
    }

    /**
     * Get slot #type.
     * 
     * <br/>default value: None
     * @return {@link #type}.
     */
    public Optional<Slot<NetworkType>> getType() {
        return type;
    }
    
    /**
     * Set slot #type.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public Network setType(Slot<NetworkType> value) {
        // Wraps the argument in Optional.of. No method here resets the field to empty, so once set
        // the slot stays present for this instance.
        this.type = Optional.of(value);
        return this;
    }
    /**
     * Get slot #delay.
     * 
     * <br/>default value: None
     * @return {@link #delay}.
     */
    public Optional<Slot<Miai.Duration>> getDelay() {
        return delay;
    }
    
    /**
     * Set slot #delay.
     * 
     * <br/>default value: None
     * @param value The value to set
     */
    public Network setDelay(Slot<Miai.Duration> value) {
        this.delay = Optional.of(value);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Network setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    
    
    /**
     * Each constant carries an id and a name string equal to its constant name. The Jackson
     * default-value annotation on Wifi makes Wifi the constant Jackson uses for unrecognised
     * input, when that deserialization feature is enabled.
     */
    public enum NetworkType {
        /**
         * Wifi
         */
        @JsonEnumDefaultValue
        Wifi(1, "Wifi"),
    
        /**
         * PersonalHotspot
         */
        PersonalHotspot(2, "PersonalHotspot"),
    
        /**
         * Cellular
         */
        Cellular(3, "Cellular"),
    
        /**
         * Network5G
         */
        Network5G(4, "Network5G"),
    
        /**
         * The lone semicolon ends the constant list so that fields and methods can follow.
         */
        ;
        private int id;
        private String name;
    
        private NetworkType(int id, String name) {
            this.id = id;
            this.name = name;
        }
    
        /**
         * Find if value exists in this enum.
         */
        public static NetworkType find(String name) {
            // Linear scan comparing each stored name with equals, so matching is case-sensitive:
            // find("Cellular") returns Cellular, find("cellular") returns null, and a null
            // argument also gives null because equals on a non-null name returns false.
            for (NetworkType item : NetworkType.values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return null;
        }
    
        /**
         * Same result as find, so an unknown name yields null rather than an exception.
         */
        public static NetworkType read(String name) {
            return find(name);
        }
    
        /**
         * Returns the stored name string; a null item throws NullPointerException at getName.
         */
        public static String write(NetworkType item) {
            return item.getName();
        }
    
        /**
         * Return the enum's id.
         */
        public int getId() {
            return this.id;
        }
    
        /**
         * Return the enum's name.
         */
        public String getName() {
            return this.name;
        }
    }
    
    /**
     * Carries no slots: read ignores the node and returns a fresh instance, and write ignores the
     * value and returns an empty object node from the shared IntentUtils mapper. The classes that
     * follow use the same pattern.
     */
    public static class status implements EntityType {
        
        public status() {
        }
    
        /**
         * Convert a JSON node to {@link status}.
         */
        public static status read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            status ret = new status();
            return ret;
        }
    
        /**
         * Convert {@link status} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(status value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static class settings implements EntityType {
        
        public settings() {
        }
    
        /**
         * Convert a JSON node to {@link settings}.
         */
        public static settings read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            settings ret = new settings();
            return ret;
        }
    
        /**
         * Convert {@link settings} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(settings value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static class internetSpeed implements EntityType {
        
        public internetSpeed() {
        }
    
        /**
         * Convert a JSON node to {@link internetSpeed}.
         */
        public static internetSpeed read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            internetSpeed ret = new internetSpeed();
            return ret;
        }
    
        /**
         * Convert {@link internetSpeed} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(internetSpeed value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static class dualWifiSpeedUp implements EntityType {
        
        public dualWifiSpeedUp() {
        }
    
        /**
         * Convert a JSON node to {@link dualWifiSpeedUp}.
         */
        public static dualWifiSpeedUp read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dualWifiSpeedUp ret = new dualWifiSpeedUp();
            return ret;
        }
    
        /**
         * Convert {@link dualWifiSpeedUp} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(dualWifiSpeedUp value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static class dual4G implements EntityType {
        
        public dual4G() {
        }
    
        /**
         * Convert a JSON node to {@link dual4G}.
         */
        public static dual4G read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            dual4G ret = new dual4G();
            return ret;
        }
    
        /**
         * Convert {@link dual4G} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(dual4G value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static class additionalSetting implements EntityType {
        
        public additionalSetting() {
        }
    
        /**
         * Convert a JSON node to {@link additionalSetting}.
         */
        public static additionalSetting read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            additionalSetting ret = new additionalSetting();
            return ret;
        }
    
        /**
         * Convert {@link additionalSetting} to {@link JsonObjectNode}.
         */
        public static JsonObjectNode write(additionalSetting value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    
        
    }
    public static Network read(JsonNode jsonNode, Optional<String> valueKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The whole node, the name "Network" and the value key go to readEntityType to build T.
        // Because Network is used raw here, the entity's type parameter is unchecked.
        Network ret = new Network<>(IntentUtils.readEntityType(jsonNode, "Network", valueKey));
        
        // The has check leaves a missing key at the empty default. In Jackson, has is true for a
        // key that holds explicit null, so such a value still reaches readSlot.
        if (jsonNode.has("type")) {
            ret.setType(IntentUtils.readSlot(jsonNode.get("type"), NetworkType.class));
        }
        if (jsonNode.has("delay")) {
            // The delay slot is decoded as Miai.Duration, the type its field and setter declare.
            ret.setDelay(IntentUtils.readSlot(jsonNode.get("delay"), Miai.Duration.class));
        }
        return ret;
    }
    
    public static JsonNode write(Network value) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The cast requires writeEntityType to return a JsonObjectNode, otherwise a
        // ClassCastException is thrown. The slots are then set on that same node, alongside
        // whatever writeEntityType put there.
        JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        
        if(value.type.isPresent()) {
            // value is a raw Network, so type.get() returns Object; the raw Slot cast lets the
            // explicit NetworkType witness on writeSlot compile.
            ret.setField(IntentUtils.<NetworkType>writeSlot((Slot) value.type.get()), "type");
        }
        if(value.delay.isPresent()) {
            ret.setField(IntentUtils.<Miai.Duration>writeSlot((Slot) value.delay.get()), "delay");
        }
        return ret;
    }
    
}
