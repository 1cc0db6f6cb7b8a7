package com.xiaomi.ai.api.intent;

import androidx.work.impl.l_2;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

public class actions {

    /**
     * Action with a required object and one optional second entity, "with". read and write map
     * both to and from a JSON object.
     */
    public static class ScanAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the shared empty Optional. An action built with one argument, or read from an
         * action name with one entity, has no "with" value.
         */
        private Optional<B> with = (Optional<B>) Optional.EMPTY;

        public ScanAction(A object) {
            // The object goes to the superclass and is also kept in this class's own field.
            // setObject later changes only the field here.
            super(object);
            this.object = object;
        }

        /**
         * Stores the given Optional as passed, whether it is empty or not.
         */
        public ScanAction(A object, Optional<B> with) {
            super(object);
            this.object = object;
            this.with = with;
        }
        /**
         * The first entry of the action name's entity list fills object and the second, if there
         * is one, fills with. Further entries are not read. Each entry's key is the JSON field
         * looked up, and its value is the entity type to read that field as.
         */
        public static ScanAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            // The entity list must hold at least one entry. An empty list makes next() throw
            // NoSuchElementException before anything is read.
            Pair<String, action.EntityName> entry = iterator.next();
            ScanAction action = new ScanAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                entry = iterator.next();
                action.setWith(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * Writes object under the fixed name "object" and, when present, the second entity under
         * "with". An empty with leaves the field out rather than writing null. read takes field
         * names from the action name, so reading back this output needs those keys to be "object"
         * and "with".
         */
        public static JsonNode write(ScanAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // setAll copies the wrapped node's fields into this one, so writeWrapName must return
            // an object node or the cast throws ClassCastException.
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.with.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.with.get()), "with"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> optionPair() {
            // The key matches the field name write uses for this entity.
            return Pair.of("with", this.with);
        }

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getWith() {
            return this.with;
        }

        @Required
        public ScanAction setObject(A object) {
            this.object = object;
            return this;
        }

        /**
         * Always makes the value present. Only a constructor can set an empty Optional again.
         */
        public ScanAction setWith(B with) {
            this.with = Optional.of(with);
            return this;
        }
    }

    /**
     * Action holding just one required object.
     */
    public static class RunAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RunAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads the object from the field named by the pair's key, as the entity type in the
         * pair's value.
         */
        public static RunAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // l_2.a must return a Pair with a String key and an action.EntityName value. Anything
            // else fails the casts below with ClassCastException.
            Pair entry = (Pair) l_2.a(actionName);
            return new RunAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used. The cast on setAll needs
         * writeWrapName to return an object node.
         */
        public static JsonNode write(RunAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RunAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RotateAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RotateAction(A object) {
            super(object);
            this.object = object;
        }

        public static RotateAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Same contract as in RunAction: a Pair of String key and action.EntityName value, or
            // the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RotateAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RotateAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RotateAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RequireAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RequireAction(A object) {
            super(object);
            this.object = object;
        }

        public static RequireAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RequireAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RequireAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RequireAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RepostAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RepostAction(A object) {
            super(object);
            this.object = object;
        }

        public static RepostAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RepostAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RepostAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RepostAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action with a required object and an optional second entity, "to". It is laid out like
     * ScanAction.
     */
    public static class ReplyAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the shared empty Optional until setTo or the two-argument constructor supplies
         * a value.
         */
        private Optional<B> to = (Optional<B>) Optional.EMPTY;

        public ReplyAction(A object) {
            super(object);
            this.object = object;
        }

        public ReplyAction(A object, Optional<B> to) {
            super(object);
            this.object = object;
            this.to = to;
        }
        /**
         * The first listed entity fills object, the second fills to, and later entries are
         * ignored.
         */
        public static ReplyAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            // An empty entity list makes next() throw NoSuchElementException.
            Pair<String, action.EntityName> entry = iterator.next();
            ReplyAction action = new ReplyAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                entry = iterator.next();
                action.setTo(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * "to" is written only when present. Field names are fixed here, unlike in read.
         */
        public static JsonNode write(ReplyAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.to.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.to.get()), "to"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> optionPair() {
            // The key matches the field name write uses for this entity.
            return Pair.of("to", this.to);
        }

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getTo() {
            return this.to;
        }

        @Required
        public ReplyAction setObject(A object) {
            this.object = object;
            return this;
        }

        /**
         * Always makes the value present.
         */
        public ReplyAction setTo(B to) {
            this.to = Optional.of(to);
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RegisterAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RegisterAction(A object) {
            super(object);
            this.object = object;
        }

        public static RegisterAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RegisterAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RegisterAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RegisterAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RefreshAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RefreshAction(A object) {
            super(object);
            this.object = object;
        }

        public static RefreshAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RefreshAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RefreshAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RefreshAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RecoverAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RecoverAction(A object) {
            super(object);
            this.object = object;
        }

        public static RecoverAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RecoverAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RecoverAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RecoverAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class RecommendAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RecommendAction(A object) {
            super(object);
            this.object = object;
        }

        public static RecommendAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new RecommendAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(RecommendAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public RecommendAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action with a required object and an optional second entity, "from". It is laid out like
     * ScanAction.
     */
    public static class ReceiveAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the shared empty Optional until setFrom or the two-argument constructor
         * supplies a value.
         */
        private Optional<B> from = (Optional<B>) Optional.EMPTY;

        public ReceiveAction(A object) {
            super(object);
            this.object = object;
        }

        public ReceiveAction(A object, Optional<B> from) {
            super(object);
            this.object = object;
            this.from = from;
        }
        /**
         * The first listed entity fills object, the second fills from, and later entries are
         * ignored.
         */
        public static ReceiveAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            // An empty entity list makes next() throw NoSuchElementException.
            Pair<String, action.EntityName> entry = iterator.next();
            ReceiveAction action = new ReceiveAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                entry = iterator.next();
                action.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * "from" is written only when present. Field names are fixed here, unlike in read.
         */
        public static JsonNode write(ReceiveAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.from.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.from.get()), "from"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> optionPair() {
            // The key matches the field name write uses for this entity.
            return Pair.of("from", this.from);
        }

        public Optional<B> getFrom() {
            return this.from;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        /**
         * Always makes the value present.
         */
        public ReceiveAction setFrom(B from) {
            this.from = Optional.of(from);
            return this;
        }

        @Required
        public ReceiveAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action with a required object and an optional second entity, "when". It is laid out like
     * ScanAction.
     */
    public static class RebootAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the shared empty Optional until setWhen or the two-argument constructor
         * supplies a value.
         */
        private Optional<B> when = (Optional<B>) Optional.EMPTY;

        public RebootAction(A object) {
            super(object);
            this.object = object;
        }

        public RebootAction(A object, Optional<B> when) {
            super(object);
            this.object = object;
            this.when = when;
        }
        /**
         * The first listed entity fills object, the second fills when, and later entries are
         * ignored.
         */
        public static RebootAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            // An empty entity list makes next() throw NoSuchElementException.
            Pair<String, action.EntityName> entry = iterator.next();
            RebootAction action = new RebootAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                entry = iterator.next();
                action.setWhen(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * "when" is written only when present. Field names are fixed here, unlike in read.
         */
        public static JsonNode write(RebootAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.when.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.when.get()), "when"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> optionPair() {
            // The key matches the field name write uses for this entity.
            return Pair.of("when", this.when);
        }

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getWhen() {
            return this.when;
        }

        @Required
        public RebootAction setObject(A object) {
            this.object = object;
            return this;
        }

        /**
         * Always makes the value present.
         */
        public RebootAction setWhen(B when) {
            this.when = Optional.of(when);
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class ReadAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public ReadAction(A object) {
            super(object);
            this.object = object;
        }

        public static ReadAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new ReadAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(ReadAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public ReadAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class ReInputAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public ReInputAction(A object) {
            super(object);
            this.object = object;
        }

        public static ReInputAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new ReInputAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(ReInputAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public ReInputAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class PostAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public PostAction(A object) {
            super(object);
            this.object = object;
        }

        public static PostAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new PostAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(PostAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public PostAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action holding just one required object, read and written like RunAction.
     */
    public static class PlayAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public PlayAction(A object) {
            super(object);
            this.object = object;
        }

        public static PlayAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Needs a Pair of String key and action.EntityName value, or the casts fail.
            Pair entry = (Pair) l_2.a(actionName);
            return new PlayAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Always writes under "object", whatever key read used.
         */
        public static JsonNode write(PlayAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return objectNode;
        }

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public PlayAction setObject(A object) {
            this.object = object;
            return this;
        }
    }
}
