/*
 * Models an AI call intent whose required entity_type is one of two slotless nested kinds, timbre
 * or autoReply. read resolves the kind through IntentUtils.readEntityType with the domain name
 * "AiCall" and the intention. write returns IntentUtils.writeEntityType's result for that kind,
 * cast to JsonObjectNode, with nothing added.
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

public class AiCall<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public AiCall() {
    }


/**
 * 设置音色
 */
public static class timbre  implements EntityType {

/**
 * Returns a new instance whatever the node holds, since timbre defines no slots.
 */
public static  timbre read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  timbre();

}

public static JsonObjectNode write(timbre timbre) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return IntentUtils.objectMapper.createObjectNode();
}}




/**
 * 自动回复
 */
public static class autoReply  implements EntityType {

/**
 * As with timbre, autoReply has no slots, so the node is ignored.
 */
public static  autoReply read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  autoReply();

}

/**
 * Produces an empty object, since the kind carries no data of its own.
 */
public static JsonObjectNode write(autoReply autoReply) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
	public AiCall setEntityType(T entityType) {
		this.entity_type=entityType;
		return this;
	}

	/**
	 * Used by read; the no-argument constructor instead leaves entity_type null until
	 * setEntityType runs.
	 */
	public AiCall(T entity_type) {
		this.entity_type = entity_type;
	}

	public static AiCall read(JsonNode parser, Optional<String> intention)
		throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		AiCall ret = new AiCall(IntentUtils.readEntityType(parser, "AiCall", intention));

			return ret;
		}

	public static JsonNode write(AiCall entity)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
          return  (JsonObjectNode)IntentUtils.writeEntityType(entity.getEntityType());
	}}
