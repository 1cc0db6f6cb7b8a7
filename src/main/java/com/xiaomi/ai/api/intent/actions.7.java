package com.xiaomi.ai.api.intent;


import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

/**
 * Holds the intent actions, each with static read and write methods that map between JSON and the
 * action.
 */
public class actions {
    /**
     * Action with a required object and an optional source entity. The class keeps its own copy of
     * the object next to the one handed to the base constructor.
     */
    public static class AdjustRightAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the shared empty Optional, so getSource, write and __2 can call isPresent
         * without a null check when the one-argument constructor is used.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustRightAction(A object) {
            super(object);
            // setObject later changes only this field.
            this.object = object;
        }

        /**
         * Whatever Optional is passed is stored as is, with no fallback to the empty default.
         */
        public AdjustRightAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * Builds the action from node using the entity list of action for key names and types.
         * Reflection failures from the entity readers pass through unchanged.
         */
        public static AdjustRightAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            // The first entry of the action's entity list is always taken as the object. An action
            // with no entities makes this call throw NoSuchElementException before anything is
            // read.
            Pair<String, action.EntityName> obj = it.next();
            // The pair's key names the wrapper read from node, and its value selects the entity
            // type to build.
            AdjustRightAction result = new AdjustRightAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            // A second entry, if there is one, becomes the source. Entries after the second are
            // never read, so their order in the entity list decides which one lands here.
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Produces one flat object node whose entries are merged in from each wrapped entity, with
         * the object first and then the optional source.
         */
        public static JsonNode write(AdjustRightAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // The object is always written under the fixed key "object", whatever key the entity
            // list named on read.
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            // An absent source adds no key at all, so the output holds one entry or two, never a
            // null entry.
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            // The key returned here is the same one write uses for the source.
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustRightAction setObject(A object) {
            this.object = object;
            return this;
        }

        /**
         * Replaces any earlier source, and a present source is later written by write and returned
         * by __2.
         */
        public AdjustRightAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustOutwardAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustOutwardAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustOutwardAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustOutwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source, and any further entries are ignored.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustOutwardAction result = new AdjustOutwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustOutwardAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            // The source key is written only when a source is present.
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustOutwardAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustOutwardAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Action with a required object and no second entity.
     */
    public static class AdjustMinAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public AdjustMinAction(A object) {
            super(object);
            this.object = object;
        }


        public static AdjustMinAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The single entity pair for this one-entity action, cast to the key and type form
            // that the next line needs.
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            // An action of this kind never has a source, so only the object is read.
            return new AdjustMinAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(AdjustMinAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Writes only the object, under the fixed key "object".
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            return node;
        }

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public AdjustMinAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Action with a required object and no second entity. Read and write follow the same rules as
     * AdjustMinAction.
     */
    public static class AdjustMaxAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public AdjustMaxAction(A object) {
            super(object);
            this.object = object;
        }


        public static AdjustMaxAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The single entity pair, cast to the key and type form used for reading.
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new AdjustMaxAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(AdjustMaxAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            return node;
        }

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public AdjustMaxAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustLeftAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustLeftAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustLeftAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustLeftAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustLeftAction result = new AdjustLeftAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustLeftAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustLeftAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustLeftAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustInwardAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustInwardAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustInwardAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustInwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustInwardAction result = new AdjustInwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustInwardAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustInwardAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustInwardAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustForwardAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustForwardAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustForwardAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustForwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustForwardAction result = new AdjustForwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustForwardAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustForwardAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustForwardAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustDownAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustDownAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustDownAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustDownAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustDownAction result = new AdjustDownAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustDownAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustDownAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustDownAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class AdjustBackwardAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustBackwardAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustBackwardAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustBackwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustBackwardAction result = new AdjustBackwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AdjustBackwardAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustBackwardAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustBackwardAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }

    /**
     * Like AdjustRightAction, but the optional second entity is a collection written under the key
     * "collection".
     */
    public static class AddAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> collection = (Optional<B>) Optional.EMPTY;

        public AddAction(A object) {
            super(object);
            this.object = object;
        }

        public AddAction(A object, Optional<B> collection) {
            super(object);
            this.object = object;
            this.collection = collection;
        }

        public static AddAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is stored as the collection even though the local is named src.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AddAction result = new AddAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setCollection(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(AddAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            // The collection key appears only when a collection is present.
            if(a.collection.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.collection.get()), "collection"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            // Uses the key "collection", the same one write uses for this entity.
            return Pair.of("collection", collection);
        }

        public Optional<B> getCollection() {
            return collection;
        }

        @Required
        public A getObject() {
            return object;
        }

        /**
         * Replaces any earlier collection.
         */
        public AddAction setCollection(B collection) {
            this.collection = Optional.of(collection);
            return this;
        }

        @Required
        public AddAction setObject(A object) {
            this.object = object;
            return this;
        }
    }

    /**
     * Same layout and rules as AdjustRightAction, with the optional second entity named source.
     */
    public static class ActivateAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public ActivateAction(A object) {
            super(object);
            this.object = object;
        }

        public ActivateAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static ActivateAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // First listed entity is the object and throws if the list is empty. The second, if
            // present, is the source.
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            ActivateAction result = new ActivateAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        public static JsonNode write(ActivateAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            // The source key is written only when a source is present.
            if(a.source.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.source.get()), "source"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public ActivateAction setObject(A object) {
            this.object = object;
            return this;
        }

        public ActivateAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }
}
