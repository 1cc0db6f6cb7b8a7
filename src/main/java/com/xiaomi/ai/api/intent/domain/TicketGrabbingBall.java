/*
 * Handles an intent with no slots and no stored entity type. read discards the JSON node and the
 * entity type name. write returns a new empty object node whatever the instance holds, and
 * entity() builds a general on each call.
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

public class TicketGrabbingBall<T extends EntityType> extends IntentionEntity<T, general>{

	public static TicketGrabbingBall read(JsonNode jsonNode, Optional<String> entityTypeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		TicketGrabbingBall e = new TicketGrabbingBall();
		
		return e;
	}
	
	public static JsonNode write(TicketGrabbingBall e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
		
		return jsonNode;
	}
	
	public TicketGrabbingBall(){
	}

	@Override
	public T entity() {
		// The cast to T is unchecked under erasure, so the result's type is checked only where a
		// caller uses it as a specific T.
		return (T) new general();
	}
}
