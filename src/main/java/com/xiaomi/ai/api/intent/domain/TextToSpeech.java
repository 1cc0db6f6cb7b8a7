/*
 * Maps a TextToSpeech intent to and from JSON. read builds the instance around the entity type
 * that IntentUtils.readEntityType resolves for the name "TextToSpeech". write turns that entity
 * type back into an object node with IntentUtils.writeEntityType. The intent has no slots of its
 * own, so the entity type is the whole payload, and the nested setting type reads and writes as an
 * empty object.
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

public class TextToSpeech<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T                                      entity_type;

    public static class setting implements EntityType {
        /**
         * Ignores jsonNode entirely, so any input, including an object with extra fields, yields a
         * fresh setting.
         */
        public static TextToSpeech.setting read(JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            return new TextToSpeech.setting();
        }

        public static JsonObjectNode write(TextToSpeech.setting e) throws InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

	
	public static TextToSpeech read(JsonNode jsonNode, Optional<String> entityTypeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		TextToSpeech e = new TextToSpeech(
			IntentUtils.readEntityType(jsonNode, "TextToSpeech", entityTypeName)
		);
		
		return e;
	}
	
	public static JsonNode write(TextToSpeech e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// The cast throws ClassCastException if writeEntityType returns a node that is not a
		// JsonObjectNode.
		JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(e.entity_type);
		
		return jsonNode;
	}
	
    @Override
    public T entity() {
        return entity_type;
    }
	
	/**
	 * Leaves entity_type null, so entity() and getEntityType return null until setEntityType is
	 * called.
	 */
	public TextToSpeech(){}

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public TextToSpeech setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public TextToSpeech(T entity_type) {
        this.entity_type = entity_type;
    }

}
