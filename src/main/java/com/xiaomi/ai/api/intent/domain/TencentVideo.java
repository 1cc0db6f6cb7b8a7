/*
 * Maps the TencentVideo intent to and from Jackson JSON trees. Unlike the device intents, the
 * outer object has no optional slots. It holds only the entity type from
 * IntentUtils.readEntityType and a package_name slot, both marked @Required, and read and write
 * handle them without presence checks. The nested targets channel, page and videoName each carry
 * one name slot, which is required for channel and optional for the other two.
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

public class TencentVideo<T extends EntityType> extends IntentionEntity<T, general> {

	public static class channel implements EntityType {

		@Required
		private Slot<String> name;

		public channel() {
		}

		public channel(Slot<String> name) {
			this.name = name;
		}

		public static channel read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			channel t = new channel();
			t.setName(IntentUtils.readSlot(node.get("name"), String.class));
			return t;
		}

		public static JsonObjectNode write(channel entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			node.set(IntentUtils.writeSlot(entity.name), "name");
			return node;
		}

		@Required
		public Slot<String> getName() {
			return name;
		}

		@Required
		public channel setName(Slot<String> val) {
			// Stored directly, not wrapped, so the field stays null until this setter or the
			// one-argument constructor supplies a value.
			name = val;
			return this;
		}

	}

	public static class page implements EntityType {

		/**
		 * The name starts empty, read sets it only when the key exists, and write omits it while
		 * it is empty, so an empty node round-trips to an empty node.
		 */
		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		public static page read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			page t = new page();
			if (node.has("name")) {
				t.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			return t;
		}

		public static JsonObjectNode write(page entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.name.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public page setName(Slot<String> val) {
			name = Optional.of(val);
			return this;
		}

	}

	/**
	 * Same shape as page: a single optional name slot.
	 */
	public static class videoName implements EntityType {

		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		public static videoName read(JsonNode node) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			videoName t = new videoName();
			if (node.has("name")) {
				t.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			return t;
		}

		public static JsonObjectNode write(videoName entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (entity.name.isPresent()) {
				node.set(IntentUtils.writeSlot(entity.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<String>> getName() {
			return name;
		}

		public videoName setName(Slot<String> val) {
			name = Optional.of(val);
			return this;
		}

	}

	@Required
	private T entity_type;
	/**
	 * The one-argument constructor leaves this null, while the two-argument one supplies it up
	 * front; read sets it straight after construction.
	 */
	@Required
	private Slot<String> package_name;

	public TencentVideo() {
	}

	public TencentVideo(T entity_type) {
		this.entity_type = entity_type;
	}

	public TencentVideo(T entity_type, Slot<String> package_name) {
		this.entity_type = entity_type;
		this.package_name = package_name;
	}

	/**
	 * Constructs with the entity type, then sets package_name from node.get on every call, with no
	 * has check.
	 */
	public static TencentVideo read(JsonNode node, Optional<String> sub) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		TencentVideo v = new TencentVideo(IntentUtils.readEntityType(node, "TencentVideo", sub));
		v.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
		return v;
	}

	public static JsonNode write(TencentVideo entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
		// Written with no presence test, value first and key second; because package_name is
		// declared as a plain Slot field, the raw parameter type still yields a Slot, so no cast
		// is needed.
		node.set(IntentUtils.writeSlot(entity.package_name), "package_name");
		return node;
	}

	@Override
	public T entity() {
		return entity_type;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public Slot<String> getPackageName() {
		return package_name;
	}

	@Required
	public TencentVideo setEntityType(T val) {
		entity_type = val;
		return this;
	}

	@Required
	public TencentVideo setPackageName(Slot<String> val) {
		package_name = val;
		return this;
	}

}
