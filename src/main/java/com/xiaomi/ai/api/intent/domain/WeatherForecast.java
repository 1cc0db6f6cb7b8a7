/*
 * Models the weather-forecast intent as a typed entity that converts to and from JSON. The static
 * read gets the entity type from IntentUtils.readEntityType, using the name "WeatherForecast" and
 * the caller's version. It then reads each slot key present in the input through
 * IntentUtils.readSlot and stores it with the matching setter. The static write does the reverse:
 * it starts from the node IntentUtils.writeEntityType returns and adds only the slots that are
 * set. The nested enums supply the values those slots and the nested entity types can hold. Each
 * nested entity type pairs its own static read and write in the same way.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import json.JsonObjectNode;

public class WeatherForecast<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Clothing values carried by a clothesIndex slot; each constant pairs a numeric id with the
     * exact string that find matches and write emits.
     */
    public enum Clothes {
        /**
         * Jackson falls back to this annotated constant for unrecognized input only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled; the hand-written find below
         * never falls back and returns null instead.
         */
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Skirt(0, "Skirt"),
        Jeans(1, "Jeans"),
        LongSleeve(2, "LongSleeve"),
        Scarf(3, "Scarf"),
        Cap(4, "Cap"),
        CottonCoat(5, "CottonCoat"),
        SportPants(6, "SportPants"),
        WoollenSweater(7, "WoollenSweater"),
        Shirt(8, "Shirt"),
        ThermalPants(9, "ThermalPants"),
        Leggings(10, "Leggings"),
        Sweater(11, "Sweater"),
        Coat(12, "Coat"),
        WoolenCoat(13, "WoolenCoat"),
        ThermalTop(14, "ThermalTop"),
        Glove(15, "Glove"),
        Fleece(16, "Fleece"),
        DownCoat(17, "DownCoat"),
        CottonClothes(18, "CottonClothes"),
        ShortSleeve(19, "ShortSleeve");

        /**
         * Numeric code equal to the declaration position, running 0 through 19 in this enum.
         */
        private int id;
        /**
         * Wire string used for matching and output; it shadows nothing callers see, since they
         * read it through getName rather than Enum.name().
         */
        private String name;

        Clothes(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Delegates to find, so an unknown or null string yields null instead of an exception.
         */
        public static Clothes read(String value) {
            return find(value);
        }

        /**
         * Returns the stored string; a null argument throws NullPointerException from the getName
         * call.
         */
        public static String write(Clothes value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear, case-sensitive scan over values(). equals is called on the constant's string, so
         * a null argument matches nothing. For example, find("Scarf") returns Scarf while
         * find("scarf") returns null.
         */
        public static Clothes find(String name) {
            for (Clothes t : Clothes.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Whether the user is in a car, read into WeatherForecast's is_in_car slot.
     */
    public enum IsInCar {
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Out(0, "Out"),
        In(1, "In"),
        /**
         * The string for Default is lowercase "default". find("default") returns Default,
         * find("Default") returns null, and write(Default) emits "default".
         */
        Default(2, "default");

        private int id;
        private String name;

        IsInCar(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Same lookup as Clothes.read: unknown or null input gives null.
         */
        public static IsInCar read(String value) {
            return find(value);
        }

        public static String write(IsInCar value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-sensitive scan; this is where the lowercase "default" string matters.
         */
        public static IsInCar find(String name) {
            for (IsInCar t : IsInCar.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Weather phenomena shared by the meteorology, meteorologyTime and meteorologyEndTime entity
     * types.
     */
    public enum MeteorologyType {
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Typhoon(0, "Typhoon"),
        RainStorm(1, "RainStorm"),
        SnowStorm(2, "SnowStorm"),
        ColdWave(3, "ColdWave"),
        Lightning(4, "Lightning"),
        Drought(5, "Drought"),
        Frost(6, "Frost"),
        Gale(7, "Gale"),
        SandStorm(8, "SandStorm"),
        ColdSpell(9, "ColdSpell"),
        HeatWave(10, "HeatWave"),
        /**
         * Hail's string is lowercase "hail", unlike its neighbours. find("Hail") returns null,
         * find("hail") returns Hail, and write(Hail) emits "hail".
         */
        Hail(11, "hail"),
        HeavyFog(12, "HeavyFog"),
        RoadIcing(13, "RoadIcing"),
        Haze(14, "Haze"),
        Rain(15, "Rain"),
        Snow(16, "Snow"),
        Fog(17, "Fog"),
        Overcast(18, "Overcast"),
        ClearSky(19, "ClearSky"),
        Cloudy(20, "Cloudy"),
        Precipitation(21, "Precipitation");

        private int id;
        private String name;

        MeteorologyType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static MeteorologyType read(String value) {
            return find(value);
        }

        public static String write(MeteorologyType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Case-sensitive linear scan over all 22 constants; no match or null input returns null.
         */
        public static MeteorologyType find(String name) {
            for (MeteorologyType t : MeteorologyType.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Sunrise or sunset, read into the sunTime entity type's required slot.
     */
    public enum SunTimeType {
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Sunrise(0, "Sunrise"),
        Sunset(1, "Sunset");

        private int id;
        private String name;

        SunTimeType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static SunTimeType read(String value) {
            return find(value);
        }

        public static String write(SunTimeType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null when the string is neither "Sunrise" nor "Sunset", including for different
         * letter case.
         */
        public static SunTimeType find(String name) {
            for (SunTimeType t : SunTimeType.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Which temperature a request asks about, read into the temperature entity type.
     */
    public enum TemperatureType {
        /**
         * Default is the annotated Jackson fallback here, in addition to being the constant with
         * id 0.
         */
        @com.fasterxml.jackson.annotation.JsonEnumDefaultValue
        Default(0, "Default"),
        Maximum(1, "Maximum"),
        Minimum(2, "Minimum");

        private int id;
        private String name;

        TemperatureType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static TemperatureType read(String value) {
            return find(value);
        }

        public static String write(TemperatureType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public static TemperatureType find(String name) {
            for (TemperatureType t : TemperatureType.values()) {
                if (t.name.equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Entity type with no fields: read ignores its input and write yields an empty object node.
     * Any content under this type is dropped on a read-then-write round trip.
     */
    public static class windSpeed implements EntityType {
        public static windSpeed read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            windSpeed value = new windSpeed();
            return value;
        }

        public static JsonObjectNode write(windSpeed value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Field-less entity type with the same behaviour as windSpeed: input ignored, empty node
     * written.
     */
    public static class ultraviolet implements EntityType {
        public static ultraviolet read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ultraviolet value = new ultraviolet();
            return value;
        }

        public static JsonObjectNode write(ultraviolet value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    public static class temperature implements EntityType {
        public temperature(Slot<TemperatureType> type) {
            this.type = type;
        }

        /**
         * Leaves type null; read relies on this constructor and then sets the field.
         */
        public temperature() {
        }

        public static temperature read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            temperature value = new temperature();
            // The type key is read without a has check. When it is absent, Jackson's get returns
            // null, and that null goes straight to readSlot; the outcome is up to IntentUtils.
            value.setType(IntentUtils.readSlot(input.get("type"), TemperatureType.class));
            return value;
        }

        public static JsonObjectNode write(temperature value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Writes type unconditionally. An instance made with the no-argument constructor and
            // never given a type passes null to writeSlot.
            node.put(IntentUtils.writeSlot(value.type), "type");
            return node;
        }

        @Required
        private Slot<TemperatureType> type;

        @Required
        public Slot<TemperatureType> getType() {
            return type;
        }

        @Required
        public temperature setType(Slot<TemperatureType> type0) {
            type = type0;
            return this;
        }
    }

    /**
     * Same shape as temperature, with a required SunTimeType slot read and written under "type".
     */
    public static class sunTime implements EntityType {
        public sunTime(Slot<SunTimeType> type) {
            this.type = type;
        }

        public sunTime() {
        }

        public static sunTime read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sunTime value = new sunTime();
            // No has check here either, so a missing "type" hands null to readSlot.
            value.setType(IntentUtils.readSlot(input.get("type"), SunTimeType.class));
            return value;
        }

        public static JsonObjectNode write(sunTime value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(value.type), "type");
            return node;
        }

        @Required
        private Slot<SunTimeType> type;

        @Required
        public Slot<SunTimeType> getType() {
            return type;
        }

        @Required
        public sunTime setType(Slot<SunTimeType> type0) {
            type = type0;
            return this;
        }
    }

    /**
     * Field-less entity type: read discards the input and write returns an empty object node.
     */
    public static class sportIndex implements EntityType {
        public static sportIndex read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            sportIndex value = new sportIndex();
            return value;
        }

        public static JsonObjectNode write(sportIndex value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Same shape as temperature, with a required MeteorologyType slot under "type".
     */
    public static class meteorologyTime implements EntityType {
        public meteorologyTime(Slot<MeteorologyType> type) {
            this.type = type;
        }

        public meteorologyTime() {
        }

        public static meteorologyTime read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meteorologyTime value = new meteorologyTime();
            value.setType(IntentUtils.readSlot(input.get("type"), MeteorologyType.class));
            return value;
        }

        public static JsonObjectNode write(meteorologyTime value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(value.type), "type");
            return node;
        }

        @Required
        private Slot<MeteorologyType> type;

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorologyTime setType(Slot<MeteorologyType> type0) {
            type = type0;
            return this;
        }
    }

    /**
     * Same shape as meteorologyTime, using the same enum and the same "type" key, so the two
     * classes differ only in their Java type.
     */
    public static class meteorologyEndTime implements EntityType {
        public meteorologyEndTime(Slot<MeteorologyType> type) {
            this.type = type;
        }

        public meteorologyEndTime() {
        }

        public static meteorologyEndTime read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meteorologyEndTime value = new meteorologyEndTime();
            value.setType(IntentUtils.readSlot(input.get("type"), MeteorologyType.class));
            return value;
        }

        public static JsonObjectNode write(meteorologyEndTime value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(value.type), "type");
            return node;
        }

        @Required
        private Slot<MeteorologyType> type;

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorologyEndTime setType(Slot<MeteorologyType> type0) {
            type = type0;
            return this;
        }
    }

    /**
     * Required MeteorologyType slot, read and written exactly as in meteorologyTime and
     * meteorologyEndTime.
     */
    public static class meteorology implements EntityType {
        public meteorology(Slot<MeteorologyType> type) {
            this.type = type;
        }

        public meteorology() {
        }

        public static meteorology read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            meteorology value = new meteorology();
            value.setType(IntentUtils.readSlot(input.get("type"), MeteorologyType.class));
            return value;
        }

        public static JsonObjectNode write(meteorology value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(value.type), "type");
            return node;
        }

        @Required
        private Slot<MeteorologyType> type;

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorology setType(Slot<MeteorologyType> type0) {
            type = type0;
            return this;
        }
    }

    /**
     * Field-less entity type: input ignored, empty node written.
     */
    public static class humidity implements EntityType {
        public static humidity read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            humidity value = new humidity();
            return value;
        }

        public static JsonObjectNode write(humidity value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Entity type with one optional Boolean slot; it starts empty and is set only when the input
     * holds the key.
     */
    public static class earthquake implements EntityType {
        public earthquake() {
        }

        public static earthquake read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            earthquake value = new earthquake();
            // Unlike the required-type classes, this checks has first, so a missing "is_rightnow"
            // leaves the field empty instead of passing null to readSlot.
            if (input.has("is_rightnow")) {
                value.setIsRightnow(IntentUtils.readSlot(input.get("is_rightnow"), Boolean.class));
            }
            return value;
        }

        public static JsonObjectNode write(earthquake value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only a present flag is written, so an input without "is_rightnow" round-trips to an
            // empty object node.
            if (value.is_rightnow.isPresent()) {
                node.put(IntentUtils.writeSlot(value.is_rightnow.get()), "is_rightnow");
            }
            return node;
        }

        /**
         * The shared Optional.EMPTY is cast to this field's generic type; the cast is unchecked
         * and carries no value.
         */
        private Optional<Slot<Boolean>> is_rightnow = (Optional<Slot<Boolean>>) Optional.EMPTY;

        public Optional<Slot<Boolean>> getIsRightnow() {
            return is_rightnow;
        }

        /**
         * Wraps the slot with Optional.of; there is no method here to reset the field to empty
         * once set.
         */
        public earthquake setIsRightnow(Slot<Boolean> is_rightnow0) {
            is_rightnow = Optional.of(is_rightnow0);
            return this;
        }
    }

    /**
     * Entity type with one optional Clothes slot, handled like earthquake's flag.
     */
    public static class clothesIndex implements EntityType {
        public clothesIndex() {
        }

        public static clothesIndex read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            clothesIndex value = new clothesIndex();
            if (input.has("clothes")) {
                // Turning the string into a Clothes constant is left to readSlot given
                // Clothes.class.
                value.setClothes(IntentUtils.readSlot(input.get("clothes"), Clothes.class));
            }
            return value;
        }

        public static JsonObjectNode write(clothesIndex value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only a present clothes slot is emitted, mirroring the has check in read.
            if (value.clothes.isPresent()) {
                node.put(IntentUtils.writeSlot(value.clothes.get()), "clothes");
            }
            return node;
        }

        private Optional<Slot<Clothes>> clothes = (Optional<Slot<Clothes>>) Optional.EMPTY;

        public Optional<Slot<Clothes>> getClothes() {
            return clothes;
        }

        public clothesIndex setClothes(Slot<Clothes> clothes0) {
            clothes = Optional.of(clothes0);
            return this;
        }
    }

    /**
     * Field-less entity type: input ignored, empty node written.
     */
    public static class carWashIndex implements EntityType {
        public static carWashIndex read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            carWashIndex value = new carWashIndex();
            return value;
        }

        public static JsonObjectNode write(carWashIndex value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Field-less entity type: input ignored, empty node written.
     */
    public static class allergy implements EntityType {
        public static allergy read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            allergy value = new allergy();
            return value;
        }

        public static JsonObjectNode write(allergy value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Field-less entity type: input ignored, empty node written.
     */
    public static class airQuality implements EntityType {
        public static airQuality read(JsonNode input) throws com.fasterxml.jackson.core.JsonProcessingException, java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            airQuality value = new airQuality();
            return value;
        }

        public static JsonObjectNode write(airQuality value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }
    }

    /**
     * Builds the entity type first, because it is passed to the constructor, then fills each slot
     * whose key exists. For example, input holding only "city" and "date" yields those two present
     * and the other eight empty. The version argument is used only by readEntityType.
     */
    public static WeatherForecast read(JsonNode input, Optional<String> version) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException, com.fasterxml.jackson.core.JsonProcessingException {
        WeatherForecast value = new WeatherForecast(IntentUtils.readEntityType(input, "WeatherForecast", version));
        if (input.has("datetime")) {
            value.setDatetime(IntentUtils.readSlot(input.get("datetime"), Miai.Datetime.class));
        }
        if (input.has("date")) {
            value.setDate(IntentUtils.readSlot(input.get("date"), Miai.Date.class));
        }
        if (input.has("duration")) {
            value.setDuration(IntentUtils.readSlot(input.get("duration"), Miai.Duration.class));
        }
        if (input.has("country")) {
            value.setCountry(IntentUtils.readSlot(input.get("country"), Miai.Country.class));
        }
        if (input.has("province")) {
            value.setProvince(IntentUtils.readSlot(input.get("province"), Miai.Province.class));
        }
        if (input.has("city")) {
            value.setCity(IntentUtils.readSlot(input.get("city"), Miai.City.class));
        }
        if (input.has("district")) {
            value.setDistrict(IntentUtils.readSlot(input.get("district"), Miai.District.class));
        }
        if (input.has("poi")) {
            // poi is the only slot read as a plain String instead of a Miai type.
            value.setPoi(IntentUtils.readSlot(input.get("poi"), String.class));
        }
        if (input.has("town")) {
            value.setTown(IntentUtils.readSlot(input.get("town"), Miai.Town.class));
        }
        if (input.has("is_in_car")) {
            // readSlot is given IsInCar.class; how a string such as "default" becomes a constant
            // depends on readSlot.
            value.setIsInCar(IntentUtils.readSlot(input.get("is_in_car"), IsInCar.class));
        }
        return value;
    }

    /**
     * Starts from the node IntentUtils.writeEntityType returns, cast to JsonObjectNode, so that
     * call must return that type here or the cast throws ClassCastException. Each present slot is
     * then added under the same name read uses, in the same order.
     */
    public static JsonNode write(WeatherForecast value) throws java.lang.reflect.InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.datetime.isPresent()) {
            // value is a raw WeatherForecast, so get() returns Object and the raw Slot cast is
            // what lets writeSlot accept it.
            node.put(IntentUtils.writeSlot((Slot) value.datetime.get()), "datetime");
        }
        if (value.date.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.date.get()), "date");
        }
        if (value.duration.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.duration.get()), "duration");
        }
        if (value.country.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.country.get()), "country");
        }
        if (value.province.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.province.get()), "province");
        }
        if (value.city.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.city.get()), "city");
        }
        if (value.district.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.district.get()), "district");
        }
        if (value.poi.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.poi.get()), "poi");
        }
        if (value.town.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.town.get()), "town");
        }
        if (value.is_in_car.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) value.is_in_car.get()), "is_in_car");
        }
        return node;
    }

    /**
     * Leaves entity_type null, so entity() and getEntityType() return null until setEntityType
     * runs; read uses the other constructor instead.
     */
    public WeatherForecast() {
    }

    /**
     * Sets only the entity type; every slot stays empty until its setter is called.
     */
    public WeatherForecast(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Each slot field holds Optional.EMPTY until its setter runs, and write checks isPresent on
     * each to decide what to emit.
     */
    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

    private Optional<Slot<Miai.Date>> date = Optional.EMPTY;

    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;

    private Optional<Slot<Miai.Country>> country = Optional.EMPTY;

    private Optional<Slot<Miai.Province>> province = Optional.EMPTY;

    private Optional<Slot<Miai.City>> city = Optional.EMPTY;

    private Optional<Slot<Miai.District>> district = Optional.EMPTY;

    private Optional<Slot<String>> poi = Optional.EMPTY;

    private Optional<Slot<Miai.Town>> town = Optional.EMPTY;

    private Optional<Slot<IsInCar>> is_in_car = Optional.EMPTY;

    /**
     * The one field the read path always sets, from readEntityType's result.
     */
    @Required
    private T entity_type;

    @Override
    public T entity() {
        return entity_type;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    public Optional<Slot<Miai.Country>> getCountry() {
        return country;
    }

    public Optional<Slot<Miai.Date>> getDate() {
        return date;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Optional<Slot<Miai.District>> getDistrict() {
        return district;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<IsInCar>> getIsInCar() {
        return is_in_car;
    }

    public Optional<Slot<String>> getPoi() {
        return poi;
    }

    public Optional<Slot<Miai.Province>> getProvince() {
        return province;
    }

    public Optional<Slot<Miai.Town>> getTown() {
        return town;
    }

    public WeatherForecast setCity(Slot<Miai.City> city0) {
        // Wraps the slot in Optional.of and returns this for chaining; the other slot setters
        // follow the same pattern.
        city = Optional.of(city0);
        return this;
    }

    public WeatherForecast setCountry(Slot<Miai.Country> country0) {
        country = Optional.of(country0);
        return this;
    }

    public WeatherForecast setDate(Slot<Miai.Date> date0) {
        date = Optional.of(date0);
        return this;
    }

    public WeatherForecast setDatetime(Slot<Miai.Datetime> datetime0) {
        datetime = Optional.of(datetime0);
        return this;
    }

    public WeatherForecast setDistrict(Slot<Miai.District> district0) {
        district = Optional.of(district0);
        return this;
    }

    public WeatherForecast setDuration(Slot<Miai.Duration> duration0) {
        duration = Optional.of(duration0);
        return this;
    }

    @Required
    public WeatherForecast setEntityType(T entity_type0) {
        entity_type = entity_type0;
        return this;
    }

    public WeatherForecast setIsInCar(Slot<IsInCar> is_in_car0) {
        is_in_car = Optional.of(is_in_car0);
        return this;
    }

    public WeatherForecast setPoi(Slot<String> poi0) {
        poi = Optional.of(poi0);
        return this;
    }

    public WeatherForecast setProvince(Slot<Miai.Province> province0) {
        province = Optional.of(province0);
        return this;
    }

    public WeatherForecast setTown(Slot<Miai.Town> town0) {
        town = Optional.of(town0);
        return this;
    }
}
