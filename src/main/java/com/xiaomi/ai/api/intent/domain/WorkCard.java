/*
 * Maps a WorkCard intent entity with no slots and no variants: read returns an empty instance
 * whatever the input, write returns an empty JSON object, and entity reports general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class WorkCard<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * The input node and the type hint are both unused.
	 */
	public static WorkCard read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		WorkCard instance = new WorkCard();
		return instance;
	}

	public static JsonNode write(WorkCard instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

		return node;
	}

	// no entity types of its own, so the general type is used
	@Override
	public T entity() {
		// A new general instance is made on each call, since the class stores no entity type of
		// its own.
		return (T) new general();
	}
}
