/*
 * Models one vehicle-domain intention entity: Vehicle holds a single required payload of type T,
 * and each nested static class implements EntityType as one payload shape, with a static read that
 * builds it from a JsonNode and a static write that builds an object node from it. Vehicle.read
 * hands the node, the label "Vehicle" and the custom value to IntentUtils.readEntityType, and
 * Vehicle.write passes the stored payload to IntentUtils.writeEntityType. All nested read and
 * write pairs share one signature pattern. Payloads with data hold Slot fields typed by
 * VehiclePosition or by the nested enums, either required or wrapped in Optional; the rest have no
 * fields and write an object node with nothing set. Each nested enum pairs a constant with an
 * integer id and a string name, and its read and write convert between name text and constants.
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

/**
 * Generic wrapper whose only state is entity_type. entity(), getEntityType() and write all read
 * that one field, and only setEntityType assigns it, which the one-argument constructor calls. The
 * second type argument to IntentionEntity is fixed to general for every Vehicle.
 */
public class Vehicle<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Annotated as required, but the no-argument constructor leaves it null until setEntityType is
     * called, so entity() returns null on an instance built that way.
     */
    @Required
    private T entity_type;

    /**
     * Satisfies IntentionEntity by returning the same field as getEntityType, so both views of the
     * payload stay identical.
     */
    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * Builds a Vehicle around whatever payload IntentUtils.readEntityType returns for this node,
     * passing the label "Vehicle" and forwarding custom untouched. The method adds no checks of
     * its own, so the checked JSON and reflection exceptions of that call reach the caller
     * unchanged. The return type is the raw Vehicle, so callers receive no compile-time T.
     */
    public static Vehicle read(JsonNode node, Optional<String> custom)
            throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return new Vehicle<>(IntentUtils.readEntityType(node, "Vehicle", custom));
    }

    /**
     * Reads entity_type directly and hands it to IntentUtils.writeEntityType. The cast to
     * JsonObjectNode makes any other node type fail with ClassCastException before the value
     * widens back to JsonNode. A null entity argument throws NullPointerException at the field
     * access.
     */
    public static JsonNode write(Vehicle entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    /**
     * Returns the stored payload as is, or null if nothing has been set.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Overwrites the payload and returns this, so construction and assignment can chain; for
     * example, new Vehicle<>().setEntityType(p).getEntityType() returns p.
     */
    @Required
    public Vehicle setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public Vehicle() {}

    /**
     * Delegates to the setter so both construction paths assign entity_type in one place.
     */
    public Vehicle(T entityType) {
        setEntityType(entityType);
    }

    /**
     * String-keyed values for the condition payload's name slot. Ids run from -1 for UNKNOWN up to
     * 15 for ENERGY, one step per constant, and every name string matches the constant's
     * identifier exactly.
     */
    public enum VehicleConditionType {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        COMPREHENSIVE_ENDURANCE(0, "COMPREHENSIVE_ENDURANCE"),
        TOTAL_ENDURANCE(1, "TOTAL_ENDURANCE"),
        EV_ENDURANCE(2, "EV_ENDURANCE"),
        FUEL_ENDURANCE(3, "FUEL_ENDURANCE"),
        TYRE_PRESSURE(4, "TYRE_PRESSURE"),
        TYRE_TEMPERATURE(5, "TYRE_TEMPERATURE"),
        TYRE_CONDITION(6, "TYRE_CONDITION"),
        MILEAGE(7, "MILEAGE"),
        TOTAL_ENERGY_CONSUMPTION(8, "TOTAL_ENERGY_CONSUMPTION"),
        AVERAGE_ENERGY_CONSUMPTION(9, "AVERAGE_ENERGY_CONSUMPTION"),
        TRAVEL_TIME(10, "TRAVEL_TIME"),
        SERVICE_CYCLE(11, "SERVICE_CYCLE"),
        ECU_AND_SENSOR_FAULT(12, "ECU_AND_SENSOR_FAULT"),
        BATTERY(13, "BATTERY"),
        VEHICLE_CONFIGURATION(14, "VEHICLE_CONFIGURATION"),
        ENERGY(15, "ENERGY");

        /**
         * Assigned only by the private constructor; the enum has getters but no setters, so each
         * constant's id and name stay fixed.
         */
        private int id;
        private String name;

        private VehicleConditionType(int id, String name) {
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
         * Scans values() in declaration order and compares names with case-sensitive
         * String.equals. For example, find("MILEAGE") returns MILEAGE with id 7, while
         * find("mileage") returns null. Unmatched text and a null argument both give null, because
         * equals(null) is false.
         */
        public static VehicleConditionType find(String name) {
            for (VehicleConditionType e : VehicleConditionType.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Plain alias for find, so unmatched names come back as null rather than UNKNOWN, and
         * callers must handle that null.
         */
        public static VehicleConditionType read(String name) {
            return find(name);
        }

        /**
         * Returns the constant's stored name, the inverse of read for every constant; for example,
         * write(TYRE_PRESSURE) gives "TYRE_PRESSURE". A null argument throws NullPointerException.
         */
        public static String write(VehicleConditionType e) {
            return e.getName();
        }
    }

    /**
     * Values for the camera payload's directive slot; ids go from -1 for UNKNOWN to 3, and UNKNOWN
     * again carries the Jackson default marker.
     */
    public enum CameraDirective {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        SELFIE_PHOTO(0, "SELFIE_PHOTO"),
        SELFIE_VIDEO(1, "SELFIE_VIDEO"),
        PHOTO_IN_CAR(2, "PHOTO_IN_CAR"),
        VIDEO_IN_CAR(3, "VIDEO_IN_CAR");

        private int id;
        private String name;

        private CameraDirective(int id, String name) {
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
         * Same exact-match scan as VehicleConditionType.find: find("SELFIE_VIDEO") returns
         * SELFIE_VIDEO with id 1, and any unmatched or null name returns null.
         */
        public static CameraDirective find(String name) {
            for (CameraDirective e : CameraDirective.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Delegates to find; a miss is null, not UNKNOWN.
         */
        public static CameraDirective read(String name) {
            return find(name);
        }

        /**
         * Maps back to the name string; a null input throws NullPointerException.
         */
        public static String write(CameraDirective e) {
            return e.getName();
        }
    }

    /**
     * Values for the mode payload's name slot, with ids -1 to 8. DEFAULT, id 2, is an ordinary
     * constant and differs from the Jackson default, which is UNKNOWN.
     */
    public enum DrivingMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        NORMAL(0, "NORMAL"),
        ECONOMICAL(1, "ECONOMICAL"),
        DEFAULT(2, "DEFAULT"),
        HYBRID_FIRST(3, "HYBRID_FIRST"),
        ELECTRIC_FIRST(4, "ELECTRIC_FIRST"),
        DRIVING_CHARGE(5, "DRIVING_CHARGE"),
        SPORT(6, "SPORT"),
        PERFORMANCE(7, "PERFORMANCE"),
        CUSTOM(8, "CUSTOM");

        private int id;
        private String name;

        private DrivingMode(int id, String name) {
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
         * Linear exact-match lookup; for example, find("SPORT") returns SPORT with getId() 6, and
         * find("DEFAULT") returns DEFAULT, never UNKNOWN.
         */
        public static DrivingMode find(String name) {
            for (DrivingMode e : DrivingMode.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * Same null-on-miss behavior as find.
         */
        public static DrivingMode read(String name) {
            return find(name);
        }

        /**
         * Inverse of read for every constant; for example, write(HYBRID_FIRST) gives
         * "HYBRID_FIRST".
         */
        public static String write(DrivingMode e) {
            return e.getName();
        }
    }

    /**
     * Values for the screen payload's optional mode slot, with ids -1 to 2.
     */
    public enum ScreenMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        LANDSCAPE(0, "LANDSCAPE"),
        PORTRAIT(1, "PORTRAIT"),
        CINEMA(2, "CINEMA");

        private int id;
        private String name;

        private ScreenMode(int id, String name) {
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
         * Exact-match lookup: find("CINEMA") returns CINEMA with id 2, and a null or unmatched
         * name returns null.
         */
        public static ScreenMode find(String name) {
            for (ScreenMode e : ScreenMode.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static ScreenMode read(String name) {
            return find(name);
        }

        public static String write(ScreenMode e) {
            return e.getName();
        }
    }

    /**
     * Values for the energyRecovery payload's optional level slot. Unlike the other enums here, it
     * has no UNKNOWN constant, its ids start at 1, and Standard carries the Jackson default
     * marker.
     */
    public enum EnergyLevel {
        @JsonEnumDefaultValue
        Standard(1, "Standard"),
        Strong(2, "Strong");

        private int id;
        private String name;

        private EnergyLevel(int id, String name) {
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
         * Names are mixed case, so the match is exact: find("Strong") returns Strong with id 2,
         * but find("STRONG") returns null.
         */
        public static EnergyLevel find(String name) {
            for (EnergyLevel e : EnergyLevel.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * A miss yields null, not Standard, even though Standard is the Jackson default.
         */
        public static EnergyLevel read(String name) {
            return find(name);
        }

        public static String write(EnergyLevel e) {
            return e.getName();
        }
    }

    /**
     * Four constants with ids -1 to 2, following the same name-keyed pattern and null-on-miss
     * lookup as the other enums.
     */
    public enum ACGeneralMode {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        BLOW_MODE(0, "BLOW_MODE"),
        RECIRCULATION_MODE(1, "RECIRCULATION_MODE"),
        AC_MODE(2, "AC_MODE");

        private int id;
        private String name;

        private ACGeneralMode(int id, String name) {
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
         * Exact-match scan; for example, find("AC_MODE") returns AC_MODE with id 2.
         */
        public static ACGeneralMode find(String name) {
            for (ACGeneralMode e : ACGeneralMode.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static ACGeneralMode read(String name) {
            return find(name);
        }

        public static String write(ACGeneralMode e) {
            return e.getName();
        }
    }

    /**
     * Eleven constants, with ids from -1 for UNKNOWN through 9, looked up by name under the same
     * exact-match rules.
     */
    public enum DRDirective {
        @JsonEnumDefaultValue
        UNKNOWN(-1, "UNKNOWN"),
        PHOTOGRAPH(0, "PHOTOGRAPH"),
        CAPTURE_VIDEO(1, "CAPTURE_VIDEO"),
        SWITCH_FRONT_VIDEO_RECORDING(2, "SWITCH_FRONT_VIDEO_RECORDING"),
        SWITCH_BACK_VIDEO_RECORDING(3, "SWITCH_BACK_VIDEO_RECORDING"),
        OPEN_STOP_MONITOR(4, "OPEN_STOP_MONITOR"),
        CLOSE_STOP_MONITOR(5, "CLOSE_STOP_MONITOR"),
        START_VIDEO_RECORDING(6, "START_VIDEO_RECORDING"),
        STOP_VIDEO_RECORDING(7, "STOP_VIDEO_RECORDING"),
        START_SOUND_RECORDING(8, "START_SOUND_RECORDING"),
        STOP_SOUND_RECORDING(9, "STOP_SOUND_RECORDING");

        private int id;
        private String name;

        private DRDirective(int id, String name) {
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
         * find("STOP_SOUND_RECORDING") scans all eleven constants and returns the last one, id 9;
         * text that matches none returns null.
         */
        public static DRDirective find(String name) {
            for (DRDirective e : DRDirective.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }
            return null;
        }

        public static DRDirective read(String name) {
            return find(name);
        }

        public static String write(DRDirective e) {
            return e.getName();
        }
    }

    /**
     * Field-less payload: read never looks at its node and write never looks at its argument. Any
     * keys in the incoming JSON are therefore dropped on a read-then-write round trip, which
     * yields the created object node with nothing added.
     */
    public static class acc implements EntityType {

        /**
         * The node is unused, so even a null node returns a new instance.
         */
        public static acc read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            acc slot = new acc();
            return slot;
        }

        /**
         * entityType is unused, so a null argument still returns the created node with no fields
         * set.
         */
        public static JsonObjectNode write(acc entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same field-less pattern as acc: no state, input ignored, and a node with nothing set comes
     * out.
     */
    public static class comprehensiveEndurance implements EntityType {

        public static comprehensiveEndurance read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            comprehensiveEndurance slot = new comprehensiveEndurance();
            return slot;
        }

        public static JsonObjectNode write(comprehensiveEndurance entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write carry no data, as with acc.
     */
    public static class totalEndurance implements EntityType {

        public static totalEndurance read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            totalEndurance slot = new totalEndurance();
            return slot;
        }

        public static JsonObjectNode write(totalEndurance entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * No fields; which class is used is the only thing this payload distinguishes.
     */
    public static class evEndurance implements EntityType {

        public static evEndurance read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            evEndurance slot = new evEndurance();
            return slot;
        }

        public static JsonObjectNode write(evEndurance entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less, like the other endurance payloads.
     */
    public static class fuelEndurance implements EntityType {

        public static fuelEndurance read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fuelEndurance slot = new fuelEndurance();
            return slot;
        }

        public static JsonObjectNode write(fuelEndurance entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Payload with one required slot of VehiclePosition stored under the JSON key "position"; read
     * and write use that same key.
     */
    public static class acSweepWind implements EntityType {

        /**
         * Required by annotation, yet null after the no-argument constructor until setPosition
         * runs.
         */
        @Required
        private Slot<VehiclePosition> position;

        /**
         * Reads without a has() check: Jackson's JsonNode.get returns null for a missing key, and
         * that null goes straight to IntentUtils.readSlot. This differs from screen and
         * energyRecovery, which test for the key first. A null node throws NullPointerException
         * here.
         */
        public static acSweepWind read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            acSweepWind slot = new acSweepWind();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Creates an object node and stores the written slot under "position"; in this set call
         * the value comes first and the key second. Whatever getPosition returns, null included,
         * is passed to writeSlot.
         */
        public static JsonObjectNode write(acSweepWind entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        /**
         * Returns this so calls can chain.
         */
        @Required
        public acSweepWind setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public acSweepWind() {}

        /**
         * Assigns through setPosition, which is the same as calling the no-argument constructor
         * and then the setter.
         */
        public acSweepWind(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * Field-less payload; its read and write ignore their arguments.
     */
    public static class adas implements EntityType {

        public static adas read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            adas slot = new adas();
            return slot;
        }

        public static JsonObjectNode write(adas entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less, with the same shape as adas.
     */
    public static class hdc implements EntityType {

        public static hdc read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            hdc slot = new hdc();
            return slot;
        }

        public static JsonObjectNode write(hdc entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Carries one required VehiclePosition slot under "position", built the same way as
     * acSweepWind.
     */
    public static class autoArea implements EntityType {

        @Required
        private Slot<VehiclePosition> position;

        /**
         * Reads the "position" key unconditionally, so an absent key passes null to readSlot.
         */
        public static autoArea read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            autoArea slot = new autoArea();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Writes exactly one key, "position", taken from getPosition.
         */
        public static JsonObjectNode write(autoArea entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        @Required
        public autoArea setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public autoArea() {}

        public autoArea(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * No fields; reading and writing carry nothing beyond the type itself.
     */
    public static class fuelLock implements EntityType {

        public static fuelLock read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fuelLock slot = new fuelLock();
            return slot;
        }

        public static JsonObjectNode write(fuelLock entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less, like fuelLock.
     */
    public static class centralLock implements EntityType {

        public static centralLock read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            centralLock slot = new centralLock();
            return slot;
        }

        public static JsonObjectNode write(centralLock entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less payload; read returns a new instance regardless of its input.
     */
    public static class FmRadio implements EntityType {

        public static FmRadio read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            FmRadio slot = new FmRadio();
            return slot;
        }

        public static JsonObjectNode write(FmRadio entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; write ignores its argument.
     */
    public static class cellularData implements EntityType {

        public static cellularData read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            cellularData slot = new cellularData();
            return slot;
        }

        public static JsonObjectNode write(cellularData entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Required-position payload, with the same read and write as autoArea.
     */
    public static class greetingSeat implements EntityType {

        @Required
        private Slot<VehiclePosition> position;

        /**
         * An absent "position" key is not rejected here; readSlot receives null.
         */
        public static greetingSeat read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            greetingSeat slot = new greetingSeat();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Sets the single key "position" from getPosition.
         */
        public static JsonObjectNode write(greetingSeat entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        @Required
        public greetingSeat setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public greetingSeat() {}

        public greetingSeat(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * Field-less payload.
     */
    public static class tailGate implements EntityType {

        public static tailGate read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            tailGate slot = new tailGate();
            return slot;
        }

        public static JsonObjectNode write(tailGate entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Payload whose only slot, mode, is optional: read fills it only when the key exists, and
     * write emits it only when present, so a missing mode survives a round trip as a missing key.
     */
    public static class screen implements EntityType {

        /**
         * Starts as Optional.EMPTY by casting, so getMode is non-null on a new instance. setMode
         * is the only way shown to fill it, and nothing shown empties it again.
         */
        private Optional<Slot<ScreenMode>> mode = (Optional<Slot<ScreenMode>>) Optional.EMPTY;

        public static screen read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            screen slot = new screen();
            // The has() guard keeps an absent "mode" key from reaching readSlot, leaving the field
            // empty.
            if (node.has("mode")) {
                slot.setMode(IntentUtils.readSlot(node.get("mode"), ScreenMode.class));
            }
            return slot;
        }

        public static JsonObjectNode write(screen entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Skipping the key when empty mirrors read; for example, reading {} and writing the
            // result gives a node with no "mode".
            if (entityType.getMode().isPresent()) {
                node.set(IntentUtils.writeSlot(entityType.getMode().get()), "mode");
            }
            return node;
        }

        /**
         * Non-null as long as only setMode assigns the field.
         */
        public Optional<Slot<ScreenMode>> getMode() {
            return mode;
        }

        /**
         * Wraps the slot in Optional.of; no setter takes an Optional or clears the value.
         */
        public screen setMode(Slot<ScreenMode> value) {
            this.mode = Optional.of(value);
            return this;
        }

        public screen() {}
    }

    /**
     * Required VehiclePosition slot under "position", following the same pattern as acSweepWind.
     */
    public static class ventilationMode implements EntityType {

        @Required
        private Slot<VehiclePosition> position;

        /**
         * Reads the slot with no key check before readSlot.
         */
        public static ventilationMode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ventilationMode slot = new ventilationMode();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Produces single-key output under "position".
         */
        public static JsonObjectNode write(ventilationMode entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        @Required
        public ventilationMode setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public ventilationMode() {}

        public ventilationMode(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * Payload with one required CameraDirective slot under the key "directive".
     */
    public static class camera implements EntityType {

        @Required
        private Slot<CameraDirective> directive;

        /**
         * Like the position payloads, reads "directive" without a has() check, so a missing key
         * hands null to readSlot with CameraDirective.class as the value type.
         */
        public static camera read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            camera slot = new camera();
            slot.setDirective(IntentUtils.readSlot(node.get("directive"), CameraDirective.class));
            return slot;
        }

        /**
         * Writes only the "directive" key, taken from getDirective.
         */
        public static JsonObjectNode write(camera entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getDirective()), "directive");
            return node;
        }

        @Required
        public Slot<CameraDirective> getDirective() {
            return directive;
        }

        /**
         * Returns this for chaining.
         */
        @Required
        public camera setDirective(Slot<CameraDirective> value) {
            this.directive = value;
            return this;
        }

        public camera() {}

        /**
         * Delegates to setDirective.
         */
        public camera(Slot<CameraDirective> directive) {
            setDirective(directive);
        }
    }

    /**
     * Field-less payload.
     */
    public static class radarWarning implements EntityType {

        public static radarWarning read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            radarWarning slot = new radarWarning();
            return slot;
        }

        public static JsonObjectNode write(radarWarning entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less payload; both methods ignore their arguments.
     */
    public static class lka implements EntityType {

        public static lka read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            lka slot = new lka();
            return slot;
        }

        public static JsonObjectNode write(lka entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class ldw implements EntityType {

        public static ldw read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            ldw slot = new ldw();
            return slot;
        }

        public static JsonObjectNode write(ldw entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class bsd implements EntityType {

        public static bsd read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            bsd slot = new bsd();
            return slot;
        }

        public static JsonObjectNode write(bsd entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class esp implements EntityType {

        public static esp read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            esp slot = new esp();
            return slot;
        }

        public static JsonObjectNode write(esp entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; holds no slot of any kind.
     */
    public static class pullMode implements EntityType {

        public static pullMode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            pullMode slot = new pullMode();
            return slot;
        }

        public static JsonObjectNode write(pullMode entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Optional level slot over EnergyLevel, handled the same way as screen's mode: read only when
     * the "level" key exists, and written only when present.
     */
    public static class energyRecovery implements EntityType {

        /**
         * Empty by default, set by casting Optional.EMPTY.
         */
        private Optional<Slot<EnergyLevel>> level = (Optional<Slot<EnergyLevel>>) Optional.EMPTY;

        public static energyRecovery read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            energyRecovery slot = new energyRecovery();
            // Guards the read so a missing "level" leaves the field empty.
            if (node.has("level")) {
                slot.setLevel(IntentUtils.readSlot(node.get("level"), EnergyLevel.class));
            }
            return slot;
        }

        public static JsonObjectNode write(energyRecovery entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // An empty level writes a node with nothing set, matching what read accepts when the
            // key is absent.
            if (entityType.getLevel().isPresent()) {
                node.set(IntentUtils.writeSlot(entityType.getLevel().get()), "level");
            }
            return node;
        }

        public Optional<Slot<EnergyLevel>> getLevel() {
            return level;
        }

        /**
         * Wraps the slot; this class offers no way to reset the field to empty.
         */
        public energyRecovery setLevel(Slot<EnergyLevel> value) {
            this.level = Optional.of(value);
            return this;
        }

        public energyRecovery() {}
    }

    /**
     * Field-less; unlike autoArea, it has no position slot.
     */
    public static class rearArea implements EntityType {

        public static rearArea read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            rearArea slot = new rearArea();
            return slot;
        }

        public static JsonObjectNode write(rearArea entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less, same as rearArea.
     */
    public static class frontArea implements EntityType {

        public static frontArea read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            frontArea slot = new frontArea();
            return slot;
        }

        public static JsonObjectNode write(frontArea entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less payload.
     */
    public static class wirelessPower implements EntityType {

        public static wirelessPower read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            wirelessPower slot = new wirelessPower();
            return slot;
        }

        public static JsonObjectNode write(wirelessPower entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Payload with one required VehicleConditionType slot under the key "name", so which constant
     * applies is carried as a slot value rather than by a separate class.
     */
    public static class condition implements EntityType {

        /**
         * Null after the no-argument constructor until setName runs.
         */
        @Required
        private Slot<VehicleConditionType> name;

        /**
         * Reads "name" without a has() check; a missing key passes null to readSlot with
         * VehicleConditionType.class.
         */
        public static condition read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            condition slot = new condition();
            slot.setName(IntentUtils.readSlot(node.get("name"), VehicleConditionType.class));
            return slot;
        }

        /**
         * Writes one "name" key, taken from getName.
         */
        public static JsonObjectNode write(condition entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getName()), "name");
            return node;
        }

        @Required
        public Slot<VehicleConditionType> getName() {
            return name;
        }

        @Required
        public condition setName(Slot<VehicleConditionType> value) {
            this.name = value;
            return this;
        }

        public condition() {}

        public condition(Slot<VehicleConditionType> name) {
            setName(name);
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class screensaver implements EntityType {

        public static screensaver read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            screensaver slot = new screensaver();
            return slot;
        }

        public static JsonObjectNode write(screensaver entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less payload.
     */
    public static class syncTemperatureControl implements EntityType {

        public static syncTemperatureControl read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            syncTemperatureControl slot = new syncTemperatureControl();
            return slot;
        }

        public static JsonObjectNode write(syncTemperatureControl entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; distinct from energyRecovery, which carries an optional level.
     */
    public static class energyManagement implements EntityType {

        public static energyManagement read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            energyManagement slot = new energyManagement();
            return slot;
        }

        public static JsonObjectNode write(energyManagement entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class fullView implements EntityType {

        public static fullView read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            fullView slot = new fullView();
            return slot;
        }

        public static JsonObjectNode write(fullView entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class autoDefogDefrost implements EntityType {

        public static autoDefogDefrost read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            autoDefogDefrost slot = new autoDefogDefrost();
            return slot;
        }

        public static JsonObjectNode write(autoDefogDefrost entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less, like FmRadio.
     */
    public static class scanRadio implements EntityType {

        public static scanRadio read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            scanRadio slot = new scanRadio();
            return slot;
        }

        public static JsonObjectNode write(scanRadio entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class rainAndSnowMode implements EntityType {

        public static rainAndSnowMode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            rainAndSnowMode slot = new rainAndSnowMode();
            return slot;
        }

        public static JsonObjectNode write(rainAndSnowMode entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class negativeOxygenIon implements EntityType {

        public static negativeOxygenIon read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            negativeOxygenIon slot = new negativeOxygenIon();
            return slot;
        }

        public static JsonObjectNode write(negativeOxygenIon entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Field-less; read and write ignore their arguments.
     */
    public static class scentSystem implements EntityType {

        public static scentSystem read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            scentSystem slot = new scentSystem();
            return slot;
        }

        public static JsonObjectNode write(scentSystem entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Required VehiclePosition slot under "position", with the same read and write shape as
     * acSweepWind.
     */
    public static class wiperMaintenance implements EntityType {

        @Required
        private Slot<VehiclePosition> position;

        /**
         * A missing "position" key is passed on as null.
         */
        public static wiperMaintenance read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            wiperMaintenance slot = new wiperMaintenance();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Emits only the "position" key.
         */
        public static JsonObjectNode write(wiperMaintenance entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        @Required
        public wiperMaintenance setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public wiperMaintenance() {}

        public wiperMaintenance(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * Required VehiclePosition slot under "position".
     */
    public static class doorHandle implements EntityType {

        @Required
        private Slot<VehiclePosition> position;

        /**
         * No has() check, so an absent key becomes a null argument to readSlot.
         */
        public static doorHandle read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            doorHandle slot = new doorHandle();
            slot.setPosition(IntentUtils.readSlot(node.get("position"), VehiclePosition.class));
            return slot;
        }

        /**
         * Writes the single "position" key.
         */
        public static JsonObjectNode write(doorHandle entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getPosition()), "position");
            return node;
        }

        @Required
        public Slot<VehiclePosition> getPosition() {
            return position;
        }

        @Required
        public doorHandle setPosition(Slot<VehiclePosition> value) {
            this.position = value;
            return this;
        }

        public doorHandle() {}

        /**
         * Delegates to setPosition.
         */
        public doorHandle(Slot<VehiclePosition> position) {
            setPosition(position);
        }
    }

    /**
     * Payload with one required DrivingMode slot under the key "name", read and written like
     * condition's name slot.
     */
    public static class mode implements EntityType {

        /**
         * Null until set when built with the no-argument constructor.
         */
        @Required
        private Slot<DrivingMode> name;

        /**
         * Unconditional read of "name"; an absent key gives readSlot a null node.
         */
        public static mode read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode slot = new mode();
            slot.setName(IntentUtils.readSlot(node.get("name"), DrivingMode.class));
            return slot;
        }

        /**
         * Writes only "name" from getName; a null slot is passed to writeSlot as is.
         */
        public static JsonObjectNode write(mode entityType)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set(IntentUtils.writeSlot(entityType.getName()), "name");
            return node;
        }

        @Required
        public Slot<DrivingMode> getName() {
            return name;
        }

        /**
         * Returns this for chaining.
         */
        @Required
        public mode setName(Slot<DrivingMode> value) {
            this.name = value;
            return this;
        }

        public mode() {}

        /**
         * Assigns through setName.
         */
        public mode(Slot<DrivingMode> name) {
            setName(name);
        }
    }
}
