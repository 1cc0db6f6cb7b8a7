/*
 * Represents an intent that carries no slots. read ignores both its JSON node and the entity type
 * name and returns a new instance. write always emits an empty object node, and entity() supplies
 * a general instance in place of a stored entity type.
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

// 有的意图没有slot
public class Themes<T extends EntityType> extends IntentionEntity<T, general>{

	public static Themes read(JsonNode jsonNode, Optional<String> entityTypeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		Themes e = new Themes();
		
		return e;
	}
	
	public static JsonNode write(Themes e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
		
		return jsonNode;
	}
	
	public Themes(){
	}

	@Override
	public T entity() {
		// A new general object is built on every call, and the cast to T is unchecked under
		// erasure.
		return (T) new general();
	}
}
