/*
 * Models an ad services intent whose required entity_type names the chosen kind; personalized is
 * the only nested kind here. read obtains the kind from IntentUtils.readEntityType with the domain
 * name "AdServices" and the intention. write delegates back to IntentUtils.writeEntityType without
 * adding slots.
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

public class AdServices<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType runs; read uses the one-argument constructor
     * instead.
     */
    public AdServices() {
    }


/**
 * 是否开启个性化广告
 */
public static class personalized  implements EntityType {

/**
 * personalized has no slots, so the node is ignored and a fresh instance is returned.
 */
public static  personalized read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  personalized();

}

/**
 * Emits an empty object, the counterpart of read.
 */
public static JsonObjectNode write(personalized personalized) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return IntentUtils.objectMapper.createObjectNode();
}}




	@Override
	public T entity() {
		return entity_type;
	}

/**
 * 这是必须成员变量, 用户唤起意图.
 */
	@Required
	public T getEntityType() {
		return entity_type;
	}

	@Required
	public AdServices setEntityType(T entityType) {
		this.entity_type=entityType;
		return this;
	}

	public AdServices(T entity_type) {
		this.entity_type = entity_type;
	}

	public static AdServices read(JsonNode parser, Optional<String> intention)
		throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		AdServices ret = new AdServices(IntentUtils.readEntityType(parser, "AdServices", intention));

			return ret;
		}

	public static JsonNode write(AdServices entity)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
          return  (JsonObjectNode)IntentUtils.writeEntityType(entity.getEntityType());
	}}
