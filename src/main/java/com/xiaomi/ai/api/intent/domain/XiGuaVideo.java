/*
 * Maps a XiGuaVideo intent entity between JSON and Java: a required entity-type variant plus a
 * required package_name string slot. page is the single nested variant, and its name slot is
 * optional. read resolves the variant through IntentUtils.readEntityType before it reads
 * package_name, and write extends the node that writeEntityType builds for the variant with
 * package_name.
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

public class XiGuaVideo<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * The page variant reads name only when its key exists and writes it only when it is set.
	 */
	public static class page
			implements EntityType
	{
		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		public static page read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			page instance = new page();
			if (node.has("name")) {
				instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			return instance;
		}

		public static JsonObjectNode write(page instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			if (instance.name.isPresent()) {
				node.put(IntentUtils.writeSlot(instance.name.get()), "name");
			}

			return node;
		}

		public Optional<Slot<String>> getName() {
			return this.name;
		}

		public page setName(Slot<String> name) {
			this.name = Optional.of(name);
			return this;
		}
	}

	/**
	 * Required: read takes it without a presence check, and write emits it unconditionally.
	 */
	@Required
	private Slot<String> package_name;

	@Required
	private T entity_type;

	public XiGuaVideo() {

	}

	public static XiGuaVideo read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// Resolving the variant first lets the one-argument constructor store it before
		// package_name is set through the chained setter.
		XiGuaVideo instance = new XiGuaVideo(IntentUtils.readEntityType(node, "XiGuaVideo", entityType));
		instance.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
		return instance;
	}

	public static JsonNode write(XiGuaVideo instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// package_name is added beside the variant's own output; the cast assumes writeEntityType
		// returned an object node.
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);

		node.put(IntentUtils.writeSlot(instance.package_name), "package_name");

		return node;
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
	public XiGuaVideo setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	@Required
	public XiGuaVideo setPackageName(Slot<String> packageName) {
		this.package_name = packageName;
		return this;
	}

	public XiGuaVideo(T entityType) {
		this.entity_type = entityType;
	}

	/**
	 * Fills both required fields, so write finds neither of them null.
	 */
	public XiGuaVideo(T entityType, Slot<String> packageName) {
		this.entity_type = entityType;
		this.package_name = packageName;
	}
}
