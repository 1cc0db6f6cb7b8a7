/*
 * Converts a thermostat intent between JSON and objects. Static read first resolves the required
 * entity type through IntentUtils.readEntityType with the name "Thermostat". It then fills each of
 * seven optional slots only when its key is present. write starts from the node that
 * IntentUtils.writeEntityType builds for the entity type and adds each present slot under the same
 * key. The nested temperature, __switch, mode and fanLevel classes implement EntityType, each with
 * a read/write pair for its own fields, and the two enums hold the values of the mode and fanLevel
 * name slots.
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

public class Thermostat<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The only field without a default: the no-argument constructor leaves it null until
     * setEntityType is called.
     */
    @Required
    private T                                      entity_type;
    /**
     * Each slot starts as Optional.ABSENT and becomes present only through its setter, which is
     * also how read fills it; none of the setters resets a slot to ABSENT.
     */
    private Optional<Slot<String>>                    device  = Optional.ABSENT;
    private Optional<Slot<String>>                    room  = Optional.ABSENT;
    /**
     * The JSON key is the snake_case field name "is_all_to_operate", while the accessors are
     * spelled IsAllToOperate; sub_category and service_entity follow the same pattern.
     */
    private Optional<Slot<Boolean>>                    is_all_to_operate  = Optional.ABSENT;
    private Optional<Slot<String>>                    sub_category  = Optional.ABSENT;
    private Optional<Slot<String>>                    service_entity  = Optional.ABSENT;
    private Optional<Slot<String>>                    description  = Optional.ABSENT;
    private Optional<Slot<Miai.Datetime>>                    timing  = Optional.ABSENT;

    /**
     * Has one optional numeric slot under the key "value". Input without that key gives a
     * temperature whose value stays absent and writes back as an empty object node.
     */
    public static class temperature implements EntityType {
        private Optional<Slot<Miai.Number>>                    value  = Optional.ABSENT;

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        /**
         * Wraps the slot in a present Optional, and calling it again replaces the earlier slot.
         */
        public temperature setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        public static Thermostat.temperature read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            Thermostat.temperature e = new Thermostat.temperature();
            if (jsonNode.has("value")) {
                    e.setValue(IntentUtils.readSlot(jsonNode.get("value"), Miai.Number.class));
            }
            return e;
        }

        public static JsonObjectNode write(Thermostat.temperature e) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // Only a present value is written, so an absent slot produces no "value" key rather
            // than a null field.
            if (e.value.isPresent()) {
                    jsonNode.put(IntentUtils.writeSlot((Slot) e.value.get()), "value");
            }
            return jsonNode;
        }
    }

    /**
     * Carries no fields: read ignores the node and write returns an empty object node, so only the
     * type itself conveys information.
     */
    public static class __switch implements EntityType {
        public static Thermostat.__switch read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            Thermostat.__switch e = new Thermostat.__switch();
            return e;
        }

        public static JsonObjectNode write(Thermostat.__switch e) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Holds one optional ThermostatMode slot under "name", parsed by IntentUtils.readSlot with
     * ThermostatMode.class.
     */
    public static class mode implements EntityType {
        private Optional<Slot<ThermostatMode>>                    name  = Optional.ABSENT;

        public Optional<Slot<ThermostatMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<ThermostatMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static Thermostat.mode read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            Thermostat.mode e = new Thermostat.mode();
            if (jsonNode.has("name")) {
                    e.setName(IntentUtils.readSlot(jsonNode.get("name"), ThermostatMode.class));
            }
            return e;
        }

        public static JsonObjectNode write(Thermostat.mode e) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (e.name.isPresent()) {
                    jsonNode.put(IntentUtils.writeSlot((Slot) e.name.get()), "name");
            }
            return jsonNode;
        }
    }

    /**
     * Can carry a numeric level, a named ThermostatFanLevel, both, or neither; read and write
     * handle "number" and "name" independently, in that order.
     */
    public static class fanLevel implements EntityType {
        private Optional<Slot<Miai.Number>>                    number  = Optional.ABSENT;
        private Optional<Slot<ThermostatFanLevel>>                    name  = Optional.ABSENT;

        public Optional<Slot<ThermostatFanLevel>> getName() {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber() {
            return this.number;
        }

        public fanLevel setName(Slot<ThermostatFanLevel> name) {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = Optional.of(number);
            return this;
        }

        public static Thermostat.fanLevel read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            Thermostat.fanLevel e = new Thermostat.fanLevel();
            if (jsonNode.has("number")) {
                    e.setNumber(IntentUtils.readSlot(jsonNode.get("number"), Miai.Number.class));
            }
            if (jsonNode.has("name")) {
                    e.setName(IntentUtils.readSlot(jsonNode.get("name"), ThermostatFanLevel.class));
            }
            return e;
        }

        public static JsonObjectNode write(Thermostat.fanLevel e) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (e.number.isPresent()) {
                    jsonNode.put(IntentUtils.writeSlot((Slot) e.number.get()), "number");
            }
            if (e.name.isPresent()) {
                    jsonNode.put(IntentUtils.writeSlot((Slot) e.name.get()), "name");
            }
            return jsonNode;
        }
    }
	
	/**
	 * The entity type is resolved first, through the constructor, so the slot setters run on an
	 * instance whose entity_type is already set; entityTypeName is passed straight to
	 * readEntityType. A missing key leaves its slot ABSENT. A key present with a JSON null value
	 * still reaches readSlot, because Jackson's has() is true for explicit nulls.
	 */
	public static Thermostat read(JsonNode jsonNode, Optional<String> entityTypeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		Thermostat e = new Thermostat(
			IntentUtils.readEntityType(jsonNode, "Thermostat", entityTypeName)
		);
		if (jsonNode.has("device")) {
			e.setDevice(IntentUtils.readSlot(jsonNode.get("device"), String.class));
		}
		if (jsonNode.has("room")) {
			e.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
		}
		if (jsonNode.has("is_all_to_operate")) {
			e.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate"), Boolean.class));
		}
		if (jsonNode.has("sub_category")) {
			e.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category"), String.class));
		}
		if (jsonNode.has("service_entity")) {
			e.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity"), String.class));
		}
		if (jsonNode.has("description")) {
			e.setDescription(IntentUtils.readSlot(jsonNode.get("description"), String.class));
		}
		if (jsonNode.has("timing")) {
			e.setTiming(IntentUtils.readSlot(jsonNode.get("timing"), Miai.Datetime.class));
		}
		
		return e;
	}
	
	public static JsonNode write(Thermostat e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// Uses the entity type's serialized node as the base object and adds slot keys to it; the
		// cast throws ClassCastException if that node is not a JsonObjectNode.
		JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
		// Absent slots are skipped rather than written as null, which mirrors read setting only
		// those slots whose keys exist.
		if (e.device.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.device.get()), "device");
		}
		if (e.room.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.room.get()), "room");
		}
		if (e.is_all_to_operate.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.is_all_to_operate.get()), "is_all_to_operate");
		}
		if (e.sub_category.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.sub_category.get()), "sub_category");
		}
		if (e.service_entity.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.service_entity.get()), "service_entity");
		}
		if (e.description.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.description.get()), "description");
		}
		if (e.timing.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.timing.get()), "timing");
		}
		
		return jsonNode;
	}

    /**
     * id and name are fixed per constant, and name is the text that find matches; for example,
     * "Cool" gives Cool with id 1.
     */
    public enum ThermostatMode {
        /**
         * Jackson uses the annotated constant for unrecognized input only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled; find and read here do not fall
         * back to it and return null.
         */
        @JsonEnumDefaultValue Heat(0, "Heat"),
        Cool(1, "Cool");

        private int id;

        private String name;

        ThermostatMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * A linear scan over values() that compares with equals on the stored name, so matching is
         * case-sensitive: "heat" and null both return null.
         */
        public static ThermostatMode find(String name) {
            ThermostatMode[] items = values();
            int length = items.length;

            for(int i = 0; i < length; ++i) {
                ThermostatMode item = items[i];
                if (item.name.equals(name)) {
                    return item;
                }
            }

            return null;
        }

        public static ThermostatMode read(String name) {
            return find(name);
        }

        /**
         * Returns the stored name, the inverse of read for known constants; a null item throws
         * NullPointerException.
         */
        public static String write(ThermostatMode item) {
            return item.getName();
        }
    }

    public enum ThermostatFanLevel {
        /**
         * Auto's stored name is "Auto（value=0）", so find("Auto") returns null and write(Auto)
         * emits the longer text; only that exact string reads back as Auto.
         */
        @JsonEnumDefaultValue Auto(0, "Auto（value=0）"),
        Low(1, "Low"),
        Medium(2, "Medium"),
        High(3, "High");

        private int id;

        private String name;

        ThermostatFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * The same exact match as in ThermostatMode: "Medium" returns Medium with id 2, while
         * "medium" returns null, and so does read.
         */
        public static ThermostatFanLevel find(String name) {
            ThermostatFanLevel[] items = values();
            int length = items.length;

            for(int i = 0; i < length; ++i) {
                ThermostatFanLevel item = items[i];
                if (item.name.equals(name)) {
                    return item;
                }
            }

            return null;
        }

        public static ThermostatFanLevel read(String name) {
            return find(name);
        }

        /**
         * Emits the name field, so Auto round-trips only through its full name; a null item throws
         * NullPointerException.
         */
        public static String write(ThermostatFanLevel item) {
            return item.getName();
        }
    }
	
    /**
     * Returns the stored entity type as it is, or null if none was set, whereas the slot-less
     * intents build a new general on each call.
     */
    @Override
    public T entity() {
        return entity_type;
    }
	
	/**
	 * entity_type stays null here; read uses the one-argument constructor instead.
	 */
	public Thermostat(){
		this.device = Optional.ABSENT;
		this.room = Optional.ABSENT;
		this.is_all_to_operate = Optional.ABSENT;
		this.sub_category = Optional.ABSENT;
		this.service_entity = Optional.ABSENT;
		this.description = Optional.ABSENT;
		this.timing = Optional.ABSENT;
	}
	
    public Optional<Slot<String>> getDevice() {
        return device;
    }
	
    /**
     * Setters return this, so calls chain, as in new Thermostat(t).setRoom(r).setDevice(d); each
     * call replaces any earlier slot.
     */
    public Thermostat setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Thermostat setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Thermostat setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Thermostat setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Thermostat setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Thermostat setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Thermostat setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Replaces the entity type without touching the slots; write then serializes the new type as
     * its base object.
     */
    @Required
    public Thermostat setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Used by read: it sets every slot to ABSENT and then stores the given entity type, which may
     * be null.
     */
    public Thermostat(T entity_type) {
        this.device = Optional.ABSENT;
        this.room = Optional.ABSENT;
        this.is_all_to_operate = Optional.ABSENT;
        this.sub_category = Optional.ABSENT;
        this.service_entity = Optional.ABSENT;
        this.description = Optional.ABSENT;
        this.timing = Optional.ABSENT;
        this.entity_type = entity_type;
    }

}
