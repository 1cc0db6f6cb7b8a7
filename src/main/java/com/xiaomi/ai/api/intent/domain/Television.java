/*
 * Maps a television intent between Jackson JSON trees and typed objects. The outer class holds an
 * entity type chosen by IntentUtils.readEntityType plus seven optional slots. Each nested
 * EntityType class describes one target the intent can address and has its own static read and
 * write pair. Reading starts from an empty object and fills only the slots whose keys are present,
 * so a later write emits exactly those keys again. Setters return this so calls can be chained,
 * and TelevisionMode is the closed set of names a mode slot may carry.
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

public class Television<T extends EntityType> extends IntentionEntity<T, general> {

	/**
	 * Channel target where both name and number are optional, so a node with neither key reads
	 * into an instance whose write produces an empty object.
	 */
	public static class channel implements EntityType {

		/**
		 * Both fields start as the shared empty Optional, so getters return an empty Optional
		 * rather than null until the matching setter runs.
		 */
		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
		private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		/**
		 * Copies each key only if node.has reports it; other keys in the node are ignored, and a
		 * missing key leaves its field empty instead of failing.
		 */
		public static channel read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			channel t = new channel();
			if (node.has("name")) {
				t.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			if (node.has("number")) {
				t.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
			}
			return t;
		}

		public static JsonObjectNode write(channel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.name.isPresent()) {
				// JsonObjectNode.set takes the value first and the field name second here.
				node.set(IntentUtils.writeSlot(entity.name.get()), "name");
			}
			if (entity.number.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.number.get()), "number");
			}
			return node;
		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public Optional<Slot<Miai.Number>> getNumber() {
			return number;
		}

		/**
		 * Wraps val in a present Optional; no method in this class sets a field back to empty once
		 * it has been set.
		 */
		public channel setName(Slot<String> val) {
			name = Optional.of(val);
			return this;
		}

		public channel setNumber(Slot<Miai.Number> val) {
			number = Optional.of(val);
			return this;
		}

	}

	/**
	 * Input-source target with a single optional name slot, read and written the same way as
	 * channel's name.
	 */
	public static class inputSource implements EntityType {

		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		public static inputSource read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			inputSource t = new inputSource();
			if (node.has("name")) {
				t.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			return t;
		}

		public static JsonObjectNode write(inputSource entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.name.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public inputSource setName(Slot<String> val) {
			name = Optional.of(val);
			return this;
		}

	}

	/**
	 * Carries no slots: read ignores the node's content and write returns a fresh empty object on
	 * every call, so only the entity type itself conveys meaning.
	 */
	public static class keystoneEffect implements EntityType {

		public keystoneEffect() {
		}

		public static keystoneEffect read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			keystoneEffect t = new keystoneEffect();
			return t;
		}

		public static JsonObjectNode write(keystoneEffect entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

	}

	/**
	 * Mode target whose name slot is typed by TelevisionMode, so readSlot is asked for the enum
	 * class rather than String.
	 */
	public static class mode implements EntityType {

		private Optional<Slot<TelevisionMode>> name = (Optional<Slot<TelevisionMode>>) Optional.EMPTY;

		public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			mode t = new mode();
			if (node.has("name")) {
				t.setName(IntentUtils.readSlot(node.get("name"), TelevisionMode.class));
			}
			return t;
		}

		public static JsonObjectNode write(mode entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.name.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<TelevisionMode>> getName() {
			return name;
		}

		public mode setName(Slot<TelevisionMode> val) {
			name = Optional.of(val);
			return this;
		}

	}

	/**
	 * Volume target keyed by value rather than name, and its slot holds a Miai.Number.
	 */
	public static class volume implements EntityType {

		private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		public static volume read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			volume t = new volume();
			if (node.has("value")) {
				t.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
			}
			return t;
		}

		public static JsonObjectNode write(volume entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.value.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.value.get()), "value");
			}
			return node;
		}

		public Optional<Slot<Miai.Number>> getValue() {
			return value;
		}

		public volume setValue(Slot<Miai.Number> val) {
			value = Optional.of(val);
			return this;
		}

	}

	public static class request implements EntityType {

		@Required
		private Slot<String> query;

		/**
		 * Leaves query null; read fills it immediately afterwards.
		 */
		public request() {
		}

		public request(Slot<String> query) {
			this.query = query;
		}

		/**
		 * Unlike the optional fields, query is read without a has check, so when the key is absent
		 * node.get returns null and that null is handed to readSlot.
		 */
		public static request read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			request t = new request();
			t.setQuery(IntentUtils.readSlot(node.get("query"), String.class));
			return t;
		}

		public static JsonObjectNode write(request entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			// Written with no presence test, mirroring read.
			node.set(IntentUtils.writeSlot(entity.query), "query");
			return node;
		}

		@Required
		public Slot<String> getQuery() {
			return query;
		}

		@Required
		public request setQuery(Slot<String> val) {
			query = val;
			return this;
		}

	}

	/**
	 * Closed set of mode names, where each constant pairs a numeric id with the string used in
	 * JSON; Silent, with id 1 and name Silent, is the only constant.
	 */
	public enum TelevisionMode {
		@JsonEnumDefaultValue Silent(1, "Silent");
		private int id;
		private String name;

		private TelevisionMode(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Linear scan using case-sensitive String.equals: find("Silent") returns Silent, while
		 * find("silent") or find(null) matches no name and returns null.
		 */
		public static TelevisionMode find(String value) {
			TelevisionMode values[] = values();
			for (TelevisionMode item : values) {
				if (item.getName().equals(value)) {
					return item;
				}
			}
			return null;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Serializes by name, not by id; value must not be null because getName is called on it.
		 */
		public static String write(TelevisionMode value) {
			return value.getName();
		}

		/**
		 * An unmatched string yields null here, not the Silent default.
		 */
		public static TelevisionMode read(String value) {
			return TelevisionMode.find(value);
		}

	}

	/**
	 * Like keystoneEffect, a target without slots whose read and write carry no data beyond the
	 * entity type.
	 */
	public static class camera implements EntityType {

		public camera() {
		}

		public static camera read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			camera t = new camera();
			return t;
		}

		public static JsonObjectNode write(camera entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

	}

	/**
	 * Each of these slots starts empty and becomes present only through its setter or through read
	 * when the matching key exists.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
	/**
	 * Holds the selected nested target, for example a volume instance; the no-argument constructor
	 * leaves it null until setEntityType is called.
	 */
	@Required
	private T entity_type;

	public Television() {
	}

	public Television(T entity_type) {
		this.entity_type = entity_type;
	}

	/**
	 * Builds the entity type first by passing the domain name Television and the optional sub
	 * value to readEntityType. It then copies each of the seven optional keys that are present,
	 * and absent keys keep their fields empty.
	 */
	public static Television read(JsonNode node, Optional<String> sub) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		Television v = new Television(IntentUtils.readEntityType(node, "Television", sub));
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
	 * entity has the raw Television type, so its fields lose their generic types and get() yields
	 * Object; the (Slot) casts restore what writeSlot expects. The node returned by
	 * writeEntityType is cast to JsonObjectNode so the slot keys can be added to it.
	 */
	public static JsonNode write(Television entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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

	public Television setDescription(Slot<String> val) {
		description = Optional.of(val);
		return this;
	}

	public Television setDevice(Slot<String> val) {
		device = Optional.of(val);
		return this;
	}

	@Required
	public Television setEntityType(T val) {
		entity_type = val;
		return this;
	}

	public Television setIsAllToOperate(Slot<Boolean> val) {
		is_all_to_operate = Optional.of(val);
		return this;
	}

	public Television setRoom(Slot<String> val) {
		room = Optional.of(val);
		return this;
	}

	public Television setServiceEntity(Slot<String> val) {
		service_entity = Optional.of(val);
		return this;
	}

	public Television setSubCategory(Slot<String> val) {
		sub_category = Optional.of(val);
		return this;
	}

	public Television setTiming(Slot<Miai.Datetime> val) {
		timing = Optional.of(val);
		return this;
	}

}
