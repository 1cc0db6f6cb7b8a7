/*
 * Converts intents, dialog tasks, slots and the relations between intents to and from Jackson JSON
 * trees and strings, and combines slots into compound ones. The static block builds two shared
 * mappers and loads an ApiNameMapping by class name. Most read and write methods look up a class
 * in that mapping by a dotted key and reflectively call its static "read" or "write" method.
 * Relations are written as nested "intent", "or" and "andthen" objects that refer to intentions by
 * id, and readIntentsWithRelation reads every intention before it resolves those ids. intents and
 * slots describe registered actions by reflecting over the Slot fields of their entity classes.
 */
package com.xiaomi.ai.api.intent;

import androidx.appfunctions.x_2;
import androidx.appfunctions.y_2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.xiaomi.ai.api.intent.action.ActionName;
import com.xiaomi.ai.api.intent.action.EntityName;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;
import com.xiaomi.ext.ActivityResultCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.JsonArray2;
import json.JsonNodeMapper;
import json.JsonObjectNode;

import java.lang.reflect.ParameterizedType;

public class IntentUtils {
    /**
     * Default mapper for the conversions here, built in the static block with NullValueSerializer
     * installed for null values.
     */
    public static JsonNodeMapper objectMapper;
    /**
     * Same settings as objectMapper but keeps the provider's own null handling; only the AllowNull
     * variants use it.
     */
    public static JsonNodeMapper objectMapperAllowNull;
    /**
     * Resolves dotted keys such as "IntentionEntity.<name>", "Miai.<simple name>" or "general" to
     * classes with static read and write methods. It is set once in the static block.
     */
    private static ApiNameMapping mapping;

    /**
     * Merges the slots under ValueRelation.and; relationApply builds the merged values,
     * resolutions and expression.
     */
    public static <T> Slot<T> and(Slot<T>... slots) {
        return IntentUtils.relationApply(ValueRelation.and, Arrays.asList(slots));
    }

    public static AndThenRelation andThen(IntentsWithRelation... intentsWithRelations) {
        // Nested AndThenRelation arguments are flattened in order, so andThen(andThen(a, b), c)
        // holds the relations [a, b, c].
        List<IntentsWithRelation> intentsWithRelations1 = flatten(intentsWithRelations);
        return new AndThenRelation(intentsWithRelations1);
    }

    /**
     * Only fields are auto-detected: the ALL/NONE call switches off getters, setters and creators,
     * and the FIELD/ANY call after it turns fields back on. Reversing the two calls would leave
     * nothing visible. Unknown JSON properties are ignored, and unknown enum values read as the
     * enum's default value.
     */
    private static JsonNodeMapper buildObjectMapper(boolean isAllowNull) {
        DefaultSerializerProvider.Impl factory = new DefaultSerializerProvider.Impl();
        // With isAllowNull false, null values are written by NullValueSerializer instead of the
        // provider's default.
        if (!isAllowNull) {
            factory.setNullValueSerializer(new NullValueSerializer());
        }

        // ObjectMapper's configuration methods return the mapper itself, which is why the chained
        // result can be cast back to JsonNodeMapper.
        JsonNodeMapper tmpObjectMapper = (JsonNodeMapper) new JsonNodeMapper().setSerializerProvider(factory)
                .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .setSerializationInclusion(JsonInclude.Include.ALWAYS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)
                .registerModule(new ActivityResultCallback());
        // Ordinary properties are always included. Optional, List, Set and Map properties, and
        // their contents, use NON_ABSENT, so null values of these types are left out.
        tmpObjectMapper.configOverride(Optional.class)
                .setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT));
        tmpObjectMapper.configOverride(List.class)
                .setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT));
        tmpObjectMapper.configOverride(Set.class)
                .setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT));
        tmpObjectMapper.configOverride(Map.class)
                .setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_ABSENT, JsonInclude.Include.NON_ABSENT));
        return tmpObjectMapper;
    }

    /**
     * Joins the parts with dots: combine("to", "phone", "number") gives "to.phone.number". One
     * part is returned unchanged, and no parts give "".
     */
    private static String combine(String... strings) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                builder.append(".");
            }
            builder.append(strings[i]);
        }
        return builder.toString();
    }

    /**
     * Linear search that matches the intention id, not the name, and returns the first hit. It
     * returns null when no intention has that id.
     */
    private static Intention find(List<Intention> intentions, String name) {
        for (Intention next : intentions) {
            if (next.getId().equals(name)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Recursive and order-preserving, so AndThenRelations at any depth are replaced by their
     * leaves.
     */
    private static List<IntentsWithRelation> flatten(IntentsWithRelation... intentsWithRelations) {
        List<IntentsWithRelation> res = new ArrayList<>();
        for (IntentsWithRelation intent : intentsWithRelations) {
            if (intent instanceof AndThenRelation) {
                res.addAll(flatten(((AndThenRelation) intent).getRelations().toArray(new IntentsWithRelation[0])));
            } else {
                res.add(intent);
            }
        }
        return res;
    }

    /**
     * Uses objectMapper's settings, so unknown properties in the node are ignored.
     */
    public static <T> T fromJsonNode(JsonNode node, Class<T> cls) throws JsonProcessingException {
        return objectMapper.treeToValue(node, cls);
    }

    /**
     * Parses with the same lenient settings as fromJsonNode.
     */
    public static <T> T fromJsonString(String str, Class<T> cls) throws IOException {
        return objectMapper.readValue(str, cls);
    }

    /**
     * For an enum class, returns the toString of each constant in declaration order. For any other
     * class, returns the shared empty Optional.
     */
    private static Optional<List<String>> getEnumValues(Class<?> cls) throws ClassNotFoundException {
        if (!Enum.class.isAssignableFrom(cls)) {
            return (Optional<List<String>>) Optional.EMPTY;
        }
        List<String> names = new ArrayList();
        for (Object name : Class.forName(cls.getName()).getEnumConstants()) {
            names.add(name.toString());
        }
        return new Optional(names);
    }

    /**
     * Returns the shared instance itself, so configuration changed on it affects every conversion
     * in this class.
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    private static List<SlotInfo> getSlotsInfo(Class<?> cls) throws ClassNotFoundException {
        List<SlotInfo> res = new ArrayList();
        // Only fields declared on cls itself are examined, in the order reflection reports them.
        for (Field field : cls.getDeclaredFields()) {
            SlotInfo slotInfo = new SlotInfo();
            slotInfo.setName(field.getName());
            // Slot<T> fields count as required, and Optional<Slot<T>> fields as optional. All
            // other fields are skipped. These fields must be declared with type arguments, or the
            // casts to ParameterizedType fail.
            if (Slot.class.isAssignableFrom(field.getType())) {
                slotInfo.setRequired(true);
                // For Slot<List<X>> the raw type List is recorded; for Slot<X> the class X is
                // recorded.
                Type fieldType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                if (fieldType instanceof ParameterizedType) {
                    setTypeInfo(slotInfo, (Class<?>) ((ParameterizedType) fieldType).getRawType());
                } else {
                    setTypeInfo(slotInfo, (Class<?>) fieldType);
                }
            } else if (Optional.class.isAssignableFrom(field.getType())) {
                // The Optional's type argument is cast to ParameterizedType before it is checked.
                // Every Optional field in cls therefore needs a parameterized argument, not only
                // Optional<Slot<T>> fields.
                if (Slot.class.isAssignableFrom((Class<?>) ((ParameterizedType) (((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0])).getRawType())) {
                    slotInfo.setRequired(false);
                    // This is the T inside Optional<Slot<T>>, handled like the required case
                    // above.
                    Type fieldType = ((ParameterizedType) (((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0])).getActualTypeArguments()[0];
                    if (fieldType instanceof ParameterizedType) {
                        setTypeInfo(slotInfo, (Class<?>) ((ParameterizedType) fieldType).getRawType());
                    } else {
                        setTypeInfo(slotInfo, (Class<?>) fieldType);
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
            // The name is still the bare field name here; slots() adds the entity prefix.
            res.add(slotInfo);
        }
        return res;
    }

    /**
     * Builds one IntentInfo per ActionName in the registry cache. Its toString is passed to
     * slots(), which parses it back with ActionName.newInstance and throws
     * IllegalArgumentException if the action cannot be found again.
     */
    public static List<IntentInfo> intents() throws ClassNotFoundException {
        List<IntentInfo> intentInfoList = new ArrayList<>();
        Collection<ActionName> intentNames = ActionFormatRegistry.intentFormatCache.values();
        for (ActionName intentName : intentNames) {
            IntentInfo intentInfo = new IntentInfo();
            String name = intentName.intentName();
            intentInfo.setName(name).setCategory(intentName.getCategory())
                    .setSubCategory(intentName.getSubCategory()).setSlotsInfo(slots(intentName.toString()));
            intentInfoList.add(intentInfo);
        }

        return intentInfoList;
    }

    public static <T> Slot<T> not(Slot<T>... slots) {
        // With one slot the expression is a negation of that slot. With several, the expressions
        // are joined with "&" (see relationApply).
        return IntentUtils.relationApply(ValueRelation.not, Arrays.asList(slots));
    }

    /**
     * Accepts SelfRelations and flattens OrRelations one level, so or(a, or(b, c)) holds [a, b,
     * c]. Any other relation type, such as an AndThenRelation, throws IllegalArgumentException.
     */
    public static OrRelation or(IntentsWithRelation... intentsWithRelations) {
        List<SelfRelation> selfRelations = new ArrayList<>();
        for (IntentsWithRelation intentWithRelation : intentsWithRelations) {
            if (intentWithRelation instanceof SelfRelation) {
                selfRelations.add((SelfRelation) intentWithRelation);
            } else if (intentWithRelation instanceof OrRelation) {
                selfRelations.addAll(((OrRelation) intentWithRelation).getSelfRelations());
            } else {
                throw new IllegalArgumentException("or relation only connect self relations.");
            }
        }
        return new OrRelation(selfRelations);
    }

    public static IntentionAction readAction(JsonNode jsonObjectNode, ActionName actionName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The key is the action part of the name. The resolved class must declare a static
        // read(JsonNode, ActionName), because it is invoked with a null receiver. Reflection
        // exceptions from the call propagate to the caller.
        Class<?> clazz = mapping.findClass(actionName.getAction());
        Method method = clazz.getDeclaredMethod("read", JsonNode.class, ActionName.class);
        return (IntentionAction) method.invoke(null, jsonObjectNode, actionName);
    }

    /**
     * name and action are always read. error_type, slots and focus_slots are set only when their
     * keys exist. slots stays a raw JsonNode, which writeDialogTask later writes back as is.
     */
    public static DialogTask readDialogTask(JsonNode jsonObjectNode) throws JsonProcessingException {
        String name = fromJsonNode(jsonObjectNode.get("name"), String.class);
        DialogTask.DialogAction action = fromJsonNode(jsonObjectNode.get("action"), DialogTask.DialogAction.class);
        DialogTask dialogTask = new DialogTask<>(name, action);
        if (jsonObjectNode.has("error_type")) {
            dialogTask.setError_type(Optional.of(fromJsonNode(jsonObjectNode.get("error_type"), DialogTask.ErrorType.class)));
        }

        if (jsonObjectNode.has("slots")) {
            dialogTask.setSlots(fromJsonNode(jsonObjectNode.get("slots"), JsonNode.class));
        }
        if (jsonObjectNode.has("focus_slots")) {
            dialogTask.setFocus_slots(fromJsonNode(jsonObjectNode.get("focus_slots"), List.class));
        }

        return dialogTask;
    }

    /**
     * With a property present, the class key is "<entityName>.<prop>", and the node is first
     * narrowed by readWrapName. For example, entityName "Person" with prop "name" uses the key
     * "Person.name", and a field "name.first" reaches read as "first". Without a property, the
     * "general" class reads the whole node.
     */
    public static <T extends EntityType> T readEntityType(JsonNode jsonObjectNode, String entityName, Optional<String> optional) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> clazz;
        Method method;
        if (optional.isPresent()) {
            clazz = mapping.findClass(new StringBuilder().append(entityName).append(".").append(optional.get()).toString());
        } else {
            clazz = mapping.findClass("general");
        }

        method = clazz.getDeclaredMethod("read", JsonNode.class);
        if (optional.isPresent()) {
            return (T) method.invoke(null, readWrapName(jsonObjectNode, optional.get()));
        } else {
            return (T) method.invoke(null, jsonObjectNode);
        }
    }

    public static <S> Intention<S> readIntention(String str) throws IOException {
        // Parses the text into a tree with the shared mapper, then delegates to the JsonNode
        // overload.
        return readIntention(getObjectMapper().readTree(str));
    }

    public static <T extends EntityType> IntentionEntity<T, general> readIntentionEntity(JsonNode jsonObjectNode, EntityName entityName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The class under "IntentionEntity.<name>" must declare a static read(JsonNode, Optional),
        // which receives the entity's optional property.
        Class<?> clazz = mapping.findClass("IntentionEntity." + entityName.getName());
        Method method = clazz.getDeclaredMethod("read", JsonNode.class, Optional.class);
        return (IntentionEntity) method.invoke(null, jsonObjectNode, entityName.getProp());
    }

    public static IntentsWithRelation readIntentsWithRelation(JsonNode jsonObjectNode) throws JsonProcessingException {
        JsonNode relationNode = jsonObjectNode.get("relation");
        // All intentions are read before the relation, because readRelation resolves "intent"
        // references by id against this list. The "intentions" key must hold an array.
        List<Intention> intentions = new ArrayList<>();
        Iterator<JsonNode> iterator = jsonObjectNode.get("intentions").elements();
        while (iterator.hasNext()) {
            intentions.add(readIntention(iterator.next()));
        }

        return IntentUtils.readRelation(relationNode, intentions);
    }

    /**
     * Only the first field of the object is inspected, and any others are ignored. An object with
     * no fields returns null.
     */
    public static IntentsWithRelation readRelation(JsonNode jsonObjectNode, List<Intention> intentions) {
        Iterator<Map.Entry<String, JsonNode>> iterator = jsonObjectNode.fields();
        if (iterator.hasNext()) {
            Map.Entry<String, JsonNode> relation = iterator.next();
            if (relation.getKey().equals("intent")) {
                String intent = jsonObjectNode.get("intent").asText();
                // If no intention has this id, the SelfRelation wraps null.
                Intention intention = IntentUtils.find(intentions, intent);
                return new SelfRelation(intention);
            } else if (relation.getKey().equals("or")) {
                JsonArray2 arrayNode = (JsonArray2) relation.getValue();
                List<SelfRelation> relations = new ArrayList<>();
                for (JsonNode relationNode : arrayNode) {
                    // Each element of an "or" array must read as a SelfRelation; a nested "or" or
                    // "andthen" object there throws ClassCastException. "andthen" elements may be
                    // any relation.
                    SelfRelation relation1 = (SelfRelation) IntentUtils.readRelation(relationNode, intentions);
                    relations.add(relation1);
                }
                OrRelation orRelation = new OrRelation(relations);
                return orRelation;
            } else if (relation.getKey().equals("andthen")) {
                JsonArray2 arrayNode = (JsonArray2) relation.getValue();
                List<IntentsWithRelation> relations = new ArrayList<>();
                for (JsonNode relationNode : arrayNode) {
                    IntentsWithRelation relation1 = IntentUtils.readRelation(relationNode, intentions);
                    relations.add(relation1);
                }
                AndThenRelation andThenRelation = new AndThenRelation(relations);
                return andThenRelation;
            } else {
                // Any first key other than intent, or and andthen is rejected.
                throw new IllegalArgumentException("unsupported relation intention, you should update spec version.");
            }

        }
        return null;
    }

    /**
     * The element type cls decides how "values" is read. Types registered under "Miai." or "Enum."
     * plus the simple name pass each raw item to cls's own static read(String). DomainType
     * subclasses convert each element to cls. All other types keep the plain deserialized list.
     * The optional keys after that are copied only when present.
     */
    public static <T> Slot<T> readSlot(JsonNode jsonObjectNode, Class<?> cls) throws JsonProcessingException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Slot slot;
        // A null result means no "Miai." entry exists, so the "Enum." key is tried next.
        Class slotClass = mapping.findClass("Miai." + cls.getSimpleName());
        if (slotClass == null) {
            slotClass = mapping.findClass("Enum." + cls.getSimpleName());
        }
        if (slotClass != null) {
            List list = new ArrayList();
            for (Object item : fromJsonNode(jsonObjectNode.get("values"), List.class)) {
                list.add(cls.getDeclaredMethod("read", String.class).invoke(null, item));
            }
            slot = new Slot(list);
        } else if (DomainType.class.isAssignableFrom(cls)) {
            List values = new ArrayList();
            Iterator<JsonNode> iterator = jsonObjectNode.get("values").elements();
            while (iterator.hasNext()) {
                values.add(IntentUtils.fromJsonNode(iterator.next(), cls));
            }
            slot = new Slot(values);
        } else {
            slot = new Slot(fromJsonNode(jsonObjectNode.get("values"), List.class));
        }

        if (jsonObjectNode.has("resolution")) {
            List resolutionReadeds = new ArrayList();
            Iterator<JsonNode> iterator = jsonObjectNode.get("resolution").elements();
            while (iterator.hasNext()) {
                resolutionReadeds.add(fromJsonNode(iterator.next(), Resolution.class));
            }
            // An empty resolution array leaves the resolution absent, so writeSlot will not write
            // it back.
            if (!resolutionReadeds.isEmpty()) {
                slot.setResolution(new Optional(resolutionReadeds));
            }
        }
        if (jsonObjectNode.has("relation")) {
            // The text is the relation name that writeSlot writes with getName().
            slot.setRelation(Optional.of(ValueRelation.find(jsonObjectNode.get("relation").asText())));
        }

        if (jsonObjectNode.has("expression")) {
            String expr = fromJsonNode(jsonObjectNode.get("expression"), String.class);
            slot.setExpression(new Optional(expr));
        }

        if (jsonObjectNode.has("scores")) {
            // Scores stay an untyped list, exactly as deserialized.
            List scores = fromJsonNode(jsonObjectNode.get("scores"), List.class);
            slot.setScores(new Optional(scores));
        }

        if (jsonObjectNode.has("hits")) {
            Integer hits = fromJsonNode(jsonObjectNode.get("hits"), Integer.class);
            slot.setHits(new Optional(hits));
        }
        return slot;
    }

    // Keeps only the keys under the prefix, without the prefix and its dot.
    public static JsonNode readWrapName(JsonNode jsonObjectNode, String prefix) {
        // Matching uses startsWith only, and the name keeps everything after the prefix plus one
        // character. For example, prefix "addr" and key "addr.city" give "city", while "zip" is
        // dropped.
        JsonObjectNode miai = objectMapper.createObjectNode();
        Iterator<Map.Entry<String, JsonNode>> fields = jsonObjectNode.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> basicEntry = fields.next();
            if (basicEntry.getKey().startsWith(prefix)) {
                String name = basicEntry.getKey().substring(prefix.length() + 1);
                miai.putNode(basicEntry.getValue(), name);
            }
        }
        return miai;
    }

    /**
     * For each slot, the expression piece is its own expression if present, otherwise
     * value().toString(). A not over a single slot sends that piece to x_2.a with "!(" and ")"
     * when the slot carries a relation, or to y_2.a with "!" otherwise. A not over several slots
     * joins the pieces with "&". and and or join them with the relation's name.
     */
    private static <T> Slot<T> relationApply(ValueRelation relation, List<Slot<T>> slots) {
        Slot single;
        String expr = "";
        // Zero slots take the multi-slot path, so and(), or() and not() all yield an empty
        // expression and no values.
        if (relation == ValueRelation.not && slots.size() == 1) {
            single = (Slot) slots.get(0);
            String slotExpr;
            if (((Slot<T>) single).getExpression().isPresent()) {
                slotExpr = ((Slot<T>) single).getExpression().get();
            } else {
                slotExpr = ((Slot<T>) single).value().toString();
            }
            if (((Slot<T>) single).getRelation().isPresent()) {
                expr = x_2.a("!(", slotExpr, ")");
            } else {
                expr = y_2.a("!", slotExpr);
            }
        } else {
            if (relation == ValueRelation.not) {
                String slotExpr;
                for (int i = 0; i < slots.size(); i++) {
                    single = (Slot) slots.get(i);
                    if (i != 0) {
                        // This branch joins with the literal "&" and adds no negation mark to the
                        // pieces.
                        expr = expr + "&";
                    }
                    Slot<T> valueTSlot = (Slot<T>) single;
                    if (valueTSlot.getExpression().isPresent()) {
                        slotExpr = valueTSlot.getExpression().get();
                    } else {
                        slotExpr = valueTSlot.value().toString();
                    }

                    expr = new StringBuilder(expr).append(slotExpr).toString();
                }
            } else {
                for (int i2 = 0; i2 < slots.size(); i2++) {
                    single = (Slot) slots.get(i2);
                    if (i2 != 0) {
                        // The separator is the relation's own name, the same text writeSlot stores
                        // under "relation".
                        expr = new StringBuilder(expr).append(relation.getName()).toString();
                    }
                    Slot valueTSlot = single;
                    String slotExpr;
                    if (valueTSlot.getExpression().isPresent()) {
                        slotExpr = (String) valueTSlot.getExpression().get();
                    } else {
                        slotExpr = valueTSlot.value().toString();
                    }
                    // A piece from a slot that carries any relation except not is passed to x_2.a
                    // with "(" and ")". Pieces from not slots are appended as they are.
                    if (valueTSlot.getRelation().isPresent() && valueTSlot.getRelation().get() != ValueRelation.not) {
                        slotExpr = x_2.a("(", slotExpr, ")");
                    }
                    expr = expr + slotExpr;
                }
            }
        }
        // Values are concatenated in argument order, and duplicates are kept. For example, slots
        // holding [1] and [2, 1] give [1, 2, 1].
        List<T> values = new ArrayList<>();
        List<Resolution> resolutions = new ArrayList<>();
        for (Slot<T> slot : slots) {
            values.addAll(slot.getValues());
            if (slot.getResolution().isPresent()) {
                resolutions.addAll(slot.getResolution().get());
            }
        }
        Slot finalSlot = new Slot(values);
        // Resolution is set only when at least one input slot had resolutions, so it stays absent
        // rather than empty.
        if (!resolutions.isEmpty()) {
            finalSlot.setResolution(new Optional(resolutions));
        }
        // Relation and expression are always set, even when no slots were passed.
        finalSlot.setRelation(new Optional(relation));
        finalSlot.setExpression(new Optional(expr));
        return finalSlot;
    }

    /**
     * Enums get type "enum" with their constant names. GeneralType subclasses get "Miai.<simple
     * name>" and the constant names of their first enum-typed declared field, if they have one.
     * Any other class records its simple name, so a Slot<Integer> is typed "Integer".
     */
    private static void setTypeInfo(SlotInfo slotInfo, Class<?> cls) throws ClassNotFoundException {
        if (Enum.class.isAssignableFrom(cls)) {
            slotInfo.setType("enum").setValues(getEnumValues(cls));
            return;
        }
        if (GeneralType.class.isAssignableFrom(cls)) {
            slotInfo.setType("Miai." + cls.getSimpleName());
            for (Field field : cls.getDeclaredFields()) {
                if (Enum.class.isAssignableFrom(field.getType())) {
                    slotInfo.setValues(getEnumValues(field.getType()));
                    return;
                }
            }
            return;
        }
        slotInfo.setType(cls.getSimpleName());
    }

    public static List<SlotInfo> slots(String intentName) throws ClassNotFoundException {
        ActionName intent = ActionName.newInstance(intentName);
        // The registry is searched by the parsed intent name. An unknown name throws
        // IllegalArgumentException.
        Optional actionName = ActionFormatRegistry.findActionName(intent.intentName());
        if (!actionName.isPresent()) {
            throw new IllegalArgumentException("intention name is illegal.");
        }
        ActionName actionName1 = (ActionName) actionName.get();
        List<SlotInfo> slotsInfo = new ArrayList<>();
        // For each (key, entity) pair, an entity with a property first contributes the slots of
        // class "<name>.<prop>", named "<key>.<prop>.<field>". The slots of
        // "IntentionEntity.<name>" are always added after that, named "<key>.<field>". For
        // example, ("to", Contact with prop "phone") and a field "number" give "to.phone.number".
        Iterator<Pair<String, EntityName>> it = actionName1.getEntities().iterator();
        while (it.hasNext()) {
            Pair<String, EntityName> entity = it.next();
            String ent = entity.getKey();
            EntityName entityName = entity.getValue();
            Class<?> clazz;
            if (entityName.getProp().isPresent()) {
                clazz = mapping.findClass(IntentUtils.combine(entityName.getName(), (String) entityName.getProp().get()));
                for (SlotInfo slotInfo : getSlotsInfo(clazz)) {
                    slotInfo.setName(IntentUtils.combine(ent, (String) entityName.getProp().get(), slotInfo.getName()));
                    slotsInfo.add(slotInfo);
                }
            }

            clazz = mapping.findClass(IntentUtils.combine("IntentionEntity", entityName.getName()));
            for (SlotInfo slotInfo : getSlotsInfo(clazz)) {
                slotInfo.setName(IntentUtils.combine(ent, slotInfo.getName()));
                slotsInfo.add(slotInfo);
            }

            Field[] declaredFields = clazz.getDeclaredFields();

        }
        return slotsInfo;
    }

    /**
     * The return type is chosen by the caller and is not checked, so asking for the wrong node
     * subtype fails with ClassCastException where the result is used.
     */
    public static <T extends JsonNode> T toJsonNode(Object obj) {
        return objectMapper.valueToTree(obj);
    }

    /**
     * Same as toJsonNode but keeps nulls, because it uses the mapper without NullValueSerializer.
     */
    public static <T extends JsonNode> T toJsonNodeAllowNull(Object obj) {
        return objectMapperAllowNull.valueToTree(obj);
    }

    /**
     * Indentation is enabled only on a per-call ObjectWriter, so the shared mapper's configuration
     * is not changed.
     */
    private static String toJsonStringImpl(ObjectMapper objectMapper, Object obj, boolean isIndented) throws JsonProcessingException {
        if (isIndented) {
            return objectMapper.writer(SerializationFeature.INDENT_OUTPUT).writeValueAsString(obj);
        } else {
            return objectMapper.writeValueAsString(obj);
        }
    }

    public static JsonNode writeAction(IntentionAction intentionAction) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The key is the action's simple class name. That class must declare a static write whose
        // parameter type is exactly the looked-up class.
        String nameJson = intentionAction.getClass().getSimpleName();
        Class<?> clazz = mapping.findClass(nameJson);
        Method method = clazz.getDeclaredMethod("write", clazz);
        return (JsonNode) method.invoke(null, intentionAction);
    }

    /**
     * slots is written as is when it is a JsonNode, which is how readDialogTask stores it.
     * Otherwise it must be an EntityType and goes through writeEntityType. error_type is written
     * only when present, while focus_slots is always put.
     */
    public static JsonNode writeDialogTask(DialogTask dialogTask) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        JsonObjectNode jsonObjectNode = objectMapper.createObjectNode();
        jsonObjectNode.putNode(toJsonNode(dialogTask.getName()), "name");
        jsonObjectNode.putNode(toJsonNode(dialogTask.getAction()), "action");
        if (dialogTask.getSlots() instanceof JsonNode) {
            jsonObjectNode.putNode((JsonNode) dialogTask.getSlots(), "slots");
        } else {
            jsonObjectNode.putNode(writeEntityType((EntityType) dialogTask.getSlots()), "slots");
        }

        if (dialogTask.getError_type().isPresent()) {
            jsonObjectNode.putNode(toJsonNode(dialogTask.getError_type().get()), "error_type");
        }

        jsonObjectNode.putNode(toJsonNode(dialogTask.getFocus_slots()), "focus_slots");
        return jsonObjectNode;
    }

    public static <T extends EntityType> JsonNode writeEntityType(T t) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String fullName = t.getClass().getCanonicalName();
        // Skip the lower-case package prefix up to the first upper-case letter.
        int start = 0;
        for (int i = 0; i < fullName.length(); i++) {
            if (fullName.charAt(i) >= 'A' && fullName.charAt(i) <= 'Z') {
                start = i;
                break;
            }
        }
        // The class named general in this package has no upper-case letter, so start stays 0.
        // Renaming it to "general" makes the key match the "general" entry that readEntityType
        // uses when there is no property.
        if (fullName.equals("com.xiaomi.ai.api.intent.general")) {
            fullName = "general";
        }
        // For a nested class with canonical name "p.q.Person.Name", the key is "Person.Name". The
        // fields of the written node are then prefixed with the simple name, for example
        // "Name.first".
        Class<?> clazz = mapping.findClass(fullName.substring(start));
        Method method = clazz.getDeclaredMethod("write", clazz);
        return writeWrapName((JsonNode) method.invoke(null, t), t.getClass().getSimpleName());
    }

    public static <S> JsonNode writeIntention(Intention<S> intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // The keys are written in a fixed order: id, name, category, sub_category, info, an
        // optional task, then slots. The task value is put as a JsonNode, matching how
        // readIntention stores it.
        JsonObjectNode jsonObjectNode = objectMapper.createObjectNode();

        jsonObjectNode.putNode(toJsonNode(intention.getId()), "id");
        jsonObjectNode.putNode(toJsonNode(intention.getName()), "name");
        jsonObjectNode.putNode(toJsonNode(intention.getCategory()), "category");
        jsonObjectNode.putNode(toJsonNode(intention.getSubCategory()), "sub_category");
        jsonObjectNode.putNode(toJsonNode(intention.getInfo()), "info");
        if (intention.getTask().isPresent()) {
            jsonObjectNode.putNode((JsonNode) intention.getTask().get(), "task");
        }

        JsonObjectNode slots;
        // Raw JsonNode slots are written as they are. Other slots are written through writeAction,
        // but only when the intent name is registered; otherwise IllegalArgumentException is
        // thrown.
        if (intention.getSlots() instanceof JsonNode) {
            slots = (JsonObjectNode) intention.getSlots();
        } else if (!ActionFormatRegistry.findActionName(intention.getName()).isPresent()) {
            throw new IllegalArgumentException(x_2.a("intent ", intention.getName(), " is not supported to write."));
        } else {
            slots = (JsonObjectNode) writeAction((IntentionAction) intention.getSlots());
        }

        // Each slot value must be an object node. It is given a "name" text field equal to its own
        // key.
        Iterator<Map.Entry<String, JsonNode>> iterator = slots.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = iterator.next();
            String name = entry.getKey();
            JsonObjectNode o = (JsonObjectNode) entry.getValue();
            o.putText("name", entry.getKey());
            slots.putNode(o, name);
        }

        jsonObjectNode.putNode(slots, "slots");
        return jsonObjectNode;
    }

    public static <T extends EntityType> JsonNode writeIntentionEntity(IntentionEntity<T, general> intentionEntity) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Mirrors readIntentionEntity: the class under "IntentionEntity.<simple name>" must
        // declare a static write taking exactly that class.
        String clsName = intentionEntity.getClass().getSimpleName();
        Class<?> clazz = mapping.findClass("IntentionEntity." + clsName);
        Method method = clazz.getDeclaredMethod("write", clazz);
        return (JsonNode) method.invoke(null, intentionEntity);
    }

    public static JsonNode writeIntentsWithRelation(IntentsWithRelation intentsWithRelations) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
        // Produces the shape readIntentsWithRelation reads: an "intentions" array from intents()
        // and a "relation" tree that refers to those intentions by id.
        JsonObjectNode jsonObjectNode = objectMapper.createObjectNode();
        JsonArray2 arrayNode = objectMapper.createArrayNode();

        for (Intention intention : intentsWithRelations.intents()) {
            arrayNode.addNode(writeIntention(intention));
        }
        jsonObjectNode.putNode(arrayNode, "intentions");
        jsonObjectNode.putNode(writeRelation(intentsWithRelations), "relation");
        return jsonObjectNode;
    }

    /**
     * A GeneralType is written as its toString text. readSlot turns that text back into a value
     * through the element class's static read(String).
     */
    private static <T extends GeneralType<?>> String writeMiai(T data) {
        return data.toString();
    }

    /**
     * Recursive. For example, andThen(a, or(b, c)) becomes
     * {"andthen":[{"intent":"a"},{"or":[{"intent":"b"},{"intent":"c"}]}]}, using the intention
     * ids.
     */
    public static JsonNode writeRelation(IntentsWithRelation relation) {
        JsonObjectNode nodeIntent = objectMapper.createObjectNode();
        if (relation instanceof SelfRelation) {
            nodeIntent.putText("intent", ((SelfRelation) relation).getIntent().getId());
        } else if (relation instanceof OrRelation) {
            JsonArray2 exprs = objectMapper.createArrayNode();
            for (SelfRelation selfRelation : ((OrRelation) relation).getSelfRelations()) {
                exprs.addNode(writeRelation(selfRelation));
            }
            nodeIntent.putNode(exprs, "or");
        } else if (relation instanceof AndThenRelation) {
            JsonArray2 exprs = objectMapper.createArrayNode();
            for (IntentsWithRelation intentsWithRelation : ((AndThenRelation) relation).getRelations()) {
                exprs.addNode(writeRelation(intentsWithRelation));
            }
            nodeIntent.putNode(exprs, "andthen");
        } else {
            throw new IllegalArgumentException("unsupported relation intention, you should update spec version.");
        }
        return nodeIntent;
    }

    public static <T> JsonObjectNode writeSlot(Slot<T> slot) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        JsonObjectNode node = objectMapper.createObjectNode();
        // The branch is chosen from value() alone, so all values are handled as the same kind.
        // GeneralType values become text through writeMiai.
        if (slot.value() instanceof GeneralType) {
            JsonArray2 arrayNode = objectMapper.createArrayNode();
            for (Object value : slot.getValues()) {
                GeneralType e = (GeneralType) value;
                arrayNode.addText(writeMiai(e));
            }
            node.putNode(arrayNode, "values");
        } else if (slot.value() instanceof Enumeration) {
            // Enumeration values go through the class registered under "Enum." plus the simple
            // name when one exists. Otherwise they are converted with toJsonNode.
            Class<?> clazz = mapping.findClass("Enum." + slot.value().getClass().getSimpleName());
            if (clazz != null) {
                JsonArray2 arrayNode = objectMapper.createArrayNode();
                for (Object obj : slot.getValues()) {
                    Method method = clazz.getDeclaredMethod("read", JsonNode.class);
                    arrayNode.addNode((JsonNode) method.invoke(null, obj));
                }
                node.putNode(arrayNode, "values");
            } else {
                node.putNode(toJsonNode(slot.getValues()), "values");
            }

        } else {
            node.putNode(toJsonNode(slot.getValues()), "values");
        }

        // Each optional part is written only when present. The relation is written as its name so
        // that readSlot can resolve it with ValueRelation.find.
        if (slot.getResolution().isPresent()) {
            node.putNode(toJsonNode(slot.getResolution()), "resolution");
        }

        if (slot.getRelation().isPresent()) {
            node.putNode(toJsonNode(((ValueRelation) slot.getRelation().get()).getName()), "relation");
        }

        if (slot.getExpression().isPresent()) {
            node.putNode(toJsonNode(slot.getExpression()), "expression");
        }

        if (slot.getScores().isPresent()) {
            node.putNode(toJsonNode(slot.getScores()), "scores");
        }


        if (slot.getHits().isPresent()) {
            node.putNode(toJsonNode(slot.getHits()), "hits");
        }

        return node;
    }

    /**
     * Inverse of readWrapName. For example, prefix "Name" and key "first" give "Name.first".
     */
    public static JsonNode writeWrapName(JsonNode jsonObjectNode, String prefix) {
        JsonObjectNode tmp = objectMapper.createObjectNode();
        Iterator<Map.Entry<String, JsonNode>> iterator = jsonObjectNode.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> fields = iterator.next();
            String name = IntentUtils.combine(prefix, fields.getKey());
            tmp.putNode(fields.getValue(), name);
        }
        return tmp;
    }

    static {
        // The mappers are built before the mapping is loaded. AIApiNameMapping is loaded through
        // this class's loader and created with its no-argument constructor. Any failure is wrapped
        // in IllegalStateException, which fails class initialization, so later uses of IntentUtils
        // get NoClassDefFoundError.
        objectMapper = buildObjectMapper(false);
        objectMapperAllowNull = buildObjectMapper(true);
        Class<?> impl;
        try {
            impl = IntentUtils.class.getClassLoader().loadClass("com.xiaomi.ai.api.intent.AIApiNameMapping");
            mapping = (ApiNameMapping) impl.newInstance();
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }

    }

    /**
     * slots is kept as a raw JsonNode and decoded only when needed. task is stored, still as a
     * node, only when the key exists.
     */
    public static <S> Intention<S> readIntention(JsonNode jsonObjectNode) throws JsonProcessingException {
        String id = fromJsonNode(jsonObjectNode.get("id"), String.class);
        String name = fromJsonNode(jsonObjectNode.get("name"), String.class);
        JsonNode slots = fromJsonNode(jsonObjectNode.get("slots"), JsonNode.class);
        String category = fromJsonNode(jsonObjectNode.get("category"), String.class);
        String subCate = fromJsonNode(jsonObjectNode.get("sub_category"), String.class);
        IntentionInfo info = fromJsonNode(jsonObjectNode.get("info"), IntentionInfo.class);
        Intention res = new Intention(name, info, slots, category, subCate, id);
        if (jsonObjectNode.has("task")) {
            res.setTask(Optional.of(jsonObjectNode.get("task")));
        }
        return res;
    }

    public static IntentsWithRelation readIntentsWithRelation(String str) throws IOException {
        // Parses the text with the shared mapper, then reads the intentions and their relation.
        return readIntentsWithRelation(getObjectMapper().readTree(str));
    }

    public static <T> Slot<T> or(Slot<T>... slots) {
        // Merges the slots under ValueRelation.or; inner slots that carry a relation other than
        // not are parenthesized in the expression.
        return IntentUtils.relationApply(ValueRelation.or, Arrays.asList(slots));
    }

    public static String toJsonString(Object obj) throws JsonProcessingException {
        // Compact output from the mapper that applies NullValueSerializer.
        return toJsonStringImpl(objectMapper, obj, false);
    }

    public static String toJsonString(Object obj, boolean isIndented) throws JsonProcessingException {
        return toJsonStringImpl(objectMapper, obj, isIndented);
    }

    /**
     * Compact output from the mapper that keeps default null handling.
     */
    public static String toJsonStringAllowNull(Object obj) throws JsonProcessingException {
        return toJsonStringImpl(objectMapperAllowNull, obj, false);
    }

    public static String toJsonStringAllowNull(Object obj, boolean isIndented) throws JsonProcessingException {
        return toJsonStringImpl(objectMapperAllowNull, obj, isIndented);
    }

}
