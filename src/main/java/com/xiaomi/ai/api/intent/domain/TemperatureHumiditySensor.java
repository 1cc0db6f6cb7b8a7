/*
 * Maps a temperature-and-humidity sensor intent to and from Jackson JSON trees. The outer object
 * holds an entity type chosen by IntentUtils.readEntityType and seven optional slots. read fills
 * only the slots whose keys appear in the node, and write emits only the slots that are present,
 * so presence survives a round trip. The only nested target, battery, has no slots of its own, and
 * setters return this for chaining.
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

public class TemperatureHumiditySensor<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Battery target with no fields: read ignores the node and write returns a new empty object on
	 * each call, so the entity type alone says what is asked.
	 */
	public static class battery implements EntityType {

		public battery() {
		}

		public static battery read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			battery t = new battery();
			return t;
		}

		public static JsonObjectNode write(battery entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

	}

	/**
	 * Each slot starts as the shared empty Optional, so a getter returns an empty Optional rather
	 * than null until its setter runs; no method resets a slot to empty.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
	@Required
	private T entity_type;

	public TemperatureHumiditySensor() {
	}

	public TemperatureHumiditySensor(T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * readEntityType receives the domain name TemperatureHumiditySensor and the sub value, and its
	 * result fixes T. Each optional key is then copied only when node.has reports it, so a node
	 * holding only device yields an object whose other six getters are empty.
	 */
	public static TemperatureHumiditySensor read(JsonNode node, Optional<String> sub) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		TemperatureHumiditySensor v = new TemperatureHumiditySensor(IntentUtils.readEntityType(node, "TemperatureHumiditySensor", sub));
		if (node.has("device")) {
			v.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
		}
		if (node.has("room")) {
			v.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
		}
		if (node.has("is_all_to_operate")) {
			v.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
		}
		if (node.has("sub_category")) {
			v.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
		}
		if (node.has("service_entity")) {
			v.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
		}
		if (node.has("description")) {
			v.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
		}
		if (node.has("timing")) {
			v.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
		}
		return v;
	}

	/**
	 * The raw parameter type erases the fields' generics, so each get() returns Object and is cast
	 * to Slot for writeSlot; JsonObjectNode.set receives the value first and the key second.
	 */
	public static JsonNode write(TemperatureHumiditySensor entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
		if (entity.device.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.device.get()), "device");
		}
		if (entity.room.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.room.get()), "room");
		}
		if (entity.is_all_to_operate.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()), "is_all_to_operate");
		}
		if (entity.sub_category.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.sub_category.get()), "sub_category");
		}
		if (entity.service_entity.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.service_entity.get()), "service_entity");
		}
		if (entity.description.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.description.get()), "description");
		}
		if (entity.timing.isPresent()) {
			node.set(IntentUtils.writeSlot((Slot) entity.timing.get()), "timing");
		}
		return node;
	}

	@Override
	public T entity() {
		return entity_type;
	}

	public Optional<Slot<String>> getDescription() {
		return description;
	}

	public Optional<Slot<String>> getDevice() {
		return device;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	public Optional<Slot<Boolean>> getIsAllToOperate() {
		return is_all_to_operate;
	}

	public Optional<Slot<String>> getRoom() {
		return room;
	}

	public Optional<Slot<String>> getServiceEntity() {
		return service_entity;
	}

	public Optional<Slot<String>> getSubCategory() {
		return sub_category;
	}

	public Optional<Slot<Miai.Datetime>> getTiming() {
		return timing;
	}

	public TemperatureHumiditySensor setDescription(Slot<String> val) {
		description = Optional.of(val);
		return this;
	}

	public TemperatureHumiditySensor setDevice(Slot<String> val) {
		device = Optional.of(val);
		return this;
	}

	@Required
	public TemperatureHumiditySensor setEntityType(T val) {
		entity_type = val;
		return this;
	}

	public TemperatureHumiditySensor setIsAllToOperate(Slot<Boolean> val) {
		is_all_to_operate = Optional.of(val);
		return this;
	}

	public TemperatureHumiditySensor setRoom(Slot<String> val) {
		room = Optional.of(val);
		return this;
	}

	public TemperatureHumiditySensor setServiceEntity(Slot<String> val) {
		service_entity = Optional.of(val);
		return this;
	}

	public TemperatureHumiditySensor setSubCategory(Slot<String> val) {
		sub_category = Optional.of(val);
		return this;
	}

	public TemperatureHumiditySensor setTiming(Slot<Miai.Datetime> val) {
		timing = Optional.of(val);
		return this;
	}

}
