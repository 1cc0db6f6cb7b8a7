package com.xiaomi.ai.api.intent;

import androidx.work.impl.l_2;

import com.fasterxml.jackson.databind.e_2;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

/**
 * Holds one nested action type per verb. Each pairs a static read from a JSON node with a static
 * write back to one. One-entity kinds carry only a required "object". Two-entity kinds add one
 * optional entity under its own name.
 */
public class actions {

    /**
     * Action with exactly one required entity. The same reference is kept in this class's own
     * field and is also handed to the superclass constructor.
     */
    public static class CleanAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        /**
         * Replaces only this class's field. The value passed to super(...) in the constructor is
         * not updated here.
         */
        @Required
        public CleanAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CleanAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * The Pair derived from actionName supplies two things. Its String key picks which wrapped
         * child of node is read, and its EntityName value picks how that child is decoded.
         * Reflection failures from decoding propagate to the caller unchanged.
         */
        public static CleanAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new CleanAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Always wraps the entity under the literal name "object", whatever key read used. A round
         * trip only matches when that key is "object".
         */
        public static e_2 write(CleanAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class CloseAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CloseAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        /**
         * Stores the entity both here and in the superclass, so getObject works without the
         * superclass.
         */
        public CloseAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads the single entity through the name and type paired with actionName, as
         * CleanAction.read does.
         */
        public static CloseAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new CloseAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(CloseAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class CollectAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CollectAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CollectAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static CollectAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new CollectAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(CollectAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class CompareAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CompareAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CompareAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static CompareAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new CompareAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(CompareAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class ConfirmAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public ConfirmAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public ConfirmAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static ConfirmAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new ConfirmAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(ConfirmAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class ConnectAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public ConnectAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public ConnectAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static ConnectAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new ConnectAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(ConnectAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class ContinueAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public ContinueAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public ContinueAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static ContinueAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new ContinueAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(ContinueAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class ContinuePlayAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public ContinuePlayAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public ContinuePlayAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static ContinuePlayAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new ContinuePlayAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(ContinuePlayAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class CreateAction<A extends IntentionEntity<?, ?>>
        extends IntentionAction1<A> {

        @Required
        private A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CreateAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CreateAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static CreateAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) l_2.a(actionName);
            return new CreateAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        public static e_2 write(CreateAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Action with a required object and an optional second entity named "source".
     */
    public static class DeactivateAction<
        A extends IntentionEntity<?, ?>,
        B extends IntentionEntity<?, ?>>
        extends IntentionAction2Option<A, B> {

        @Required
        private A object;
        /**
         * Starts empty, so the one-argument constructor and a read with only one declared entity
         * leave source absent. The cast is unchecked because EMPTY carries no element type.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public DeactivateAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public DeactivateAction<A, B> setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }

        /**
         * Stores the Optional exactly as given. It must not be null, because write calls isPresent
         * on it.
         */
        public DeactivateAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public DeactivateAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * The name returned here matches the key write uses, so both report the optional entity as
         * "source".
         */
        @Override
        public Pair<String, Optional<B>> optionPair() {
            return Pair.of("source", source);
        }

        /**
         * Entity order from getEntities decides roles. The first entry becomes object and the
         * second, if any, becomes source. Entries after the second are ignored. An empty entity
         * list makes the first next() throw NoSuchElementException.
         */
        public static DeactivateAction read(e_2 node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator =
                actionName.getEntities().iterator();
            Pair<String, action.EntityName> entityPair = iterator.next();

            DeactivateAction action = new DeactivateAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

            // Only a second declared entity fills source; otherwise it keeps its empty default.
            if (iterator.hasNext()) {
                entityPair = iterator.next();
                action.setSource(
                    IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()),
                    entityPair.getValue()));
            }

            return action;
        }

        /**
         * The object is written first, then source only when present, so an absent source adds no
         * key at all.
         */
        public static e_2 write(DeactivateAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object),"object"));
            
            if (action.source.isPresent()) {
                // The cast is needed because the raw DeactivateAction type erases B.
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(
                    IntentUtils.writeIntentionEntity((IntentionEntity) action.source.get()),
                    "source"));
            }

            return node;
        }
    }
    /**
     * Action with a required object and an optional second entity named "source", laid out like
     * DeactivateAction.
     */
    public static class DeleteAction<
            A extends IntentionEntity<?, ?>,
            B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getSource() {
            return this.source;
        }

        @Required
        public DeleteAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public DeleteAction<A, B> setSource(B entity) {
            this.source = Optional.of(entity);
            return this;
        }

        /**
         * Stores the Optional exactly as given. It must not be null, because write calls isPresent
         * on it.
         */
        public DeleteAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public DeleteAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Name matches the "source" key used by write.
         */
        @Override
        public Pair<String, Optional<B>> optionPair() {
            return Pair.of("source", this.source);
        }

        /**
         * The first declared entity becomes object and the second, if any, becomes source. An
         * empty list throws on the first next().
         */
        public static DeleteAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            DeleteAction result = new DeleteAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            // Without a second entity, source stays empty.
            if (iterator.hasNext()) {
                entityPair = (Pair)iterator.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * The source key is emitted only when present. The written names are fixed literals, not
         * the keys read used.
         */
        public static e_2 write(DeleteAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.source.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.source.get()), "source"));
            }

            return node;
        }
    }
    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class DisconnectAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public DisconnectAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public DisconnectAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static DisconnectAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)l_2.a(actionName);
            return new DisconnectAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        public static e_2 write(DisconnectAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }
    /**
     * Action with a required object and an optional second entity named "about".
     */
    public static class DislikeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty, so reading a single-entity name leaves about absent. The cast is
         * unchecked.
         */
        private Optional<B> about = (Optional<B>) Optional.EMPTY;

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getAbout() {
            return this.about;
        }

        @Required
        public DislikeAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public DislikeAction<A, B> setAbout(B entity) {
            this.about = Optional.of(entity);
            return this;
        }

        /**
         * Stores the Optional exactly as given. It must not be null, because write calls isPresent
         * on it.
         */
        public DislikeAction(A object, Optional<B> about) {
            super(object);
            this.object = object;
            this.about = about;
        }

        public DislikeAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Name matches the "about" key used by write.
         */
        @Override
        public Pair<String, Optional<B>> optionPair() {
            return Pair.of("about", this.about);
        }

        /**
         * The first declared entity becomes object and the second, if any, becomes about. Later
         * entries are ignored, and an empty list throws on the first next().
         */
        public static DislikeAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            DislikeAction result = new DislikeAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            // Without a second entity, about stays empty.
            if (iterator.hasNext()) {
                entityPair = (Pair)iterator.next();
                result.setAbout(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * The object is written first, then "about" only when present.
         */
        public static e_2 write(DislikeAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.about.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.about.get()), "about"));
            }

            return node;
        }
    }
    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class DowndipAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public DowndipAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public DowndipAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static DowndipAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)l_2.a(actionName);
            return new DowndipAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        public static e_2 write(DowndipAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }
    /**
     * Same shape as CleanAction: one required entity, written under "object".
     */
    public static class DownloadAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        @Required
        public A getObject() {
            return this.object;
        }

        @Required
        public DownloadAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public DownloadAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entity key and type both come from the Pair derived from actionName.
         */
        public static DownloadAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)l_2.a(actionName);
            return new DownloadAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        public static e_2 write(DownloadAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }
    /**
     * Action with a required object and an optional second entity named "targetCollection".
     */
    public static class EditAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty, so reading a single-entity name leaves targetCollection absent. The cast
         * is unchecked.
         */
        private Optional<B> targetCollection = (Optional<B>) Optional.EMPTY;

        @Required
        public A getObject() {
            return this.object;
        }

        public Optional<B> getTargetCollection() {
            return this.targetCollection;
        }

        @Required
        public EditAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public EditAction<A, B> setTargetCollection(B entity) {
            this.targetCollection = Optional.of(entity);
            return this;
        }

        /**
         * Stores the Optional exactly as given. It must not be null, because write calls isPresent
         * on it.
         */
        public EditAction(A object, Optional<B> targetCollection) {
            super(object);
            this.object = object;
            this.targetCollection = targetCollection;
        }

        public EditAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Name matches the "targetCollection" key used by write.
         */
        @Override
        public Pair<String, Optional<B>> optionPair() {
            return Pair.of("targetCollection", this.targetCollection);
        }

        /**
         * The first declared entity becomes object and the second, if any, becomes
         * targetCollection. Later entries are ignored, and an empty list throws on the first
         * next().
         */
        public static EditAction read(e_2 node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            EditAction result = new EditAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            // Without a second entity, targetCollection stays empty.
            if (iterator.hasNext()) {
                entityPair = (Pair)iterator.next();
                result.setTargetCollection(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * The object is written first, then "targetCollection" only when present.
         */
        public static e_2 write(EditAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.targetCollection.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.targetCollection.get()), "targetCollection"));
            }

            return node;
        }
    }

}
