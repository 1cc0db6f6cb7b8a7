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

/**
 * Scene intent entity holding an entity type, a required control_domain slot and an optional
 * scenes_type slot. The read and write methods below must list the same keys, or a written entity
 * will not read back the same.
 */
public class MiAiScene<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;
    @Required
    private Slot<String> control_domain;
    /**
     * Starts as Optional.EMPTY, so write leaves out the scenes_type key until setScenesType is
     * called.
     */
    private Optional<Slot<String>> scenes_type = Optional.EMPTY;

    @Required
    public MiAiScene setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public MiAiScene setControlDomain(Slot<String> controlDomain) {
        this.control_domain = controlDomain;
        return this;
    }

    @Required
    public Slot<String> getControlDomain() {
        return control_domain;
    }

    /**
     * Wraps the slot with Optional.of. No setter puts Optional.EMPTY back, so once this is called
     * the slot is always written.
     */
    public MiAiScene setScenesType(Slot<String> scenesType) {
        this.scenes_type = Optional.of(scenesType);
        return this;
    }

    public Optional<Slot<String>> getScenesType() {
        return scenes_type;
    }

    /**
     * Leaves entity_type and control_domain null and scenes_type empty. setEntityType and
     * setControlDomain must run before write.
     */
    public MiAiScene() {

    }

    @Override
    public T entity() {
        return entity_type;
    }

    /**
     * read uses this constructor and sets control_domain right after. Direct callers must set that
     * field themselves.
     */
    public MiAiScene(T entity_type) {
        this.entity_type = entity_type;
    }

    
    /**
     * Sets both required fields. scenes_type stays empty.
     */
    public MiAiScene(T entity_type, Slot<String> control_domain) {
        this.entity_type = entity_type;
        this.control_domain = control_domain;
    }

    
    /**
     * Marker entity type with no fields. read ignores the JSON and write yields an empty object
     * node, so the class itself is the whole value. The other nested types below follow the same
     * pattern.
     */
    public static class sleep implements EntityType {
        public static sleep read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new sleep();
        }

        public static JsonObjectNode write(sleep entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public sleep() {

        }

    }

    
    public static class muteoff implements EntityType {
        public static muteoff read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new muteoff();
        }

        public static JsonObjectNode write(muteoff entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public muteoff() {

        }

    }

    
    public static class mute implements EntityType {
        public static mute read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new mute();
        }

        public static JsonObjectNode write(mute entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public mute() {

        }

    }

    
    public static class leaveHome implements EntityType {
        public static leaveHome read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new leaveHome();
        }

        public static JsonObjectNode write(leaveHome entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public leaveHome() {

        }

    }

    
    public static class goodbye implements EntityType {
        public static goodbye read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goodbye();
        }

        public static JsonObjectNode write(goodbye entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public goodbye() {

        }

    }

    
    public static class goodNoon implements EntityType {
        public static goodNoon read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goodNoon();
        }

        public static JsonObjectNode write(goodNoon entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public goodNoon() {

        }

    }

    
    public static class goodMorning implements EntityType {
        public static goodMorning read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goodMorning();
        }

        public static JsonObjectNode write(goodMorning entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public goodMorning() {

        }

    }

    
    public static class goodEvening implements EntityType {
        public static goodEvening read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goodEvening();
        }

        public static JsonObjectNode write(goodEvening entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public goodEvening() {

        }

    }

    
    public static class goodAfterNoon implements EntityType {
        public static goodAfterNoon read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new goodAfterNoon();
        }

        public static JsonObjectNode write(goodAfterNoon entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public goodAfterNoon() {

        }

    }

    
    public static class getUp implements EntityType {
        public static getUp read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new getUp();
        }

        public static JsonObjectNode write(getUp entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public getUp() {

        }

    }

    
    public static class festival implements EntityType {
        public static festival read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new festival();
        }

        public static JsonObjectNode write(festival entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public festival() {

        }

    }

    
    public static class explore implements EntityType {
        public static explore read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new explore();
        }

        public static JsonObjectNode write(explore entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public explore() {

        }

    }

    
    public static class birthday implements EntityType {
        public static birthday read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new birthday();
        }

        public static JsonObjectNode write(birthday entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public birthday() {

        }

    }

    
    public static class backHome implements EntityType {
        public static backHome read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new backHome();
        }

        public static JsonObjectNode write(backHome entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public backHome() {

        }

    }

    
    public static class aiPanel implements EntityType {
        public static aiPanel read(JsonNode json) throws
            JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new aiPanel();
        }

        public static JsonObjectNode write(aiPanel entity) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        
        public aiPanel() {

        }

    }

    
    /**
     * The entity type is read from the whole node, using the "MiAiScene" literal and slotName.
     * control_domain is then read with no check. scenes_type is read only when json.q returns true
     * for its key, and otherwise stays empty.
     */
    public static MiAiScene read(JsonNode json, Optional<String> slotName) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        MiAiScene entity = new MiAiScene(IntentUtils.readEntityType(json, "MiAiScene", slotName));
        entity.setControlDomain(IntentUtils.readSlot(json.o("control_domain"), String.class));
        if (json.q("scenes_type")) {
            entity.setScenesType(IntentUtils.readSlot(json.o("scenes_type"), String.class));
        }
        return entity;
    }

    
    /**
     * Starts from the node written for the entity type and adds the slots to it, so the type's
     * fields and the slot keys end up in one object. A null required field is passed straight to
     * writeSlot.
     */
    public static JsonNode write(MiAiScene entity) throws
        InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Throws ClassCastException if writeEntityType returns a node that is not a
        // JsonObjectNode. putField is needed and is called on that type.
        JsonObjectNode json = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // putField takes the value first and the key name second.
        json.putField(IntentUtils.writeSlot(entity.control_domain), "control_domain");
        if (entity.scenes_type.isPresent()) {
            // The raw MiAiScene parameter erases the field's generics, so the value from get() is
            // cast back to Slot for writeSlot.
            json.putField(IntentUtils.writeSlot((Slot) entity.scenes_type.get()), "scenes_type");
        }
        return json;
    }

}
