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
 * Steering-wheel intent entity with no slots of its own. All data lives in the entity type, so
 * read and write only delegate to the entity-type helpers under the "SteeringWheel" domain.
 */
public class SteeringWheel<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    public static class heating implements EntityType {
        public static heating read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return new heating();
        }

        public static JsonObjectNode write(heating tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Unlike the optional mode in Stb, name here is required. read fetches it without a presence
     * check, and write emits it unconditionally, so a mode built with the no-arg constructor
     * passes a null slot to writeSlot.
     */
    public static class mode implements EntityType {
        @Required
        private Slot<SteerMode> name;

        public static mode read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            mode tree = new mode();
            tree.setName(IntentUtils.readSlot(node.o("name"), SteerMode.class));
            return tree;
        }

        public static JsonObjectNode write(mode tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.put(IntentUtils.writeSlot(tree.name), "name");
            return node;
        }

        @Required
        public Slot<SteerMode> getName() {
            return this.name;
        }

        @Required
        public mode setName(Slot<SteerMode> name) {
            this.name = name;
            return this;
        }

        public mode(Slot<SteerMode> name) {
            this.name = name;
        }

        public mode() {
        }
    }

    /**
     * find needs an exact match on "Sport" or "Comfortable". Any other string, including "sport",
     * gives null rather than the annotated Sport default.
     */
    public enum SteerMode {
        @JsonEnumDefaultValue
        Sport(1, "Sport"),
        Comfortable(2, "Comfortable");
        
        private int id;
        private String name;

        SteerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public static SteerMode find(String name) {
            for (SteerMode v : values()) {
                if (v.name.equals(name)) {
                    return v;
                }
            }
            return null;
        }

        public static SteerMode read(String name) {
            return find(name);
        }

        public static String write(SteerMode v) {
            return v.getName();
        }
    }

    public static SteeringWheel read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        return new SteeringWheel(IntentUtils.readEntityType(node, "SteeringWheel", name));
    }

    public static JsonNode write(SteeringWheel tree) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        return (JsonObjectNode) IntentUtils.writeEntityType(tree.entity_type);
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entity() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public SteeringWheel setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public SteeringWheel(T entity_type) {
        this.entity_type = entity_type;
    }

    public SteeringWheel() {
    }
}
