/*
 * Maps a JSON node to and from a Calculator entity made of a required entity type and a required
 * string "answer" slot. read asks IntentUtils for the entity type first, then always reads
 * "answer" without checking that it is present. write starts from the entity type's JSON and
 * always adds "answer". Most nested entity types have no fields: their read ignores the node and
 * returns a new instance, and their write returns an empty object node. unSupported is the one
 * nested type that carries data, a required "name" slot, and it is read and written the same way
 * as "answer".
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

/**
 * Unlike Cab, this entity has no optional slots, so both read and write touch every field
 * unconditionally.
 */
public class Calculator<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Required, with no Optional wrapper or default. Instances built by the no-arg or
     * single-argument constructor leave it null until setAnswer is called.
     */
    @Required
    private Slot<String> answer;

    /**
     * Holds one of the nested marker types, or another EntityType that readEntityType returns.
     * entity() exposes it to IntentionEntity callers.
     */
    @Required
    private T entity_type;

    /**
     * Leaves both required fields null. Callers must set them before write is used, because write
     * dereferences both.
     */
    public Calculator() {
    }

    /**
     * Builds the entity type from the node with the domain name "Calculator", then reads the
     * answer slot. The call order matters only in that the constructor needs the entity type
     * before setAnswer runs.
     */
    public static Calculator read(JsonNode jsonNode, Optional<String> entityName)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        Calculator tmp = new Calculator<>(IntentUtils.readEntityType(jsonNode, "Calculator", entityName));
        // There is no has() check: Jackson's get() returns null for an absent "answer", and that
        // null is passed straight to readSlot.
        tmp.setAnswer(IntentUtils.readSlot(jsonNode.get("answer"), String.class));
        return tmp;
    }

    /**
     * Output keys are whatever writeEntityType emits for entity_type, plus "answer". Unlike Cab,
     * entity.answer here is the declared Slot type even on a raw Calculator, so no cast is needed.
     */
    public static JsonNode write(Calculator entity)
            throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The result is cast to JsonObjectNode so that set() is available; a writeEntityType
        // result of any other node class would fail with ClassCastException.
        JsonObjectNode jsonNode = (JsonObjectNode) IntentUtils.writeEntityType(entity.entity_type);

        // Written unconditionally, so an entity whose answer was never set passes null to
        // writeSlot.
        jsonNode.set(IntentUtils.writeSlot(entity.answer), "answer");
        return jsonNode;
    }

    @Override
    public T entity() {
        return entity_type;
    }

    @Required
    public Slot<String> getAnswer() {
        return this.answer;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Calculator setAnswer(Slot<String> answer) {
        this.answer = answer;
        return this;
    }

    @Required
    public Calculator setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Used by read, which supplies the answer afterward through setAnswer.
     */
    public Calculator(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The only constructor that fills both required fields at once.
     */
    public Calculator(T entity_type, Slot<String> answer) {
        this.entity_type = entity_type;
        this.answer = answer;
    }

    /**
     * A field-free entity type. read and write carry no data, so the type's identity alone is what
     * distinguishes it from the other nested types.
     */
    public static class trigonometricFunction implements EntityType {
        /**
         * The node argument is ignored; any JSON, including an empty object, yields a fresh
         * instance.
         */
        public static trigonometricFunction read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            trigonometricFunction tmp = new trigonometricFunction();
            return tmp;
        }

        /**
         * Always returns a new empty object node, independent of the entity argument, which may
         * even be null.
         */
        public static JsonObjectNode write(trigonometricFunction entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Same shape as the other marker types: nothing is read from the node and nothing but an empty
     * object is written.
     */
    public static class unknown implements EntityType {
        public static unknown read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            unknown tmp = new unknown();
            return tmp;
        }

        public static JsonObjectNode write(unknown entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class tax implements EntityType {
        /**
         * Ignores its input entirely; the declared checked exceptions are never thrown by this
         * body.
         */
        public static tax read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            tax tmp = new tax();
            return tmp;
        }

        public static JsonObjectNode write(tax entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class tip implements EntityType {
        public static tip read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            tip tmp = new tip();
            return tmp;
        }

        /**
         * Returns an empty node, so serializing a tip contributes no keys of its own.
         */
        public static JsonObjectNode write(tip entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class arithmeticSeries implements EntityType {
        public static arithmeticSeries read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            arithmeticSeries tmp = new arithmeticSeries();
            return tmp;
        }

        public static JsonObjectNode write(arithmeticSeries entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class sale implements EntityType {
        public static sale read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            sale tmp = new sale();
            return tmp;
        }

        public static JsonObjectNode write(sale entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class housingLoan implements EntityType {
        public static housingLoan read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            housingLoan tmp = new housingLoan();
            return tmp;
        }

        public static JsonObjectNode write(housingLoan entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Field-free marker; its name coincides with no member of Calculator, so it is referenced as
     * Calculator.length.
     */
    public static class length implements EntityType {
        public static length read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            length tmp = new length();
            return tmp;
        }

        public static JsonObjectNode write(length entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class factorial implements EntityType {
        public static factorial read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            factorial tmp = new factorial();
            return tmp;
        }

        public static JsonObjectNode write(factorial entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class currency implements EntityType {
        public static currency read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            currency tmp = new currency();
            return tmp;
        }

        public static JsonObjectNode write(currency entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class logarithm implements EntityType {
        public static logarithm read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            logarithm tmp = new logarithm();
            return tmp;
        }

        public static JsonObjectNode write(logarithm entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class temperature implements EntityType {
        public static temperature read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            temperature tmp = new temperature();
            return tmp;
        }

        public static JsonObjectNode write(temperature entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class energy implements EntityType {
        public static energy read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            energy tmp = new energy();
            return tmp;
        }

        public static JsonObjectNode write(energy entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class guide implements EntityType {
        public static guide read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            guide tmp = new guide();
            return tmp;
        }

        public static JsonObjectNode write(guide entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Another data-free marker type; adding fields would require updating both read and write in
     * step, following unSupported.
     */
    public static class exchangeRate implements EntityType {
        public static exchangeRate read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            exchangeRate tmp = new exchangeRate();
            return tmp;
        }

        public static JsonObjectNode write(exchangeRate entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class rounding implements EntityType {
        public static rounding read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            rounding tmp = new rounding();
            return tmp;
        }

        public static JsonObjectNode write(rounding entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class capital implements EntityType {
        public static capital read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            capital tmp = new capital();
            return tmp;
        }

        public static JsonObjectNode write(capital entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class area implements EntityType {
        public static area read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            area tmp = new area();
            return tmp;
        }

        public static JsonObjectNode write(area entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class relation implements EntityType {
        public static relation read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            relation tmp = new relation();
            return tmp;
        }

        public static JsonObjectNode write(relation entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Field-free marker type; read and write are exact inverses in the trivial sense that both
     * carry nothing.
     */
    public static class time implements EntityType {
        public static time read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            time tmp = new time();
            return tmp;
        }

        public static JsonObjectNode write(time entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class power implements EntityType {
        public static power read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            power tmp = new power();
            return tmp;
        }

        public static JsonObjectNode write(power entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class pressure implements EntityType {
        public static pressure read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            pressure tmp = new pressure();
            return tmp;
        }

        public static JsonObjectNode write(pressure entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class volume implements EntityType {
        public static volume read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            volume tmp = new volume();
            return tmp;
        }

        public static JsonObjectNode write(volume entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Reads nothing and writes an empty object, like every other field-free type in this class.
     */
    public static class simple implements EntityType {
        public static simple read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            simple tmp = new simple();
            return tmp;
        }

        public static JsonObjectNode write(simple entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class weight implements EntityType {
        public static weight read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            weight tmp = new weight();
            return tmp;
        }

        public static JsonObjectNode write(weight entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class remainder implements EntityType {
        public static remainder read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            remainder tmp = new remainder();
            return tmp;
        }

        public static JsonObjectNode write(remainder entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class workPower implements EntityType {
        public static workPower read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            workPower tmp = new workPower();
            return tmp;
        }

        public static JsonObjectNode write(workPower entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    public static class speed implements EntityType {
        public static speed read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            speed tmp = new speed();
            return tmp;
        }

        public static JsonObjectNode write(speed entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Marker type with no state, so any two instances are interchangeable.
     */
    public static class squareRoot implements EntityType {
        public static squareRoot read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            squareRoot tmp = new squareRoot();
            return tmp;
        }

        public static JsonObjectNode write(squareRoot entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Last of the field-free markers; its read/write pair is identical in structure to the rest.
     */
    public static class mass implements EntityType {
        public static mass read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            mass tmp = new mass();
            return tmp;
        }

        public static JsonObjectNode write(mass entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * The only nested entity type here with state: a required "name" slot, handled without
     * Optional just like Calculator's answer.
     */
    public static class unSupported implements EntityType {
        /**
         * Null until set by setName or by the one-argument constructor; the no-arg constructor
         * leaves it unset.
         */
        @Required
        private Slot<String> name;

        /**
         * Used by read, which fills name immediately after construction.
         */
        public unSupported() {
        }

        /**
         * Always calls setName, whether or not "name" exists in the node.
         */
        public static unSupported read(JsonNode jsonNode)
                throws JsonProcessingException, InvocationTargetException, NoSuchMethodException,
                IllegalAccessException {
            unSupported tmp = new unSupported();
            // With no has() guard, a node lacking "name" makes Jackson's get() return null, and
            // that null goes to readSlot.
            tmp.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            return tmp;
        }

        /**
         * Always emits "name"; an instance whose name was never set passes null to writeSlot.
         */
        public static JsonObjectNode write(unSupported entity)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // Argument order is value first, key second, matching every other set() call in these
            // files.
            jsonNode.set(IntentUtils.writeSlot(entity.name), "name");
            return jsonNode;
        }

        @Required
        public Slot<String> getName() {
            return this.name;
        }

        @Required
        public unSupported setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        /**
         * Convenience constructor that fills the required slot in one step, avoiding the unset
         * state of the no-arg form.
         */
        public unSupported(Slot<String> name) {
            this.name = name;
        }
    }

}
