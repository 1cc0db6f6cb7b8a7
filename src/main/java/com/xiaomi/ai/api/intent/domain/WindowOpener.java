/*
 * Maps a WindowOpener intent entity to and from JSON: a required entity-type variant plus seven
 * optional slots, among them device, room, a Boolean is_all_to_operate and a Miai.Datetime timing.
 * read resolves the variant first through IntentUtils.readEntityType and then sets each slot only
 * when its key is in the node. write starts from the node writeEntityType builds for the variant
 * and adds each slot only when it is present. The two nested variants are __switch, which carries
 * no data, and targetPosition, which holds an optional Miai.Number value.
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

public class WindowOpener<T extends EntityType>
		extends IntentionEntity<T, general>
{
	/**
	 * A data-free variant: read ignores the node and write yields an empty object, so this variant
	 * adds no fields to the output.
	 */
	public static class __switch
			implements EntityType
	{
		public static __switch read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			__switch instance = new __switch();
			return instance;
		}

		public static JsonObjectNode write(__switch instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			return node;
		}
	}

	/**
	 * A variant with one optional slot, value, typed as Miai.Number instead of String.
	 */
	public static class targetPosition
			implements EntityType
	{
		private Optional<Slot<Miai.Number>> value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

		public static targetPosition read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			targetPosition instance = new targetPosition();
			if (node.has("value")) {
				// Only a present key is read; an absent value leaves the field as the empty
				// Optional, so write omits it again.
				instance.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
			}
			return instance;
		}

		public static JsonObjectNode write(targetPosition instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();

			if (instance.value.isPresent()) {
				node.put(IntentUtils.writeSlot(instance.value.get()), "value");
			}

			return node;
		}

		public Optional<Slot<Miai.Number>> getValue() {
			return this.value;
		}

		public targetPosition setValue(Slot<Miai.Number> value) {
			this.value = Optional.of(value);
			return this;
		}
	}

	/**
	 * Every field except entity_type starts as the shared empty Optional, and only its setter
	 * replaces that, so write emits exactly the slots that were read or set.
	 */
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

	/**
	 * The only required member; read sets it through the constructor, and write needs it to build
	 * the base node.
	 */
	@Required
	private T entity_type;

	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

	public WindowOpener() {

	}

	public static WindowOpener read(JsonNode node, Optional<String> entityType) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// The variant must be known before construction, so it is resolved first; each slot that
		// follows is independent and guarded by has(), so a missing key stays empty.
		WindowOpener instance = new WindowOpener(IntentUtils.readEntityType(node, "WindowOpener", entityType));
		if (node.has("device")) {
			instance.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
		}
		if (node.has("room")) {
			instance.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
		}
		if (node.has("is_all_to_operate")) {
			// This slot is read as Boolean, and timing below is read as Miai.Datetime; the class
			// passed to readSlot decides the slot's value type.
			instance.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
		}
		if (node.has("sub_category")) {
			instance.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
		}
		if (node.has("service_entity")) {
			instance.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
		}
		if (node.has("description")) {
			instance.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
		}
		if (node.has("timing")) {
			instance.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
		}
		return instance;
	}

	public static JsonNode write(WindowOpener instance) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// The returned node already holds the variant's output, and the slots are added to that
		// same node; the cast assumes writeEntityType produced an object node.
		JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(instance.entity_type);

		if (instance.device.isPresent()) {
			// put is called with the written slot first and the key second, the same order used
			// for every slot below.
			node.put(IntentUtils.writeSlot((Slot) instance.device.get()), "device");
		}

		if (instance.room.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.room.get()), "room");
		}

		if (instance.is_all_to_operate.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.is_all_to_operate.get()), "is_all_to_operate");
		}

		if (instance.sub_category.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.sub_category.get()), "sub_category");
		}

		if (instance.service_entity.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.service_entity.get()), "service_entity");
		}

		if (instance.description.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.description.get()), "description");
		}

		if (instance.timing.isPresent()) {
			node.put(IntentUtils.writeSlot((Slot) instance.timing.get()), "timing");
		}

		return node;
	}

	@Override
	public T entity() {
		// Returns the variant set by read or by a constructor; it stays null after the no-argument
		// constructor until setEntityType is called.
		return this.entity_type;
	}

	public Optional<Slot<String>> getDescription() {
		return this.description;
	}

	public Optional<Slot<String>> getDevice() {
		return this.device;
	}

	@Required
	public T getEntityType() {
		return this.entity_type;
	}

	public Optional<Slot<Boolean>> getIsAllToOperate() {
		return this.is_all_to_operate;
	}

	public Optional<Slot<String>> getRoom() {
		return this.room;
	}

	public Optional<Slot<String>> getServiceEntity() {
		return this.service_entity;
	}

	public Optional<Slot<String>> getSubCategory() {
		return this.sub_category;
	}

	public Optional<Slot<Miai.Datetime>> getTiming() {
		return this.timing;
	}

	public WindowOpener setDescription(Slot<String> description) {
		this.description = Optional.of(description);
		return this;
	}

	public WindowOpener setDevice(Slot<String> device) {
		this.device = Optional.of(device);
		return this;
	}

	@Required
	public WindowOpener setEntityType(T entityType) {
		this.entity_type = entityType;
		return this;
	}

	/**
	 * Like the other optional setters, this wraps the slot in Optional.of and returns this, so
	 * calls can be chained.
	 */
	public WindowOpener setIsAllToOperate(Slot<Boolean> isAllToOperate) {
		this.is_all_to_operate = Optional.of(isAllToOperate);
		return this;
	}

	public WindowOpener setRoom(Slot<String> room) {
		this.room = Optional.of(room);
		return this;
	}

	public WindowOpener setServiceEntity(Slot<String> serviceEntity) {
		this.service_entity = Optional.of(serviceEntity);
		return this;
	}

	public WindowOpener setSubCategory(Slot<String> subCategory) {
		this.sub_category = Optional.of(subCategory);
		return this;
	}

	public WindowOpener setTiming(Slot<Miai.Datetime> timing) {
		this.timing = Optional.of(timing);
		return this;
	}

	/**
	 * Sets only the variant; every optional slot stays empty until its setter runs.
	 */
	public WindowOpener(T entityType) {
		this.entity_type = entityType;
	}
}
