/*
 * Reads and writes a security-scan entity that carries no slots. read always returns a new empty
 * instance, write always returns an empty object node, and entity always supplies a newly built
 * general.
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

public class SecurityScan<T extends EntityType> extends IntentionEntity<T, general> {

	

	public static SecurityScan read(JsonNode data, Optional<String> path)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		SecurityScan out =  new SecurityScan();
		return out;
	}
	
	public static JsonNode write(SecurityScan data)	throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// The node gets no fields, because the class has none to copy.
		JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
		

		
		return out;
	}
	
	@Override
	public T entity() {
		return (T) new general();
	}

}
