/*
 * Intent with no slots and no stored entity type: read discards node and entityType and returns an
 * empty instance, and write produces an empty object node regardless of self.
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

public class BlackList<T extends EntityType> extends IntentionEntity<T, general> {

	public static BlackList read(JsonNode node, Optional<String> entityType)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		BlackList blackList = new BlackList<>();
		return blackList;
	}

	public static JsonNode write(BlackList self)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
		return node;
	}

	public BlackList() {
		super();
	}

	@Override
	public T entity() {
		// The cast is unchecked, so T is never verified at this point; each call creates a new
		// general.
		return (T) new general();
	}

}
