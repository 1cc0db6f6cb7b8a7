/*
 * Models an accessibility intent whose required entity_type holds one of three nested kinds:
 * talkBack, selectToSpeak or display. The static read asks IntentUtils.readEntityType for the kind
 * under the domain name "Accessibility" and wraps it. write hands that kind back to
 * IntentUtils.writeEntityType, so each nested kind's own read and write shape the JSON. talkBack
 * and selectToSpeak carry no slots, while display may carry a boolean color_inversion slot.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Accessibility<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public Accessibility() {
    }


public static class talkBack  implements EntityType {

/**
 * Ignores the node because talkBack has no slots, so any input yields a fresh instance.
 */
public static  talkBack read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  talkBack();

}

/**
 * Writes an empty JSON object, mirroring read; the argument is not inspected.
 */
public static JsonObjectNode write(talkBack talkBack) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return IntentUtils.objectMapper.createObjectNode();
}}




/**
 * 点读功能
 */
public static class selectToSpeak  implements EntityType {

public static  selectToSpeak read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  selectToSpeak();

}

public static JsonObjectNode write(selectToSpeak selectToSpeak) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return IntentUtils.objectMapper.createObjectNode();
}}




/**
 * 显示相关
 */
public static class display  implements EntityType {
    /**
     * Starts as the shared EMPTY value, so write leaves the slot out until setColorInversion wraps
     * one.
     */
    private Optional<Slot<Boolean>> color_inversion = (Optional<Slot<Boolean>>) Optional.EMPTY;

public static  display read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    display entity = new display();
        // The slot is optional: a node without this key leaves color_inversion empty rather than
        // failing.
        if (parser.has("color_inversion")) {
            entity.setColorInversion(IntentUtils.readSlot(parser.get("color_inversion"), Boolean.class));
        }

	return  entity;

}

public static JsonObjectNode write(display display) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode slotObj = IntentUtils.objectMapper.createObjectNode();
        // Only a set slot is serialized, so an unset color_inversion gives an empty object.
        if (display.color_inversion.isPresent() ) {
           slotObj.put(IntentUtils.writeSlot(display.color_inversion.get()), "color_inversion");
        }
 return slotObj;
}

/**
 * 是否使用反色
 */
public Optional<Slot<Boolean>> getColorInversion() {
        return color_inversion;
    }

public display setColorInversion(Slot<Boolean> color_inversion) {
        // Wraps the given slot, so later calls to getColorInversion and write see it as present.
        this.color_inversion = Optional.of(color_inversion);
        return this;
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
	public Accessibility setEntityType(T entityType) {
		this.entity_type=entityType;
		return this;
	}

	public Accessibility(T entity_type) {
		this.entity_type = entity_type;
	}

	public static Accessibility read(JsonNode parser, Optional<String> intention)
		throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// The intention is passed through unchanged with the domain name, and no other keys of the
		// node are read here.
		Accessibility ret = new Accessibility(IntentUtils.readEntityType(parser, "Accessibility", intention));

			return ret;
		}

	public static JsonNode write(Accessibility entity)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
          return  (JsonObjectNode)IntentUtils.writeEntityType(entity.getEntityType());
	}}
