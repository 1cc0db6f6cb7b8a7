/*
 * Converts a time-format intent between JSON and objects; its one optional name slot holds a Mode.
 * read sets the slot only when the node has a "name" field, and write adds that field only when
 * the slot is present, so an absent slot survives a round trip as a missing key. This intent
 * stores no entity type: read skips IntentUtils.readEntityType, and entity() returns a new
 * general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

public class TimeMode<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<Mode>>                    name  = Optional.ABSENT;

    public enum Mode {
        /**
         * The constants start with an underscore because Java identifiers cannot begin with a
         * digit; the JSON-facing text is the name field, such as "24-hour" with id 1.
         */
        @JsonEnumDefaultValue _24hour(1, "24-hour"),
        _12hour(2, "12-hour");

        private int id;

        private String name;

        Mode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches on the name field, not the constant name: find("12-hour") returns _12hour, while
         * find("_12hour") or find(null) returns null.
         */
        public static Mode find(String name) {
            Mode[] items = values();
            int length = items.length;

            for(int i = 0; i < length; ++i) {
                Mode item = items[i];
                if (item.name.equals(name)) {
                    return item;
                }
            }

            return null;
        }

        public static Mode read(String name) {
            return find(name);
        }

        /**
         * Emits the text that find accepts, so read(write(m)) gives back m; a null item throws
         * NullPointerException.
         */
        public static String write(Mode item) {
            return item.getName();
        }
    }
	
	public static TimeMode read(JsonNode jsonNode, Optional<String> entityTypeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// entityTypeName is ignored, and the instance is built with the no-argument constructor
		// because this intent has no entity type field.
		TimeMode e = new TimeMode();
		if (jsonNode.has("name")) {
			e.setName(IntentUtils.readSlot(jsonNode.get("name"), Mode.class));
		}
		
		return e;
	}
	
	public static JsonNode write(TimeMode e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
		if (e.name.isPresent()) {
			jsonNode.put(IntentUtils.writeSlot((Slot) e.name.get()), "name");
		}
		
		return jsonNode;
	}
	
	public TimeMode(){
		this.name = Optional.ABSENT;
	}
	
    public Optional<Slot<Mode>> getName() {
        return name;
    }

    public TimeMode setName(Slot<Mode> name) {
        this.name = Optional.of(name);
        return this;
    }

	@Override
	public T entity() {
		return (T) new general();
	}
}
