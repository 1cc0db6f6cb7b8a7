/*
 * Maps a Weibo intent entity to and from JSON, where the entity type picks one of five nested
 * variants and the outer object carries a required package_name slot. read first resolves the
 * variant through IntentUtils.readEntityType, using the name Weibo and the caller's optional type,
 * and then fills package_name. write goes the other way: it starts from the node
 * IntentUtils.writeEntityType builds for the variant and adds package_name to it. Each nested
 * variant has its own static read and write for its single slot. moments and search mark keyword
 * as required and read it with no presence check, while text, image and page keep their slot
 * optional and skip it when absent.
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

public class Weibo<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * This variant's keyword slot is marked required, so its read and write handle it
	 * unconditionally and both expect it to exist.
	 */
	public static class moments
			implements EntityType
	{
		@Required
		private Slot<String> keyword;

		public moments() {

		}

		public static moments read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			moments instance = new moments();
			// There is no has() check here, unlike in the optional variants; Jackson's get returns
			// null for a missing key, and that null goes straight to readSlot.
			instance.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
			return instance;
		}

		public static JsonObjectNode write(moments instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			// Writes keyword unconditionally; put takes the written slot first and the key second.
			node.put(IntentUtils.writeSlot(instance.keyword), "keyword");

			return node;
		}

		@Required
		public Slot<String> getKeyword() {
			return this.keyword;
		}

		@Required
		public moments setKeyword(Slot<String> keyword) {
			this.keyword = keyword;
			return this;
		}

		public moments(Slot<String> keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * This variant's keyword is optional: read sets it only when the key exists, and write emits
	 * it only when it is present.
	 */
	public static class text
			implements EntityType
	{
		private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

		public static text read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			text instance = new text();
			if (node.has("keyword")) {
				instance.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
			}
			return instance;
		}

		public static JsonObjectNode write(text instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			if (instance.keyword.isPresent()) {
				node.put(IntentUtils.writeSlot(instance.keyword.get()), "keyword");
			}

			return node;
		}

		public Optional<Slot<String>> getKeyword() {
			return this.keyword;
		}

		public text setKeyword(Slot<String> keyword) {
			this.keyword = Optional.of(keyword);
			return this;
		}
	}

	/**
	 * Same shape as moments: a single required keyword slot that is read and written without
	 * presence checks.
	 */
	public static class search
			implements EntityType
	{
		@Required
		private Slot<String> keyword;

		public search() {

		}

		public static search read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			search instance = new search();
			instance.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
			return instance;
		}

		public static JsonObjectNode write(search instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			node.put(IntentUtils.writeSlot(instance.keyword), "keyword");

			return node;
		}

		@Required
		public Slot<String> getKeyword() {
			return this.keyword;
		}

		@Required
		public search setKeyword(Slot<String> keyword) {
			this.keyword = keyword;
			return this;
		}

		public search(Slot<String> keyword) {
			this.keyword = keyword;
		}
	}

	public static class image
			implements EntityType
	{
		private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

		public static image read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			image instance = new image();
			if (node.has("keyword")) {
				instance.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
			}
			return instance;
		}

		public static JsonObjectNode write(image instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			if (instance.keyword.isPresent()) {
				node.put(IntentUtils.writeSlot(instance.keyword.get()), "keyword");
			}

			return node;
		}

		public Optional<Slot<String>> getKeyword() {
			return this.keyword;
		}

		public image setKeyword(Slot<String> keyword) {
			this.keyword = Optional.of(keyword);
			return this;
		}
	}

	/**
	 * page differs from text and image only in that its optional slot is called name instead of
	 * keyword.
	 */
	public static class page
			implements EntityType
	{
		private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

		public static page read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			page instance = new page();
			if (node.has("name")) {
				instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
			}
			return instance;
		}

		public static JsonObjectNode write(page instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			if (instance.name.isPresent()) {
				node.put(IntentUtils.writeSlot(instance.name.get()), "name");
			}

			return node;
		}

		public Optional<Slot<String>> getName() {
			return this.name;
		}

		public page setName(Slot<String> name) {
			this.name = Optional.of(name);
			return this;
		}
	}

	/**
	 * This outer slot is required, and read and write both handle it unconditionally; the
	 * no-argument constructor leaves it null.
	 */
	@Required
	private Slot<String> package_name;

	@Required
	private T entity_type;

	public Weibo() {

	}

	public static Weibo read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// The variant is resolved before any slot is read because the constructor needs it;
		// readEntityType receives the domain name and the caller's type hint.
		Weibo instance = new Weibo(IntentUtils.readEntityType(node, "Weibo", entityType));
		instance.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
		return instance;
	}

	public static JsonNode write(Weibo instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// Starts from the variant's node so that the variant's fields and the package_name key end
		// up in one JSON object; the cast assumes writeEntityType returned an object node.
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);

		node.put(IntentUtils.writeSlot(instance.package_name), "package_name");

		return node;
	}

	@Override
	public T entity() {
		// Returns the stored variant, unlike the domains without variants, which build a new
		// general on each call.
		return this.entity_type;
	}

	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	@Required
	public Slot<String> getPackageName() {
		return this.package_name;
	}

	@Required
	public Weibo setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	@Required
	public Weibo setPackageName(Slot<String> packageName) {
		this.package_name = packageName;
		return this;
	}

	public Weibo(T entityType) {
		this.entity_type = entityType;
	}

	/**
	 * Sets both required fields at once, the only constructor that leaves neither of them null.
	 */
	public Weibo(T entityType, Slot<String> packageName) {
		this.entity_type = entityType;
		this.package_name = packageName;
	}
}
