/*
 * Maps a WirelessReverseCharging intent entity whose only data is its entity-type variant. It has
 * one nested variant, setting, and that variant carries no fields. read resolves the variant
 * through IntentUtils.readEntityType and stores it, and write returns the node
 * IntentUtils.writeEntityType builds for it, with nothing added.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class WirelessReverseCharging<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * A field-less variant: its read ignores the node, and its write returns an empty object.
	 */
	public static class setting
			implements EntityType
	{
		public static setting read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			setting instance = new setting();
			return instance;
		}

		public static JsonObjectNode write(setting instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			return node;
		}
	}

	@Required
	private T entity_type;

	/**
	 * Leaves entity_type null, so write and entity depend on a later call to setEntityType.
	 */
	public WirelessReverseCharging() {

	}

	public static WirelessReverseCharging read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// Only the variant is read; no other key in the node is consulted.
		WirelessReverseCharging instance = new WirelessReverseCharging(IntentUtils.readEntityType(node, "WirelessReverseCharging", entityType));
		return instance;
	}

	public static JsonNode write(WirelessReverseCharging instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// Adds nothing to the variant's node, so the output is exactly what writeEntityType
		// produces.
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);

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
	public WirelessReverseCharging setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	public WirelessReverseCharging(T entityType) {
		this.entity_type = entityType;
	}
}
