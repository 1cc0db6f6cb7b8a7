/*
 * Maps a Website intent entity between a JSON object and a Java object that holds two optional
 * string slots, name and text. read copies only the keys that are present into the setters, and
 * write emits only the slots that are set, so a round trip keeps absent keys absent. The entity
 * type is fixed to general: read does not use its entityType argument, and write adds no
 * entity-type data.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Website<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * Starts as the shared empty Optional, so write skips this slot until setName stores one; text
	 * below works the same way.
	 */
	private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> text = (Optional<Slot<String>>) Optional.EMPTY;

	/**
	 * The entityType argument is ignored here, and a missing key leaves its field empty instead of
	 * failing.
	 */
	public static Website read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		Website instance = new Website();
		if (node.has("name")) {
			instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
		}
		if (node.has("text")) {
			instance.setText(IntentUtils.readSlot(node.get("text"), String.class));
		}
		return instance;
	}

	public static JsonNode write(Website instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

		if (instance.name.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.name.get()), "name");
		}

		if (instance.text.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.text.get()), "text");
		}

		return node;
	}

	// no entity types of its own, so the general type is used
	@Override
	public T entity() {
		return (T) new general();
	}

	public Optional<Slot<String>> getName() {
		return this.name;
	}

	public Optional<Slot<String>> getText() {
		return this.text;
	}

	public Website setName(Slot<String> name) {
		this.name = Optional.of(name);
		return this;
	}

	public Website setText(Slot<String> text) {
		this.text = Optional.of(text);
		return this;
	}
}
