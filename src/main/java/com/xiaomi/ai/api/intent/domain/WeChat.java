/*
 * Holds one WeChat intent whose payload is an entity object of type T, and converts that intent to
 * and from JSON. The static read passes the whole node, the fixed domain name "WeChat" and an
 * optional path to IntentUtils.readEntityType and wraps what comes back. The static write passes
 * only the stored entity to IntentUtils.writeEntityType. The nested static classes are the entity
 * kinds that can fill T. Each one pairs a static read, which copies only the keys present in the
 * node into Optional slots, with a static write, which emits only the slots that are set, so a
 * read followed by a write keeps exactly the keys that were there; kinds with no slots read
 * nothing and write an empty object.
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
 * This class contains auto generated intent operations like read/write intent structure.
 */
public class WeChat<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * This is the intent's only state. entity(), getEntityType and write all hand out or serialize
     * this same reference, so setEntityType changes what all three see.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType is called. Calling write before that passes null
     * on to IntentUtils.writeEntityType.
     */
    public WeChat() {}

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public WeChat setEntityType(T entityType) {
        // The reference is stored as given, so later changes to the entity object's slots are
        // visible through this intent.
        this.entity_type = entityType;
        // Returning this lets setup be chained, as in new WeChat<>().setEntityType(new message()).
        return this;
    }

    /** {@inheritDoc} */
    @Override
    public T entity() {
        // Meets the IntentionEntity contract by returning the stored entity itself rather than
        // building a new object on each call.
        return this.entity_type;
    }

    /**
     * This is the constructor read uses. It takes the entity returned by
     * IntentUtils.readEntityType directly.
     */
    public WeChat(T entity_type) {
        this.entity_type = entity_type;
    }

    public static WeChat read(JsonNode node, Optional<String> path) throws
            InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
        // path is not inspected here. It goes unchanged, together with the name "WeChat", to
        // IntentUtils.readEntityType, which supplies the entity, and the diamond lets that result
        // take the place of T. Reflection and JSON exceptions from that call reach the caller
        // unchanged.
        return new WeChat<>(IntentUtils.readEntityType(node, "WeChat", path));
    }

    public static JsonNode write(WeChat obj) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
        // Only the entity is serialized, so the output is whatever IntentUtils.writeEntityType
        // builds for it. The cast requires that result to be a JsonObjectNode; any other node type
        // would fail here with a ClassCastException.
        return (JsonObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    }

    /**
     * This class contains auto generated to represent entity "moments" elem interfaces.
     */
    public static class moments implements EntityType {
        /**
         * The constructor sets each slot to Optional.EMPTY, and only a setter replaces it. An
         * unset field is therefore never null, and write can test isPresent.
         */
        private Optional<Slot<String>> whose;
        private Optional<Slot<String>> text;
        private Optional<Slot<Boolean>> contains_image;
        private Optional<Slot<Integer>> number_image;

        public moments() {
            this.whose = Optional.EMPTY;
            this.text = Optional.EMPTY;
            this.contains_image = Optional.EMPTY;
            this.number_image = Optional.EMPTY;
        }

        public Optional<Slot<String>> getWhose() {
            return whose;
        }

        public moments setWhose(Slot<String> whose) {
            // Wrapping the slot in Optional.of makes getWhose report it as present. No member here
            // sets a slot back to EMPTY, so once set it stays present for the life of the object.
            this.whose = Optional.of(whose);
            return this;
        }

        public Optional<Slot<String>> getText() {
            return text;
        }

        public moments setText(Slot<String> text) {
            this.text = Optional.of(text);
            return this;
        }

        public Optional<Slot<Boolean>> getContainsImage() {
            return contains_image;
        }

        public moments setContainsImage(Slot<Boolean> containsImage) {
            this.contains_image = Optional.of(containsImage);
            return this;
        }

        public Optional<Slot<Integer>> getNumberImage() {
            return number_image;
        }

        public moments setNumberImage(Slot<Integer> numberImage) {
            this.number_image = Optional.of(numberImage);
            return this;
        }

        public static moments read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // Starts from a new instance whose slots are all empty and fills only the ones whose
            // keys appear in node. For {"text": ..., "number_image": ...} the result has text and
            // number_image present while whose and contains_image stay empty.
            moments that = new moments();
            if (node.has("whose")) {
                // IntentUtils.readSlot is given the Java type of each slot (String, Boolean or
                // Integer), matching the type parameter of the setter it feeds.
                that.setWhose(IntentUtils.readSlot(node.get("whose"), String.class));
            }
            if (node.has("text")) {
                that.setText(IntentUtils.readSlot(node.get("text"), String.class));
            }
            if (node.has("contains_image")) {
                // The JSON key is the snake_case contains_image while the accessors are named
                // ContainsImage. read and write must use this same exact key for a round trip to
                // keep the field.
                that.setContainsImage(IntentUtils.readSlot(node.get("contains_image"), Boolean.class));
            }
            if (node.has("number_image")) {
                that.setNumberImage(IntentUtils.readSlot(node.get("number_image"), Integer.class));
            }
            return that;
        }

        public static JsonObjectNode write(moments obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Mirrors read: each present slot is converted by IntentUtils.writeSlot and stored
            // under the key read looks for, and empty slots add no key, so an instance with
            // nothing set writes {}.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // The value comes first and the key second in this set call, the reverse of a plain
            // map put.
            if (obj.whose.isPresent()) res.set(IntentUtils.writeSlot(obj.whose.get()), "whose");
            if (obj.text.isPresent()) res.set(IntentUtils.writeSlot(obj.text.get()), "text");
            if (obj.contains_image.isPresent()) res.set(IntentUtils.writeSlot(obj.contains_image.get()), "contains_image");
            if (obj.number_image.isPresent()) res.set(IntentUtils.writeSlot(obj.number_image.get()), "number_image");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "collection" elem interfaces.
     */
    public static class collection implements EntityType {
        public collection() {
        }

        public static collection read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // collection has no slots, so node is ignored and every call returns a new empty
            // instance.
            return new collection();
        }

        public static JsonObjectNode write(collection obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Nothing is copied from obj, so the result is always an empty object node.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "broadcast" elem interfaces.
     */
    public static class broadcast implements EntityType {
        public broadcast() {
        }

        public static broadcast read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // broadcast carries no slots, so the input node is not read at all.
            return new broadcast();
        }

        public static JsonObjectNode write(broadcast obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Always yields {}, the same as the other slot-less kinds.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "image" elem interfaces.
     */
    public static class image implements EntityType {
        /**
         * Starts empty and stays empty unless setNumber or read assigns it.
         */
        private Optional<Slot<Integer>> number;

        public image() {
            this.number = Optional.EMPTY;
        }

        public Optional<Slot<Integer>> getNumber() {
            return number;
        }

        public image setNumber(Slot<Integer> number) {
            this.number = Optional.of(number);
            return this;
        }

        public static image read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            image that = new image();
            // For {} the returned image has an empty getNumber. For {"number": ...} the value is
            // read as an Integer slot.
            if (node.has("number")) {
                that.setNumber(IntentUtils.readSlot(node.get("number"), Integer.class));
            }
            return that;
        }

        public static JsonObjectNode write(image obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // An unset number adds no key, so reading this output gives back an image in the same
            // state.
            if (obj.number.isPresent()) res.set(IntentUtils.writeSlot(obj.number.get()), "number");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "message" elem interfaces.
     */
    public static class message implements EntityType {
        private Optional<Slot<String>> text;

        public message() {
            // The single text slot starts empty, so write emits {} until setText is called.
            this.text = Optional.EMPTY;
        }

        public Optional<Slot<String>> getText() {
            return text;
        }

        public message setText(Slot<String> text) {
            this.text = Optional.of(text);
            return this;
        }

        public static message read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            message that = new message();
            // The key "text" is the same one moments uses for its text slot. Each class reads it
            // independently.
            if (node.has("text")) {
                that.setText(IntentUtils.readSlot(node.get("text"), String.class));
            }
            return that;
        }

        public static JsonObjectNode write(message obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // Writes the text slot under "text" only when read or setText has filled it.
            if (obj.text.isPresent()) res.set(IntentUtils.writeSlot(obj.text.get()), "text");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "receiptCode" elem interfaces.
     */
    public static class receiptCode implements EntityType {
        public receiptCode() {
        }

        public static receiptCode read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // receiptCode holds no data, so any node, even one with keys, gives an empty instance.
            return new receiptCode();
        }

        public static JsonObjectNode write(receiptCode obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // The output has no keys, whatever obj holds.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "paymentCode" elem interfaces.
     */
    public static class paymentCode implements EntityType {
        public paymentCode() {
        }

        public static paymentCode read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // paymentCode is slot-less. Keys in node are ignored.
            return new paymentCode();
        }

        public static JsonObjectNode write(paymentCode obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Always an empty object node.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "applet" elem interfaces.
     */
    public static class applet implements EntityType {
        private Optional<Slot<String>> name;

        public applet() {
            // name is optional here and starts as Optional.EMPTY.
            this.name = Optional.EMPTY;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public applet setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static applet read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            applet that = new applet();
            // Only a present "name" key becomes a String slot. Other keys in node are ignored.
            if (node.has("name")) {
                that.setName(IntentUtils.readSlot(node.get("name"), String.class));
            }
            return that;
        }

        public static JsonObjectNode write(applet obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // An applet whose name was never set writes {}.
            if (obj.name.isPresent()) res.set(IntentUtils.writeSlot(obj.name.get()), "name");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "voiceChat" elem interfaces.
     */
    public static class voiceChat implements EntityType {
        public voiceChat() {
        }

        public static voiceChat read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // voiceChat reads nothing from node and returns a fresh instance.
            return new voiceChat();
        }

        public static JsonObjectNode write(voiceChat obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Empty output, since voiceChat carries no slots.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "videoChat" elem interfaces.
     */
    public static class videoChat implements EntityType {
        public videoChat() {
        }

        public static videoChat read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // videoChat has no fields to fill, so node is unused.
            return new videoChat();
        }

        public static JsonObjectNode write(videoChat obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Always {}.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "qrCode" elem interfaces.
     */
    public static class qrCode implements EntityType {
        public qrCode() {
        }

        public static qrCode read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // qrCode has no slots, so every read gives an equal empty instance.
            return new qrCode();
        }

        public static JsonObjectNode write(qrCode obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Writes an empty object node.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "scan" elem interfaces.
     */
    public static class scan implements EntityType {
        public scan() {
        }

        public static scan read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            // scan keeps no state, so nothing is taken from node.
            return new scan();
        }

        public static JsonObjectNode write(scan obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            // Always {}, like the other slot-less kinds.
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "conversationHistory" elem interfaces.
     */
    public static class conversationHistory implements EntityType {
        private Optional<Slot<String>> with;

        public conversationHistory() {
            // with starts empty and is filled only by setWith or by read finding a "with" key.
            this.with = Optional.EMPTY;
        }

        public Optional<Slot<String>> getWith() {
            return with;
        }

        public conversationHistory setWith(Slot<String> with) {
            this.with = Optional.of(with);
            return this;
        }

        public static conversationHistory read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            conversationHistory that = new conversationHistory();
            // For {"with": ...} the slot becomes a String slot. Without that key, getWith stays
            // empty.
            if (node.has("with")) {
                that.setWith(IntentUtils.readSlot(node.get("with"), String.class));
            }
            return that;
        }

        public static JsonObjectNode write(conversationHistory obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // The key written is "with", the same one read checks, so a round trip keeps the slot.
            if (obj.with.isPresent()) res.set(IntentUtils.writeSlot(obj.with.get()), "with");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "transfer" elem interfaces.
     */
    public static class transfer implements EntityType {
        /**
         * The amount slot has type Double, and read asks IntentUtils.readSlot for that same type.
         */
        private Optional<Slot<Double>> amount;

        public transfer() {
            this.amount = Optional.EMPTY;
        }

        public Optional<Slot<Double>> getAmount() {
            return amount;
        }

        public transfer setAmount(Slot<Double> amount) {
            this.amount = Optional.of(amount);
            return this;
        }

        public static transfer read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            transfer that = new transfer();
            if (node.has("amount")) {
                // Reads "amount" with Double.class when the key is present; otherwise the slot
                // stays empty.
                that.setAmount(IntentUtils.readSlot(node.get("amount"), Double.class));
            }
            return that;
        }

        public static JsonObjectNode write(transfer obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // An unset amount leaves the output as {}.
            if (obj.amount.isPresent()) res.set(IntentUtils.writeSlot(obj.amount.get()), "amount");
            return res;
        }

    }

    /**
     * This class contains auto generated to represent entity "redPacket" elem interfaces.
     */
    public static class redPacket implements EntityType {
        /**
         * The three slots are independent. Any subset of them may be present after read, including
         * none.
         */
        private Optional<Slot<Double>> amount;
        private Optional<Slot<Integer>> number;
        private Optional<Slot<String>> message;

        public redPacket() {
            this.amount = Optional.EMPTY;
            this.number = Optional.EMPTY;
            this.message = Optional.EMPTY;
        }

        public Optional<Slot<Double>> getAmount() {
            return amount;
        }

        public redPacket setAmount(Slot<Double> amount) {
            this.amount = Optional.of(amount);
            return this;
        }

        public Optional<Slot<Integer>> getNumber() {
            return number;
        }

        public redPacket setNumber(Slot<Integer> number) {
            this.number = Optional.of(number);
            return this;
        }

        public Optional<Slot<String>> getMessage() {
            return message;
        }

        public redPacket setMessage(Slot<String> message) {
            this.message = Optional.of(message);
            return this;
        }

        public static redPacket read(JsonNode node) throws
                InvocationTargetException, NoSuchMethodException, IllegalAccessException,
                JsonProcessingException {
            redPacket that = new redPacket();
            // Each key is checked on its own, so {"number": ..., "message": ...} yields number and
            // message present while amount stays empty.
            if (node.has("amount")) {
                // amount is read as Double and number as Integer, matching the slot types declared
                // on the fields.
                that.setAmount(IntentUtils.readSlot(node.get("amount"), Double.class));
            }
            if (node.has("number")) {
                that.setNumber(IntentUtils.readSlot(node.get("number"), Integer.class));
            }
            if (node.has("message")) {
                that.setMessage(IntentUtils.readSlot(node.get("message"), String.class));
            }
            return that;
        }

        public static JsonObjectNode write(redPacket obj) throws InvocationTargetException,
                NoSuchMethodException, IllegalAccessException {
            JsonObjectNode res = IntentUtils.objectMapper.createObjectNode();
            // Keys are written in the order amount, number, message, and only for slots that are
            // present. With no slot set the result is {}.
            if (obj.amount.isPresent()) res.set(IntentUtils.writeSlot(obj.amount.get()), "amount");
            if (obj.number.isPresent()) res.set(IntentUtils.writeSlot(obj.number.get()), "number");
            if (obj.message.isPresent()) res.set(IntentUtils.writeSlot(obj.message.get()), "message");
            return res;
        }

    }
}
