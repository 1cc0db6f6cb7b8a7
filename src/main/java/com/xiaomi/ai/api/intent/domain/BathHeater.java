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
 * Intent entity for a bath heater request. T is the entity type given at construction or by
 * setEntityType, and every other field is an optional slot.
 */
public class BathHeater<T extends EntityType> extends IntentionEntity<T, general> {

	@Required
	private T entity_type;
	/**
	 * Each slot starts as the shared empty Optional, cast unchecked to its slot type. write skips
	 * a slot while it stays empty, and no setter returns a slot to empty.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

	/**
	 * The entity type is resolved first and passed to the constructor, the only place read sets
	 * it. Each slot is then read only when node.q holds for its key, so a missing key leaves that
	 * slot empty.
	 */
	public static BathHeater read(JsonNode node, Optional<String> entityType)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		BathHeater bathHeater = new BathHeater(IntentUtils.readEntityType(node, "BathHeater", entityType));
		if (node.q("device")) {
			bathHeater.setDevice(IntentUtils.readSlot(node.o("device"), String.class));
		}
		if (node.q("room")) {
			bathHeater.setRoom(IntentUtils.readSlot(node.o("room"), String.class));
		}
		if (node.q("is_all_to_operate")) {
			bathHeater.setIsAllToOperate(IntentUtils.readSlot(node.o("is_all_to_operate"), Boolean.class));
		}
		if (node.q("sub_category")) {
			bathHeater.setSubCategory(IntentUtils.readSlot(node.o("sub_category"), String.class));
		}
		if (node.q("service_entity")) {
			bathHeater.setServiceEntity(IntentUtils.readSlot(node.o("service_entity"), String.class));
		}
		if (node.q("description")) {
			bathHeater.setDescription(IntentUtils.readSlot(node.o("description"), String.class));
		}
		if (node.q("timing")) {
			bathHeater.setTiming(IntentUtils.readSlot(node.o("timing"), Miai.Datetime.class));
		}
		return bathHeater;
	}

	/**
	 * The parameter is a raw BathHeater, so field types are erased: get() yields Object, and the
	 * (Slot) casts are needed to call writeSlot. writeEntityType must return a JsonObjectNode or
	 * the cast throws ClassCastException. Keys match the names read expects.
	 */
	public static JsonNode write(BathHeater self)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(self.entity_type);
		if (self.device.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.device.get()), "device");
		}
		if (self.room.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.room.get()), "room");
		}
		if (self.is_all_to_operate.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.is_all_to_operate.get()), "is_all_to_operate");
		}
		if (self.sub_category.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.sub_category.get()), "sub_category");
		}
		if (self.service_entity.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.service_entity.get()), "service_entity");
		}
		if (self.description.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.description.get()), "description");
		}
		if (self.timing.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.timing.get()), "timing");
		}
		return node;
	}

	public BathHeater(T entityType) {
		this.entity_type = entityType;
	}

	/**
	 * Leaves entity_type null. entity() and getEntityType() return null until setEntityType is
	 * called.
	 */
	public BathHeater() {
		super();
	}

	@Override
	public T entity() {
		return this.entity_type;
	}

	public Optional<Slot<String>> getDescription() {
		return this.description;
	}

	public Optional<Slot<String>> getDevice() {
		return this.device;
	}

	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	public Optional<Slot<Boolean>> getIsAllToOperate() {
		return this.is_all_to_operate;
	}

	public Optional<Slot<String>> getRoom() {
		return this.room;
	}

	public Optional<Slot<String>> getServiceEntity() {
		return this.service_entity;
	}

	public Optional<Slot<String>> getSubCategory() {
		return this.sub_category;
	}

	public Optional<Slot<Miai.Datetime>> getTiming() {
		return this.timing;
	}

	/** @param value Slot<String> */
	public BathHeater setDescription(Slot<String> value) {
		// Slot setters wrap the value in Optional.of and return this for chaining.
		this.description = Optional.of(value);
		return this;
	}

	/** @param value Slot<String> */
	public BathHeater setDevice(Slot<String> value) {
		this.device = Optional.of(value);
		return this;
	}

	@Required
	public BathHeater setEntityType(T value) {
		this.entity_type = value;
		return this;
	}

	/** @param value Slot<Boolean> */
	public BathHeater setIsAllToOperate(Slot<Boolean> value) {
		this.is_all_to_operate = Optional.of(value);
		return this;
	}

	/** @param value Slot<String> */
	public BathHeater setRoom(Slot<String> value) {
		this.room = Optional.of(value);
		return this;
	}

	/** @param value Slot<String> */
	public BathHeater setServiceEntity(Slot<String> value) {
		this.service_entity = Optional.of(value);
		return this;
	}

	/** @param value Slot<String> */
	public BathHeater setSubCategory(Slot<String> value) {
		this.sub_category = Optional.of(value);
		return this;
	}

	/** @param value Slot<Datetime> */
	public BathHeater setTiming(Slot<Miai.Datetime> value) {
		this.timing = Optional.of(value);
		return this;
	}

	/**
	 * An entity type with no parameters: read ignores node, and write always emits an empty
	 * object.
	 */
	public static class __switch implements EntityType {

		public static __switch read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			__switch value = new __switch();
			return value;
		}

		public static JsonObjectNode write(__switch value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

		public __switch() {}

	}

	/**
	 * A fan level may carry a number, a named level, both or neither. read requires neither and
	 * does not check that the two agree.
	 */
	public static class fanLevel implements EntityType {

		private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
		private Optional<Slot<BathHeaterFanLevel>> name = (Optional<Slot<BathHeaterFanLevel>>) Optional.EMPTY;

		public static fanLevel read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			fanLevel value = new fanLevel();
			if (node.q("number")) {
				value.setNumber(IntentUtils.readSlot(node.o("number"), Miai.Number.class));
			}
			if (node.q("name")) {
				value.setName(IntentUtils.readSlot(node.o("name"), BathHeaterFanLevel.class));
			}
			return value;
		}

		public static JsonObjectNode write(fanLevel value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (value.number.isPresent()) {
				node.putField(IntentUtils.writeSlot(value.number.get()), "number");
			}
			if (value.name.isPresent()) {
				node.putField(IntentUtils.writeSlot(value.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<BathHeaterFanLevel>> getName() {
			return this.name;
		}

		public Optional<Slot<Miai.Number>> getNumber() {
			return this.number;
		}

		/** @param value Slot<BathHeaterFanLevel> */
		public fanLevel setName(Slot<BathHeaterFanLevel> value) {
			this.name = Optional.of(value);
			return this;
		}

		/** @param value Slot<Number> */
		public fanLevel setNumber(Slot<Miai.Number> value) {
			this.number = Optional.of(value);
			return this;
		}

		public fanLevel() {}

	}

	public static class mode implements EntityType {

		private Optional<Slot<BathHeaterMode>> name = (Optional<Slot<BathHeaterMode>>) Optional.EMPTY;

		public static mode read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			mode value = new mode();
			if (node.q("name")) {
				value.setName(IntentUtils.readSlot(node.o("name"), BathHeaterMode.class));
			}
			return value;
		}

		public static JsonObjectNode write(mode value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (value.name.isPresent()) {
				node.putField(IntentUtils.writeSlot(value.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<BathHeaterMode>> getName() {
			return this.name;
		}

		/** @param value Slot<BathHeaterMode> */
		public mode setName(Slot<BathHeaterMode> value) {
			this.name = Optional.of(value);
			return this;
		}

		public mode() {}

	}

	public static class temperature implements EntityType {

		private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		public static temperature read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			temperature value = new temperature();
			if (node.q("value")) {
				value.setValue(IntentUtils.readSlot(node.o("value"), Miai.Number.class));
			}
			return value;
		}

		public static JsonObjectNode write(temperature value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			// value.value is the slot field of the parameter, which shares the field's name.
			if (value.value.isPresent()) {
				node.putField(IntentUtils.writeSlot(value.value.get()), "value");
			}
			return node;
		}

		public Optional<Slot<Miai.Number>> getValue() {
			return this.value;
		}

		/** @param value Slot<Number> */
		public temperature setValue(Slot<Miai.Number> value) {
			this.value = Optional.of(value);
			return this;
		}

		public temperature() {}

	}

	/**
	 * An entity type with no parameters: read ignores node, and write always emits an empty
	 * object.
	 */
	public static class horizontalSwing implements EntityType {

		public static horizontalSwing read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			horizontalSwing value = new horizontalSwing();
			return value;
		}

		public static JsonObjectNode write(horizontalSwing value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

		public horizontalSwing() {}

	}

	/**
	 * Each id equals the constant's declaration position, 0 to 5 (Quiet is 4). Jackson falls back
	 * to Auto for unknown values only when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is
	 * enabled. find never falls back.
	 */
	public static enum BathHeaterFanLevel {
		/** 0 */
		@JsonEnumDefaultValue Auto(0, "Auto\uff08value=0\uff09"), /** 1 */ Low(1, "Low"), /** 2 */ Medium(2, "Medium"),
        /** 3 */ High(3, "High"), /** 4 */ Quiet(4, "Quiet"), /** 5 */ Turbo(5, "Turbo");

		/**
		 * Compares the display string exactly and case-sensitively, not the constant name. Auto's
		 * display string has a suffix, so find("Auto") returns null. Unknown or null input returns
		 * null.
		 */
		public static BathHeaterFanLevel find(String name) {
			for (BathHeaterFanLevel value : BathHeaterFanLevel.values()) {
				if (value.name.equals(name)) {
					return value;
				}
			}
			return null;
		}

		public static BathHeaterFanLevel read(String value) {
			return find(value);
		}

		/**
		 * value must be non-null. A null from read passed here throws NullPointerException.
		 */
		public static String write(BathHeaterFanLevel value) {
			return value.getName();
		}

		BathHeaterFanLevel(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/** @return int */
		public int getId() {
			return this.id;
		}

		/** @return String */
		public String getName() {
			return this.name;
		}

		private int id;
		private String name;
	}

	/**
	 * Ids start at 1, so each id is the declaration position plus one; for example, QuickHeat is
	 * at position 6 and has id 7. Display strings equal the constant names.
	 */
	public static enum BathHeaterMode {
		/** 1 */
		@JsonEnumDefaultValue Heat(1, "Heat"), /** 2 */ Ventilate(2, "Ventilate"), /** 3 */ Dry(3, "Dry"),
        /** 4 */ Fan(4, "Fan"), /** 5 */ Idle(5, "Idle"), /** 6 */ Shower(6, "Shower"), /** 7 */
        QuickHeat(7, "QuickHeat"), /** 8 */ QuickDefog(8, "QuickDefog"), /** 9 */ Defog(9, "Defog");

		/**
		 * Exact, case-sensitive match on the display string. Unknown or null input returns null.
		 */
		public static BathHeaterMode find(String name) {
			for (BathHeaterMode value : BathHeaterMode.values()) {
				if (value.name.equals(name)) {
					return value;
				}
			}
			return null;
		}

		public static BathHeaterMode read(String value) {
			return find(value);
		}

		/**
		 * value must be non-null, or getName throws NullPointerException.
		 */
		public static String write(BathHeaterMode value) {
			return value.getName();
		}

		BathHeaterMode(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/** @return int */
		public int getId() {
			return this.id;
		}

		/** @return String */
		public String getName() {
			return this.name;
		}

		private int id;
		private String name;
	}
}
