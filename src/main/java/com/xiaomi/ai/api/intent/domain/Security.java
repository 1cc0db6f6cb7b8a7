/*
 * Models a security request made of a required entity type, such as the setting and account marker
 * classes nested here, and an optional page slot that names a security screen. read builds the
 * instance through IntentUtils.readEntityType with the name "Security" and the caller's path, then
 * adds the page if its key exists. write starts from the node written for the entity type and adds
 * the page to it. Unlike the slot-free entities, entity returns the stored entity type instead of
 * a new general.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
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

public class Security<T extends EntityType> extends IntentionEntity<T, general> {

		/**
		 * Marker entity type with no fields: read ignores its input, and write returns an empty
		 * object.
		 */
		public static class setting implements EntityType {
			public static setting read(JsonNode data)
					throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
				setting out =  new setting();
				return out;
			}
			public static JsonObjectNode write(setting data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
				JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
				return out;
		    }
		}


		/**
		 * Same empty shape as setting, told apart only by its class.
		 */
		public static class account implements EntityType {
			public static account read(JsonNode data)
					throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
				account out =  new account();
				return out;
			}
			public static JsonObjectNode write(account data) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
				JsonObjectNode out = IntentUtils.objectMapper.createObjectNode();
				return out;
		    }
		}

		public enum SecurityPage {
			/**
			 * Jackson falls back to FaceUnlock for unknown strings only when its
			 * unknown-enum-default feature is on, and find and read do not use this default.
			 */
			@JsonEnumDefaultValue
			FaceUnlock(1, "faceUnlock"),
			FingerUnlock(2, "fingerUnlock"),
			PasswordUnlock(3, "passwordUnlock"),
			BluetoothUnlock(4, "bluetoothUnlock"),
			PrivacyPassword(5, "privacyPassword"),
			PasswordManage(6, "passwordManage"),
			Sos(7, "sos"),
			SystemSecurity(8, "systemSecurity")
			;

			private int id;
			private String name;

			private SecurityPage(int id, String name) {
				this.id = id;
				this.name = name;
			}

			public int getId() { return id; }
			public String getName() { return name; }

			/**
			 * Linear scan on the lowercase-initial wire name, not the constant name. For example,
			 * find("sos") returns Sos while find("Sos") returns null, and a null name also gives
			 * null because equals(null) is false.
			 */
			public static SecurityPage find(String name) {
				for(SecurityPage type : SecurityPage.values()) {
					if(type.name.equals(name)) {
						return type;
					}
				}
				return null;
			}

			public static SecurityPage read(String name)  {
				return SecurityPage.find(name);
			}

			/**
			 * A null type throws NullPointerException at getName.
			 */
			public static String write(SecurityPage type)  {
				return type.getName();
			}
		}

	@Required
	private T entity_type;
	private Optional<Slot<SecurityPage>> page = Optional.EMPTY;

	/**
	 * The required entity_type stays null until setEntityType is called.
	 */
	public Security() {}

	public Security(T entity_type) {
		this.entity_type = entity_type;
	}

	public static Security read(JsonNode data, Optional<String> path)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		Security out =  new Security(IntentUtils.readEntityType(data, "Security", path));
		if(data.has("page")) {
			out.setPage(IntentUtils.readSlot(data.get("page"), SecurityPage.class));
		}

		return out;
	}
	
	public static JsonNode write(Security data)	throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// The cast expects writeEntityType to return an object node, so the page key is added next
		// to whatever the entity type wrote.
		JsonObjectNode out = (JsonObjectNode)IntentUtils.writeEntityType(data.entity_type);
		if(data.page.isPresent()) {
			out.put(IntentUtils.writeSlot((Slot) data.page.get()), "page");
		}

		
		return out;
	}
	
	@Required
	public T getEntityType()  {
		return entity_type;
	}

	public Optional<Slot<SecurityPage>> getPage()  {
		return page;
	}

	@Required
	public Security setEntityType(T entity_type)  {
		this.entity_type = entity_type;
		return this;
	}

	public Security setPage(Slot<SecurityPage> v) {
		page = Optional.of(v);
		return this;
	}

	@Override
	public T entity() {
		return entity_type;
	}

}
