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

/**
 * Intent entity with a single optional page slot. T is the entity type given at construction or by
 * setEntityType.
 */
public class BatteryPerformance<T extends EntityType> extends IntentionEntity<T, general> {

	@Required
	private T entity_type;
	/**
	 * Starts as the shared empty Optional, and write omits page while it stays empty.
	 */
	private Optional<Slot<BatteryIndicatorPage>> page = (Optional<Slot<BatteryIndicatorPage>>) Optional.EMPTY;

	/**
	 * The entity type is resolved first, through the constructor. page is read only when
	 * node.q("page") holds, and otherwise stays empty.
	 */
	public static BatteryPerformance read(JsonNode node, Optional<String> entityType)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		BatteryPerformance batteryPerformance = new BatteryPerformance(IntentUtils.readEntityType(node, "BatteryPerformance", entityType));
		if (node.q("page")) {
			batteryPerformance.setPage(IntentUtils.readSlot(node.o("page"), BatteryIndicatorPage.class));
		}
		return batteryPerformance;
	}

	/**
	 * The parameter is raw, so get() yields Object and the (Slot) cast is needed. writeEntityType
	 * must return a JsonObjectNode or the cast throws ClassCastException.
	 */
	public static JsonNode write(BatteryPerformance self)
			throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(self.entity_type);
		if (self.page.isPresent()) {
			node.putField(IntentUtils.writeSlot((Slot) self.page.get()), "page");
		}
		return node;
	}

	public BatteryPerformance(T entityType) {
		this.entity_type = entityType;
	}

	/**
	 * Leaves entity_type null. entity() and getEntityType() return null until setEntityType is
	 * called.
	 */
	public BatteryPerformance() {
		super();
	}

	@Override
	public T entity() {
		return this.entity_type;
	}

	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	public Optional<Slot<BatteryIndicatorPage>> getPage() {
		return this.page;
	}

	@Required
	public BatteryPerformance setEntityType(T value) {
		this.entity_type = value;
		return this;
	}

	/** @param value Slot<BatteryIndicatorPage> */
	public BatteryPerformance setPage(Slot<BatteryIndicatorPage> value) {
		this.page = Optional.of(value);
		return this;
	}

	/**
	 * An entity type with no parameters: read ignores node, and write always emits an empty
	 * object.
	 */
	public static class endurance implements EntityType {

		public static endurance read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			endurance value = new endurance();
			return value;
		}

		public static JsonObjectNode write(endurance value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

		public endurance() {}

	}

	/**
	 * The name slot is optional. write omits it when absent.
	 */
	public static class indicator implements EntityType {

		private Optional<Slot<BatteryIndicator>> name = (Optional<Slot<BatteryIndicator>>) Optional.EMPTY;

		public static indicator read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			indicator value = new indicator();
			if (node.q("name")) {
				value.setName(IntentUtils.readSlot(node.o("name"), BatteryIndicator.class));
			}
			return value;
		}

		public static JsonObjectNode write(indicator value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			if (value.name.isPresent()) {
				node.putField(IntentUtils.writeSlot(value.name.get()), "name");
			}
			return node;
		}

		public Optional<Slot<BatteryIndicator>> getName() {
			return this.name;
		}

		/** @param value Slot<BatteryIndicator> */
		public indicator setName(Slot<BatteryIndicator> value) {
			this.name = Optional.of(value);
			return this;
		}

		public indicator() {}

	}

	/**
	 * An entity type with no parameters: read ignores node, and write always emits an empty
	 * object.
	 */
	public static class usageStats implements EntityType {

		public static usageStats read(JsonNode node)
				throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
				IllegalAccessException {
			usageStats value = new usageStats();
			return value;
		}

		public static JsonObjectNode write(usageStats value)
				throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
			return node;
		}

		public usageStats() {}

	}

	/**
	 * A single constant. find matches only the exact string "Percentage" and returns null
	 * otherwise.
	 */
	public static enum BatteryIndicator {
		/** 1 */ @JsonEnumDefaultValue Percentage(1, "Percentage");

		public static BatteryIndicator find(String name) {
			for (BatteryIndicator value : BatteryIndicator.values()) {
				if (value.name.equals(name)) {
					return value;
				}
			}
			return null;
		}

		public static BatteryIndicator read(String value) {
			return find(value);
		}

		public static String write(BatteryIndicator value) {
			return value.getName();
		}

		BatteryIndicator(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/** @return int */
		public int getId() {
			return this.id;
		}

		/** @return String */
		public String getName() {
			return this.name;
		}

		private int id;
		private String name;
	}

	/**
	 * Display strings start lowercase. find("powerPerformance") returns PowerPerformance, but
	 * find("PowerPerformance") returns null. Ids run from 1 to 3.
	 */
	public static enum BatteryIndicatorPage {
		/** 1 */
		@JsonEnumDefaultValue PowerPerformance(1, "powerPerformance"), /** 2 */ PowerManagement(2, "powerManagement"),
        /** 3 */ UsageStatistics(3, "usageStatistics");

		public static BatteryIndicatorPage find(String name) {
			for (BatteryIndicatorPage value : BatteryIndicatorPage.values()) {
				if (value.name.equals(name)) {
					return value;
				}
			}
			return null;
		}

		public static BatteryIndicatorPage read(String value) {
			return find(value);
		}

		/**
		 * value must be non-null, or getName throws NullPointerException.
		 */
		public static String write(BatteryIndicatorPage value) {
			return value.getName();
		}

		BatteryIndicatorPage(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/** @return int */
		public int getId() {
			return this.id;
		}

		/** @return String */
		public String getName() {
			return this.name;
		}

		private int id;
		private String name;
	}
}
