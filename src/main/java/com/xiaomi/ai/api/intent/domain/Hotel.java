/*
 * Models a hotel intent entity: an entity type T plus four optional slots for name, city, address
 * and star level. The static read resolves the entity type first and then fills each slot whose
 * key is in the JsonNode. The static write turns an instance back into a JSON object under the
 * same keys and skips empty slots. The nested RoomType enum and the specificRoom entity type
 * follow the same read/write pattern for a room kind and a price range.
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
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

@SuppressWarnings(value={"rawtypes", "unchecked", "serial"})
public class Hotel<T extends EntityType> extends IntentionEntity<T, general> {

	// Both constructors set every slot field to the empty Optional, so the getters return an empty
	// value rather than null until a setter or read fills the slot.
	private Optional<Slot<String>> name;
	private Optional<Slot<Miai.City>> city;
	private Optional<Slot<String>> address;
	private Optional<Slot<Integer>> star_level;

	// Unlike the slots, this field is not wrapped in Optional; the no-argument constructor leaves
	// it null until setEntityType is called.
	@Required
	private T entity_type;

	public Hotel() {
		Optional empty = Optional.EMPTY;
		name = empty;
		city = empty;
		address = empty;
		star_level = empty;
	}

	public Hotel(T entity_type) {
		Optional empty = Optional.EMPTY;
		name = empty;
		city = empty;
		address = empty;
		star_level = empty;
		this.entity_type = entity_type;
	}

	public static Hotel read(final JsonNode jsonNode, Optional<String> from) throws InvocationTargetException,
			NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// The entity type is resolved before any slot, using the label "Hotel" and the optional
		// from value; if that call throws, no slot is parsed.
		Hotel entity = new Hotel(IntentUtils.readEntityType(jsonNode, "Hotel", from));

		// Each key is optional: a missing key leaves the matching field empty, and the key names
		// match those in write, so reading then writing keeps the same set of keys.
		if (jsonNode.has("name")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("name"), String.class);
			entity.setName(s);
		}

		if (jsonNode.has("city")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("city"), Miai.City.class);
			entity.setCity(s);
		}

		if (jsonNode.has("address")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("address"), String.class);
			entity.setAddress(s);
		}

		if (jsonNode.has("star_level")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("star_level"), Integer.class);
			entity.setStarLevel(s);
		}


		return entity;
	}

	public static JsonNode write(final Hotel t) throws InvocationTargetException,
			NoSuchMethodException, IllegalAccessException {

		// The object node comes from writing the entity type and is cast to JsonObjectNode, so the
		// slots are added as extra keys beside whatever the entity type produced.
		JsonObjectNode objectNode = (JsonObjectNode) IntentUtils
				.writeEntityType(t.entity_type);

		Optional<Slot<String>> nameOpt = t.name;
		// Only present slots are written; an empty slot produces no key at all rather than a null
		// value.
		if (nameOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) nameOpt.get()), "name");
		}

		Optional<Slot<Miai.City>> cityOpt = t.city;
		if (cityOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) cityOpt.get()), "city");
		}

		Optional<Slot<String>> addressOpt = t.address;
		if (addressOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) addressOpt.get()), "address");
		}

		Optional<Slot<Integer>> star_levelOpt = t.star_level;
		if (star_levelOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) star_levelOpt.get()), "star_level");
		}

		return objectNode;
	}

	@Override
	public T entity() {
		return entity_type;
	}

	public Optional<Slot<String>> getAddress() {
		return address;
	}

	public Optional<Slot<Miai.City>> getCity() {
		return city;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	public Optional<Slot<String>> getName() {
		return name;
	}

	public Optional<Slot<Integer>> getStarLevel() {
		return star_level;
	}

	// Each setter replaces any earlier slot for its key and returns this, so calls can be chained
	// after construction.
	public Hotel setAddress(Slot<String> slot) {
		address = Optional.of(slot);
		return this;
	}

	public Hotel setCity(Slot<Miai.City> slot) {
		city = Optional.of(slot);
		return this;
	}

	@Required
	public Hotel setEntityType(T t) {
		entity_type = t;
		return this;
	}

	public Hotel setName(Slot<String> slot) {
		name = Optional.of((Slot<String>)slot);
		return this;
	}

	public Hotel setStarLevel(Slot<Integer> slot) {
		star_level = Optional.of(slot);
		return this;
	}

	// Room kinds with a numeric id from 1 to 4 and a lower-case wire name; read and write convert
	// between the wire name and the constant.
	public enum RoomType {
		/**
		 * With Jackson's read-unknown-enum-as-default feature enabled, unrecognised values map to
		 * Standard_room; find does not apply this fallback.
		 */
		@JsonEnumDefaultValue
		Standard_room(1, "standard_room"),
		Double_room(2, "double_room"),
		King_room(3, "king_room"),
		Single_room(4, "single_room");

		private int id;
		private String name;

		RoomType(int id, String name) {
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
		 * Linear scan comparing wire names with equals, so matching is case-sensitive: "king_room"
		 * returns King_room, while "King_room" or a null argument matches nothing and returns
		 * null.
		 */
		public static RoomType find(String name) {
			RoomType[] values = RoomType.values();
			for (RoomType categoryName : values) {
				if (categoryName.getName().equals(name)) {
					return categoryName;
				}
			}
			return null;
		}

		public static RoomType read(String name) {
			return (RoomType) find(name);
		}

		/**
		 * Returns the lower-case wire name, e.g. Double_room becomes "double_room", the inverse of
		 * read.
		 */
		public static String write(RoomType domainName) {
			return domainName.getName();
		}
	}


	// An entity type describing a wanted room: an optional room type plus a minimum and maximum
	// price, each filled only when its key is in the JSON.
	public static class specificRoom implements EntityType {

		private Optional<Slot<RoomType>> type;
		private Optional<Slot<Integer>> min_price;
		private Optional<Slot<Integer>> max_price;

		public specificRoom() {
			Optional empty = Optional.EMPTY;
			this.type = empty;
			this.min_price = empty;
			this.max_price = empty;
		}

		public static specificRoom read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			specificRoom entity = new specificRoom();
			if (jsonNode.has("type")) {
				Slot s = IntentUtils.readSlot(jsonNode.get("type"), RoomType.class);
				entity.setType(s);
			}

			if (jsonNode.has("min_price")) {
				Slot s = IntentUtils.readSlot(jsonNode.get("min_price"), Integer.class);
				entity.setMinPrice(s);
			}

			if (jsonNode.has("max_price")) {
				Slot s = IntentUtils.readSlot(jsonNode.get("max_price"), Integer.class);
				entity.setMaxPrice(s);
			}

			return entity;
		}

		public static JsonObjectNode write(specificRoom t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			// Unlike Hotel.write, this starts from a fresh empty object node, so only the slot
			// keys that are present appear in the output.
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			Optional<Slot<RoomType>> typeOpt = t.type;
			if (typeOpt.isPresent()) {
				objectNode.set(IntentUtils.writeSlot((Slot<?>) typeOpt.get()), "type");
			}

			Optional<Slot<Integer>> min_priceOpt = t.min_price;
			if (min_priceOpt.isPresent()) {
				objectNode.set(IntentUtils.writeSlot((Slot<?>) min_priceOpt.get()), "min_price");
			}

			Optional<Slot<Integer>> max_priceOpt = t.max_price;
			if (max_priceOpt.isPresent()) {
				objectNode.set(IntentUtils.writeSlot((Slot<?>) max_priceOpt.get()), "max_price");
			}

			return objectNode;
		}

		public Optional<Slot<Integer>> getMaxPrice() {
			return max_price;
		}

		public Optional<Slot<Integer>> getMinPrice() {
			return min_price;
		}

		public Optional<Slot<RoomType>> getType() {
			return type;
		}

		public specificRoom setMaxPrice(Slot<Integer> slot) {
			max_price = Optional.of(slot);
			return this;
		}

		public specificRoom setMinPrice(Slot<Integer> slot) {
			min_price = Optional.of(slot);
			return this;
		}

		public specificRoom setType(Slot<RoomType> slot) {
			type = Optional.of(slot);
			return this;
		}
	}
}
