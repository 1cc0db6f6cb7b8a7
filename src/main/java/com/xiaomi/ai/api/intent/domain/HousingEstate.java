/*
 * Models a housing-estate intent entity: an entity type T plus four optional slots for name, city,
 * district and area. read resolves the entity type under the label "HousingEstate" and then fills
 * each slot whose key appears in the JsonNode. write starts from the node written for the entity
 * type and adds the present slots under the same keys. The nested classes are field-less entity
 * types that satisfy T's bound; each reads to a new instance regardless of its input and writes an
 * empty JSON object, so the class alone tells them apart.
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

@SuppressWarnings(value={"rawtypes", "unchecked", "serial"})
public class HousingEstate<T extends EntityType> extends IntentionEntity<T, general> {

	// Both constructors start these four fields as the empty Optional, so the getters return an
	// empty value, not null, until a slot is set.
	private Optional<Slot<String>> name;
	private Optional<Slot<Miai.City>> city;
	private Optional<Slot<Miai.District>> district;
	private Optional<Slot<String>> area;

	// Required and not optional; the no-argument constructor leaves it null until setEntityType
	// supplies it.
	@Required
	private T entity_type;

	public HousingEstate() {
		Optional empty = Optional.EMPTY;
		name = empty;
		city = empty;
		district = empty;
		area = empty;
	}

	public HousingEstate(T entity_type) {
		Optional empty = Optional.EMPTY;
		name = empty;
		city = empty;
		district = empty;
		area = empty;
		this.entity_type = entity_type;
	}

	public static HousingEstate read(final JsonNode jsonNode, Optional<String> from) throws InvocationTargetException,
			NoSuchMethodException, IllegalAccessException, JsonProcessingException {
		// The entity type is read first; if that call throws, none of the slots below are parsed.
		HousingEstate entity = new HousingEstate(IntentUtils.readEntityType(jsonNode, "HousingEstate", from));

		if (jsonNode.has("name")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("name"), String.class);
			entity.setName(s);
		}

		if (jsonNode.has("city")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("city"), Miai.City.class);
			entity.setCity(s);
		}

		// district is parsed as Miai.District while area stays a plain String, so the two location
		// keys carry different slot value types.
		if (jsonNode.has("district")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("district"), Miai.District.class);
			entity.setDistrict(s);
		}

		if (jsonNode.has("area")) {
			Slot s = IntentUtils.readSlot(jsonNode.get("area"), String.class);
			entity.setArea(s);
		}


		return entity;
	}

	// Writes only present slots; an empty slot adds no key, so an entity read from JSON without
	// area writes back without area as well.
	public static JsonNode write(final HousingEstate t) throws InvocationTargetException,
			NoSuchMethodException, IllegalAccessException {

		// The node returned for the entity type is cast to JsonObjectNode and reused as the
		// container, so the slot keys sit beside anything the entity type itself wrote.
		JsonObjectNode objectNode = (JsonObjectNode) IntentUtils
				.writeEntityType(t.entity_type);

		Optional<Slot<String>> nameOpt = t.name;
		if (nameOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) nameOpt.get()), "name");
		}

		Optional<Slot<Miai.City>> cityOpt = t.city;
		if (cityOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) cityOpt.get()), "city");
		}

		Optional<Slot<Miai.District>> districtOpt = t.district;
		if (districtOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) districtOpt.get()), "district");
		}

		Optional<Slot<String>> areaOpt = t.area;
		if (areaOpt.isPresent()) {
			objectNode.set(IntentUtils.writeSlot((Slot<?>) areaOpt.get()), "area");
		}

		return objectNode;
	}

	// Meets the IntentionEntity contract by returning the same field as getEntityType.
	@Override
	public T entity() {
		return entity_type;
	}

	public Optional<Slot<String>> getArea() {
		return area;
	}

	public Optional<Slot<Miai.City>> getCity() {
		return city;
	}

	public Optional<Slot<Miai.District>> getDistrict() {
		return district;
	}

	@Required
	public T getEntityType() {
		return entity_type;
	}

	public Optional<Slot<String>> getName() {
		return name;
	}

	// Each setter wraps the slot in Optional.of, replaces any earlier value for that key and
	// returns this for chaining.
	public HousingEstate setArea(Slot<String> slot) {
		area = Optional.of(slot);
		return this;
	}

	public HousingEstate setCity(Slot<Miai.City> slot) {
		city = Optional.of(slot);
		return this;
	}

	public HousingEstate setDistrict(Slot<Miai.District> slot) {
		district = Optional.of(slot);
		return this;
	}

	@Required
	public HousingEstate setEntityType(T t) {
		entity_type = t;
		return this;
	}

	public HousingEstate setName(Slot<String> slot) {
		name = Optional.of((Slot<String>)slot);
		return this;
	}

	// Marker entity type with no state: read ignores the node it is given and returns a fresh
	// instance, and write ignores its argument and returns an empty object node, so {"a":1} and {}
	// read the same.
	public static class address implements EntityType {
		public static address read(final JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			return new address();
		}

		public static JsonObjectNode write(address t) throws InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Same field-less pattern as address: any input node reads to a new instance and writing
	// yields {}.
	public static class community implements EntityType {
		public static community read(final JsonNode jsonNode) throws JsonProcessingException, InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			return new community();
		}

		public static JsonObjectNode write(community t) throws InvocationTargetException,
				NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Field-less entity type; read and write carry no data, so only the class itself distinguishes
	// it from the other nested types.
	public static class communityProperty implements EntityType {
		public static communityProperty read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new communityProperty();
		}

		public static JsonObjectNode write(communityProperty t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Carries no fields; read discards the node and write builds a new empty object node on each
	// call.
	public static class communitySupporting implements EntityType {
		public static communitySupporting read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new communitySupporting();
		}

		public static JsonObjectNode write(communitySupporting t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Field-less like its siblings, so a round trip through write and read loses nothing because
	// there is nothing to keep.
	public static class communityType implements EntityType {
		public static communityType read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new communityType();
		}

		public static JsonObjectNode write(communityType t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// No value is parsed or written here; the JSON form is always the empty object.
	public static class dateBuilt implements EntityType {
		public static dateBuilt read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new dateBuilt();
		}

		public static JsonObjectNode write(dateBuilt t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Stateless: the read argument is unused and any two instances write identical empty objects.
	public static class developer implements EntityType {
		public static developer read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new developer();
		}

		public static JsonObjectNode write(developer t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Marker type with the same no-op read and empty write as the other nested types in this
	// class.
	public static class info implements EntityType {
		public static info read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new info();
		}

		public static JsonObjectNode write(info t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// read returns a new instance without inspecting the node, so even a null node is accepted.
	public static class intro implements EntityType {
		public static intro read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new intro();
		}

		public static JsonObjectNode write(intro t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// No count field exists here; write returns an empty object node created through
	// IntentUtils.objectMapper.
	public static class numberBuildings implements EntityType {
		public static numberBuildings read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new numberBuildings();
		}

		public static JsonObjectNode write(numberBuildings t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Holds no price value; unlike Hotel.specificRoom, no min_price or max_price slots are read or
	// written.
	public static class price implements EntityType {
		public static price read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new price();
		}

		public static JsonObjectNode write(price t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}

	// Last of the marker types: read ignores its input and write yields an empty object, matching
	// every sibling above.
	public static class questionAnswer implements EntityType {
		public static questionAnswer read(final JsonNode jsonNode) throws JsonProcessingException,
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			return new questionAnswer();
		}

		public static JsonObjectNode write(questionAnswer t) throws
				InvocationTargetException, NoSuchMethodException, IllegalAccessException {
			JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

			return objectNode;
		}
	}
}
