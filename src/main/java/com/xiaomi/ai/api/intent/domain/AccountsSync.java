/*
 * Models an account sync intent with one optional delay slot of Miai.Duration and no selectable
 * entity kind. read fills delay only when the node has a delay key. write emits an object holding
 * just that slot when it is set.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class AccountsSync<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static AccountsSync read(JsonNode parser, Optional<String> intention)
		throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        AccountsSync ret = new AccountsSync();
        if (parser.has("delay")){
            ret.setDelay(IntentUtils.readSlot(parser.get("delay"), Miai.Duration.class));
        }
	return  ret;
}

	public static JsonNode write(AccountsSync entity)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode slotObj = IntentUtils.objectMapper.createObjectNode();
            // An absent delay yields an empty object, matching a read of a node without the key.
            if (entity.delay.isPresent() ) {
                slotObj.put(IntentUtils.writeSlot((Slot) entity.delay.get()), "delay");
            }
           return slotObj;
}

	@Override
	public  T entity(){
		// Builds a new general instance on every call, cast to T, since this type stores no
		// entity_type.
		return (T)new general();
}

public Optional<Slot<Miai.Duration>> getDelay(){
return delay;
}

public AccountsSync setDelay( Slot<Miai.Duration> delay){
this.delay=Optional.of(delay);
return this;
}}
