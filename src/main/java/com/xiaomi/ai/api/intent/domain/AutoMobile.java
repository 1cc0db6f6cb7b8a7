/*
 * Converts the AutoMobile intent between JSON and objects. Besides a required entity type, chosen
 * from six nested slot-less EntityType classes, it holds nine optional slots. brand, series,
 * car_level, drive and company are strings, num_seats is an integer, and country, publish_time and
 * car_price use Miai types. read first resolves the entity type via IntentUtils.readEntityType
 * under the "AutoMobile" name, then fills each slot only if its JSON field exists. write starts
 * from the entity type's node and adds each slot only if present, so absent slots stay absent
 * across a round trip.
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

public class AutoMobile<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * price, like each of the other five nested entity types here, has no slots: read ignores the
     * node and write always returns an empty object node.
     */
    public static class price implements EntityType {
        public static price read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            price v = new price();
            
            return v;
        }

        public static JsonObjectNode write(price v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * Slot-less like price, so it serialises to an empty object node.
     */
    public static class seriesPrice implements EntityType {
        public static seriesPrice read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            seriesPrice v = new seriesPrice();
            
            return v;
        }

        public static JsonObjectNode write(seriesPrice v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    public static class brandPrice implements EntityType {
        public static brandPrice read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brandPrice v = new brandPrice();
            
            return v;
        }

        public static JsonObjectNode write(brandPrice v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    public static class brandSeries implements EntityType {
        public static brandSeries read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            brandSeries v = new brandSeries();
            
            return v;
        }

        public static JsonObjectNode write(brandSeries v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    public static class carInfo implements EntityType {
        public static carInfo read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            carInfo v = new carInfo();
            
            return v;
        }

        public static JsonObjectNode write(carInfo v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * The last slot-less entity type in this class. Its read and write pair is kept so it can be
     * read and written the same way as the other nested types.
     */
    public static class information implements EntityType {
        public static information read(JsonNode jsonObjectNode) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            information v = new information();
            
            return v;
        }

        public static JsonObjectNode write(information v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            
            return jsonObjectNode;
        }

    }
    /**
     * Each optional field is guarded by has, so a missing field leaves its Optional at the EMPTY
     * set by the constructor instead of handing readSlot a null node. The Class argument names the
     * slot's value type: num_seats is read as Integer, and car_price as Miai.Currency.
     */
    public static AutoMobile read(JsonNode jsonObjectNode, Optional<String> itemKey) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // The entity type must be read first because this constructor takes it. The same
        // constructor also sets every optional to EMPTY.
        AutoMobile v = new AutoMobile(IntentUtils.readEntityType(jsonObjectNode, "AutoMobile", itemKey));
        if (jsonObjectNode.has("brand")) {
            v.setBrand(IntentUtils.readSlot(jsonObjectNode.get("brand"), String.class));
        }
        
        if (jsonObjectNode.has("series")) {
            v.setSeries(IntentUtils.readSlot(jsonObjectNode.get("series"), String.class));
        }
        
        if (jsonObjectNode.has("car_level")) {
            v.setCarLevel(IntentUtils.readSlot(jsonObjectNode.get("car_level"), String.class));
        }
        
        if (jsonObjectNode.has("num_seats")) {
            v.setNumSeats(IntentUtils.readSlot(jsonObjectNode.get("num_seats"), Integer.class));
        }
        
        if (jsonObjectNode.has("drive")) {
            v.setDrive(IntentUtils.readSlot(jsonObjectNode.get("drive"), String.class));
        }
        
        if (jsonObjectNode.has("company")) {
            v.setCompany(IntentUtils.readSlot(jsonObjectNode.get("company"), String.class));
        }
        
        if (jsonObjectNode.has("country")) {
            // The last three slots pass Miai value classes to readSlot: Miai.Country here, then
            // Miai.Date and Miai.Currency. Their getters and setters carry the same types.
            v.setCountry(IntentUtils.readSlot(jsonObjectNode.get("country"), Miai.Country.class));
        }
        
        if (jsonObjectNode.has("publish_time")) {
            v.setPublishTime(IntentUtils.readSlot(jsonObjectNode.get("publish_time"), Miai.Date.class));
        }
        
        if (jsonObjectNode.has("car_price")) {
            v.setCarPrice(IntentUtils.readSlot(jsonObjectNode.get("car_price"), Miai.Currency.class));
        }
        
        return v;
    }

    /**
     * Writes fields in the order read checks them: brand, series, car_level, num_seats, drive,
     * company, country, publish_time, car_price. With only brand set, the result is the entity
     * type node plus a single brand field.
     */
    public static JsonNode write(AutoMobile v) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The slot fields are added to this same node, so the cast requires writeEntityType to
        // return a JsonObjectNode.
        JsonObjectNode jsonObjectNode = (JsonObjectNode)IntentUtils.writeEntityType(v.entity_type);
        if (v.brand.isPresent()) {
            // The raw Slot cast drops the generic value type before the slot reaches writeSlot.
            // set takes the value first and the field name second.
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.brand.get()), "brand");
        }
        
        if (v.series.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.series.get()), "series");
        }
        
        if (v.car_level.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.car_level.get()), "car_level");
        }
        
        if (v.num_seats.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.num_seats.get()), "num_seats");
        }
        
        if (v.drive.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.drive.get()), "drive");
        }
        
        if (v.company.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.company.get()), "company");
        }
        
        if (v.country.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.country.get()), "country");
        }
        
        if (v.publish_time.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.publish_time.get()), "publish_time");
        }
        
        if (v.car_price.isPresent()) {
            jsonObjectNode.set(IntentUtils.writeSlot((Slot)v.car_price.get()), "car_price");
        }
        
        return jsonObjectNode;
    }

    /**
     * Returns the stored entity type, the same object getEntityType returns.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Each optional getter returns the Optional itself, which stays EMPTY until the matching
     * setter runs.
     */
    public Optional<Slot<String>> getBrand() {
        return this.brand;
    }

    public Optional<Slot<String>> getCarLevel() {
        return this.car_level;
    }

    public Optional<Slot<Miai.Currency>> getCarPrice() {
        return this.car_price;
    }

    public Optional<Slot<String>> getCompany() {
        return this.company;
    }

    public Optional<Slot<Miai.Country>> getCountry() {
        return this.country;
    }

    public Optional<Slot<String>> getDrive() {
        return this.drive;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Integer>> getNumSeats() {
        return this.num_seats;
    }

    public Optional<Slot<Miai.Date>> getPublishTime() {
        return this.publish_time;
    }

    public Optional<Slot<String>> getSeries() {
        return this.series;
    }

    /**
     * Setters wrap the slot with Optional.of and return this, so calls chain, as in new
     * AutoMobile(type).setBrand(b).setSeries(s). No setter here resets a slot back to EMPTY.
     */
    public AutoMobile setBrand(Slot<String> brand) {
        this.brand = Optional.of(brand);
        return this;
    }

    public AutoMobile setCarLevel(Slot<String> car_level) {
        this.car_level = Optional.of(car_level);
        return this;
    }

    public AutoMobile setCarPrice(Slot<Miai.Currency> car_price) {
        this.car_price = Optional.of(car_price);
        return this;
    }

    public AutoMobile setCompany(Slot<String> company) {
        this.company = Optional.of(company);
        return this;
    }

    public AutoMobile setCountry(Slot<Miai.Country> country) {
        this.country = Optional.of(country);
        return this;
    }

    public AutoMobile setDrive(Slot<String> drive) {
        this.drive = Optional.of(drive);
        return this;
    }

    /**
     * entity_type is stored directly, not wrapped in an Optional, because it is required.
     */
    @Required
    public AutoMobile setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AutoMobile setNumSeats(Slot<Integer> num_seats) {
        this.num_seats = Optional.of(num_seats);
        return this;
    }

    public AutoMobile setPublishTime(Slot<Miai.Date> publish_time) {
        this.publish_time = Optional.of(publish_time);
        return this;
    }

    public AutoMobile setSeries(Slot<String> series) {
        this.series = Optional.of(series);
        return this;
    }
    /**
     * Each optional slot is an Optional so write can skip it, and each JSON key in read and write
     * matches its field name.
     */
    private Optional<Slot<String>> brand;
    private Optional<Slot<String>> series;
    private Optional<Slot<String>> car_level;
    private Optional<Slot<Integer>> num_seats;
    private Optional<Slot<String>> drive;
    private Optional<Slot<String>> company;
    private Optional<Slot<Miai.Country>> country;
    private Optional<Slot<Miai.Date>> publish_time;
    private Optional<Slot<Miai.Currency>> car_price;
    /**
     * Required and unwrapped: write passes it straight to writeEntityType.
     */
    @Required
    private T entity_type;

    /**
     * Sets all nine optionals to EMPTY but leaves entity_type null, so setEntityType is needed
     * before write or entity. The raw Optional cast lets the single shared EMPTY be assigned to
     * each differently typed field.
     */
    public AutoMobile() {
        this.brand = (Optional) Optional.EMPTY;
        this.series = (Optional) Optional.EMPTY;
        this.car_level = (Optional) Optional.EMPTY;
        this.num_seats = (Optional) Optional.EMPTY;
        this.drive = (Optional) Optional.EMPTY;
        this.company = (Optional) Optional.EMPTY;
        this.country = (Optional) Optional.EMPTY;
        this.publish_time = (Optional) Optional.EMPTY;
        this.car_price = (Optional) Optional.EMPTY;
    }
    /**
     * Used by read. It matches the no-argument constructor except that it also stores the given
     * entity type.
     */
    public AutoMobile(T entity_type) {
        this.brand = (Optional) Optional.EMPTY;
        this.series = (Optional) Optional.EMPTY;
        this.car_level = (Optional) Optional.EMPTY;
        this.num_seats = (Optional) Optional.EMPTY;
        this.drive = (Optional) Optional.EMPTY;
        this.company = (Optional) Optional.EMPTY;
        this.country = (Optional) Optional.EMPTY;
        this.publish_time = (Optional) Optional.EMPTY;
        this.car_price = (Optional) Optional.EMPTY;
        this.entity_type = entity_type;
    }
}
