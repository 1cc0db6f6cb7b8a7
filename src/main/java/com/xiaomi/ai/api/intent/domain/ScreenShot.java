/*
 * Converts a screenshot intent between JSON and three optional slots: a boolean full-screen flag,
 * an app name and a package name. read fills a slot only when its key exists in the input, and
 * write emits only the slots that are present. A read followed by a write therefore carries over
 * just these three keys and drops any others. Setters return this for chaining, and entity always
 * yields a new general instance.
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

public class ScreenShot<T extends EntityType> extends IntentionEntity<T, general> {

	

		/**
		 * Each slot starts as Optional.EMPTY rather than null, so write can test isPresent without
		 * a null check.
		 */
		private Optional<Slot<Boolean>> full_screen = Optional.EMPTY;
		private Optional<Slot<String>> app_name = Optional.EMPTY;
		private Optional<Slot<String>> package_name = Optional.EMPTY;

	public static ScreenShot read(JsonNode data, Optional<String> path)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		ScreenShot out =  new ScreenShot();
		// Jackson's has is true even when the key maps to an explicit JSON null, so readSlot can
		// receive a null node.
		if(data.has("full_screen")) {
			out.setFullScreen(IntentUtils.readSlot(data.get("full_screen"), Boolean.class));
		}

		if(data.has("app_name")) {
			out.setAppName(IntentUtils.readSlot(data.get("app_name"), String.class));
		}

		if(data.has("package_name")) {
			out.setPackageName(IntentUtils.readSlot(data.get("package_name"), String.class));
		}

		return out;
	}
	
	public static JsonNode write(ScreenShot data)	throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
		if(data.full_screen.isPresent()) {
			// The raw Slot cast drops the type parameter for writeSlot, and the result goes to
			// out.put together with the key name that read looks for.
			out.put(IntentUtils.writeSlot((Slot) data.full_screen.get()), "full_screen");
		}

		if(data.app_name.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.app_name.get()), "app_name");
		}

		if(data.package_name.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.package_name.get()), "package_name");
		}

		
		return out;
	}
	
	public Optional<Slot<String>> getAppName()  {
		return app_name;
	}

	public Optional<Slot<Boolean>> getFullScreen()  {
		return full_screen;
	}

	public Optional<Slot<String>> getPackageName()  {
		return package_name;
	}

	public ScreenShot setAppName(Slot<String> v) {
		app_name = Optional.of(v);
		return this;
	}

	public ScreenShot setFullScreen(Slot<Boolean> v) {
		// This overwrites any earlier value, and no method clears a slot back to empty once it is
		// set.
		full_screen = Optional.of(v);
		return this;
	}

	public ScreenShot setPackageName(Slot<String> v) {
		package_name = Optional.of(v);
		return this;
	}

	@Override
	public T entity() {
		return (T) new general();
	}

}
