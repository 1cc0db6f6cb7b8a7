/*
 * Models an after-sale store intent with a required entity kind, where nearby is the nested kind,
 * plus an optional city slot of Miai.City. read first resolves the kind through
 * IntentUtils.readEntityType under "AfterSaleMiShop", then attaches city if the node has that key.
 * write starts from the object produced for the kind and adds city only when it is set, so city
 * sits in the same object as the kind's own fields.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class AfterSaleMiShop<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts empty, so a node without city reads back with no city and writes without one.
     */
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public AfterSaleMiShop() {
    }


/**
 * 附近
 */
public static class nearby  implements EntityType {

/**
 * Ignores the node; nearby carries no fields.
 */
public static  nearby read(JsonNode parser) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return  new  nearby();

}

public static JsonObjectNode write(nearby nearby) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
	return IntentUtils.objectMapper.createObjectNode();
}}




	@Override
	public T entity() {
		return entity_type;
	}

public Optional<Slot<Miai.City>> getCity(){
return city;
}

/**
 * 这是必须成员变量, 用户唤起意图.
 */
	@Required
	public T getEntityType() {
		return entity_type;
	}

public AfterSaleMiShop setCity( Slot<Miai.City> city){
this.city=Optional.of(city);
return this;
}

	@Required
	public AfterSaleMiShop setEntityType(T entityType) {
		this.entity_type=entityType;
		return this;
	}

	public AfterSaleMiShop(T entity_type) {
		this.entity_type = entity_type;
	}

	public static AfterSaleMiShop read(JsonNode parser, Optional<String> intention)
		throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AfterSaleMiShop ret = new AfterSaleMiShop(IntentUtils.readEntityType(parser, "AfterSaleMiShop", intention));
        if (parser.has("city")){
            ret.setCity(IntentUtils.readSlot(parser.get("city"), Miai.City.class));
        }
			return ret;
		}

	public static JsonNode write(AfterSaleMiShop entity)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
           // Reuses the kind's output object as the container, so city is added beside whatever
           // fields the kind wrote rather than in a separate object.
           JsonObjectNode slotObj = (JsonObjectNode)IntentUtils.writeEntityType(entity.getEntityType());
           if (entity.city.isPresent() ) {
               slotObj.put(IntentUtils.writeSlot((Slot) entity.city.get()), "city");
           }
			return  slotObj;
	}}
