/*
 * Models a health-related intention entity: an entity type plus two optional string slots under
 * the JSON keys "disease_name" and "symptom_name". The static read first resolves the entity type
 * through IntentUtils.readEntityType, then copies each optional key that the node contains. write
 * starts from the serialized entity type and adds each slot that is present, so absent keys stay
 * absent in both directions. Ten nested entity types are declared, none with fields: their read
 * ignores the node and returns a new instance, and their write returns an empty object node.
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

public class DiseaseSymptom<T extends EntityType>
    extends IntentionEntity<T, general> {

    /**
     * Carries no data. read never looks at the node, so any input, including an empty object,
     * yields a fresh instance.
     */
    public static class multiplePopulation implements EntityType {

        public static multiplePopulation read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            multiplePopulation enumName = new multiplePopulation();
            return enumName;
        }

        /**
         * Always yields an empty object node without inspecting the argument, so a round trip
         * loses nothing because there is nothing to keep.
         */
        public static JsonObjectNode write(multiplePopulation enumName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Same empty pattern as multiplePopulation; only the class name sets it apart.
     */
    public static class inspection implements EntityType {

        public static inspection read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            inspection attribute = new inspection();
            return attribute;
        }

        public static JsonObjectNode write(inspection attribute)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class transmission implements EntityType {

        public static transmission read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            transmission attribute = new transmission();
            return attribute;
        }

        public static JsonObjectNode write(transmission attribute)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class treatment implements EntityType {

        public static treatment read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            treatment attribute = new treatment();
            return attribute;
        }

        public static JsonObjectNode write(treatment attribute)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class pathogen implements EntityType {

        public static pathogen read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            pathogen attribute = new pathogen();
            return attribute;
        }

        public static JsonObjectNode write(pathogen attribute)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class diagnose implements EntityType {

        public static diagnose read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            diagnose enumName = new diagnose();
            return enumName;
        }

        public static JsonObjectNode write(diagnose enumName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * The local variable name differs from the class name, but the method still only returns a new
     * empty instance.
     */
    public static class symptom implements EntityType {

        public static symptom read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            symptom clock = new symptom();
            return clock;
        }

        public static JsonObjectNode write(symptom clock)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class prevention implements EntityType {

        public static prevention read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            prevention entity = new prevention();
            return entity;
        }

        public static JsonObjectNode write(prevention entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    public static class infectivity implements EntityType {

        public static infectivity read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            infectivity entity = new infectivity();
            return entity;
        }

        public static JsonObjectNode write(infectivity entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * Last of the ten field-less types. Adding a field here means giving both read and write a
     * matching key, as the outer class does for its slots.
     */
    public static class department implements EntityType {

        public static department read(JsonNode node)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            department enumName = new department();
            return enumName;
        }

        public static JsonObjectNode write(department enumName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            return node;
        }

    }

    /**
     * The entity type is resolved before the slots, using this class's name and the caller's
     * optional domain. Each slot is read only when its key exists, so a node with neither key
     * gives an entity whose two Optionals stay EMPTY.
     */
    public static DiseaseSymptom read(JsonNode node, Optional<String> domainName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        DiseaseSymptom intentionEntity = new DiseaseSymptom<>(
            IntentUtils.readEntityType(node, "DiseaseSymptom", domainName)
        );
        // Example: a node with "disease_name" but no "symptom_name" sets only disease_name, and
        // getSymptomName then returns Optional.EMPTY.
        if (node.has("disease_name")) {
            intentionEntity.setDiseaseName(IntentUtils.<String>readSlot(node.get("disease_name"), String.class));
        }
        if (node.has("symptom_name")) {
            intentionEntity.setSymptomName(IntentUtils.<String>readSlot(node.get("symptom_name"), String.class));
        }

        return intentionEntity;
    }

    /**
     * The cast requires writeEntityType to return a JsonObjectNode. The slot keys are then added
     * onto that same node, beside whatever the entity type wrote.
     */
    public static JsonNode write(DiseaseSymptom intentionEntity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode node = (JsonObjectNode) IntentUtils
                .writeEntityType(intentionEntity.entity_type);
        // intentionEntity is a raw DiseaseSymptom, so the field's generics are erased and get()
        // returns Object. The (Slot) cast is what lets writeSlot accept it.
        if (intentionEntity.disease_name.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.disease_name.get()), "disease_name");
        }
        if (intentionEntity.symptom_name.isPresent()) {
            node.put(IntentUtils.writeSlot((Slot) intentionEntity.symptom_name.get()), "symptom_name");
        }

        return node;
    }

    @Override
    public T entity() {
        return this.entity_type;
    }

    /**
     * Starts EMPTY so that write can skip it; only setDiseaseName makes it present.
     */
    private Optional<Slot<String>> disease_name = Optional.EMPTY;

    public Optional<Slot<String>> getDiseaseName() {
        return this.disease_name;
    }

    /**
     * Wraps the slot with Optional.of and returns this for chaining. No method in this class sets
     * the field back to EMPTY.
     */
    public DiseaseSymptom setDiseaseName(Slot<String> value) {
        this.disease_name = Optional.of(value);
        return this;
    }

    /**
     * Mirrors disease_name: empty by default, present only after setSymptomName, and written under
     * "symptom_name".
     */
    private Optional<Slot<String>> symptom_name = Optional.EMPTY;

    public Optional<Slot<String>> getSymptomName() {
        return this.symptom_name;
    }

    public DiseaseSymptom setSymptomName(Slot<String> value) {
        this.symptom_name = Optional.of(value);
        return this;
    }

    /**
     * Leaves entity_type null. Set it with setEntityType before calling write, which hands the
     * field to writeEntityType as it is.
     */
    public DiseaseSymptom() {
    }


    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public DiseaseSymptom setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Required, unlike the two Optional slots; read always sets it through the constructor.
     */
    @Required
    private T entity_type;


    /**
     * Used by read. The two slots keep their EMPTY defaults until their setters run.
     */
    public DiseaseSymptom(
        T entity_type
    ) {
        this.entity_type = entity_type;
    }

}
