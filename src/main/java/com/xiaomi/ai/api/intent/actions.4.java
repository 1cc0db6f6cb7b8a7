package com.xiaomi.ai.api.intent;


import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

public class actions {


    /**
     * Action with one required entity slot, wrapped under the name "to". read builds it from JSON
     * using the action's entity slot, and write produces the matching JSON object. Reflective
     * exceptions from IntentUtils pass straight through.
     */
    public static class PayAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public PayAction(A to) {
            super(to);
            // The entity is kept in this class's own field after super. getTo, setTo and write all
            // read or change this field only.
            this.to = to;
        }

        @Required
        private A to;

        /**
         * This key matches the wrap name that write uses, so both report the slot as "to".
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("to", to);
        }

        public static PayAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // the single entity slot of the action: (wrap name, entity type)
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            // read takes the wrap name from the action's pair, while write always uses the literal
            // "to". A round trip only lines up when the action's key is "to".
            return new PayAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(PayAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // setAll merges the wrapped entity into the fresh object. The cast throws
            // ClassCastException if writeWrapName returns anything other than a JsonObjectNode.
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.to), "to"));
            return jsonNode;
        }


        @Required
        public A getTo() {
            return to;
        }


        /**
         * This returns this so calls can be chained. Only the local field changes.
         */
        @Required
        public PayAction setTo(A $$to) {
            this.to = $$to;
            return this;
        }
    }

    /**
     * Action with one required slot wrapped under "object". It has no __1 override, so the slot
     * name reported that way comes from the base class and not from this class.
     */
    public static class PauseAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public PauseAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static PauseAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // As in PayAction.read, the pair's key is the wrap name and its value is the entity
            // type. write uses the fixed "object", so the two agree only when that key is
            // "object".
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new PauseAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(PauseAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            // The cast throws ClassCastException if the wrapped node is not a JsonObjectNode.
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public PauseAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Action with a required "content" slot and an optional "from" slot. It overrides both __1 and
     * __2 with the same keys that write uses.
     */
    public static class OrderAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * The Optional is stored as given, not wrapped again. Pass Optional.EMPTY for "no from".
         */
        public OrderAction(A content, Optional<B> from) {
            super(content);
            this.content = content;
            this.from = from;
        }

        public OrderAction(A content) {
            super(content);
            this.content = content;
        }

        /**
         * This defaults to EMPTY so that the one-argument constructor and read leave a usable
         * absent value. write calls isPresent on it without a null check, so the two-argument
         * constructor must not be passed null.
         */
        private Optional<B> from = (Optional<B>) Optional.EMPTY;
        @Required
        private A content;

        @Override
        public Pair<String, A> __1() {
            return Pair.of("content", content);
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("from", from);
        }

        public static OrderAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The first listed entity always fills the required slot. A second entity, if listed,
            // fills the optional slot, and any entries after it are ignored. An empty entity list
            // makes next() throw before any action is built.
            Iterator<Pair<String, action.EntityName>> iterator = action.getEntities().iterator();
            Pair<String, action.EntityName> pair = iterator.next();
            OrderAction out = new OrderAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            // With only one listed entity, "from" keeps its Optional.EMPTY default.
            if (iterator.hasNext()) {
                pair = iterator.next();
                out.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            }
            return out;
        }

        /**
         * The output holds "content" and, only when set, "from". A matching read needs the action
         * to list them in that order.
         */
        public static JsonNode write(OrderAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.content), "content"));
            // The optional slot is written only when present, so an absent "from" adds no key at
            // all rather than an empty or null value. The required slot is merged first.
            if (e.from.isPresent()) jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) e.from.get()), "from"));
            return jsonNode;
        }


        @Required
        public A getContent() {
            return content;
        }

        public Optional<B> getFrom() {
            return from;
        }


        @Required
        public OrderAction setContent(A $$content) {
            this.content = $$content;
            return this;
        }

        /**
         * This wraps the value and replaces any earlier one. No method here sets the slot back to
         * EMPTY.
         */
        public OrderAction setFrom(B $$from) {
            this.from = Optional.of($$from);
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class OptimizeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public OptimizeAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static OptimizeAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new OptimizeAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(OptimizeAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public OptimizeAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class OpenAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public OpenAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static OpenAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new OpenAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(OpenAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public OpenAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Action with a required "object" slot and an optional "source" slot. Only __2 is overridden
     * here, under the key "source".
     */
    public static class ModifyAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        public ModifyAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * The Optional is stored as given. Pass Optional.EMPTY rather than null.
         */
        public ModifyAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * write depends on this non-null default; see OrderAction.from.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;
        @Required
        private A object;

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        public static ModifyAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Same positional rule as OrderAction.read: the first entity is "object", the second
            // (if any) is "source", and an empty list throws.
            Iterator<Pair<String, action.EntityName>> iterator = action.getEntities().iterator();
            Pair<String, action.EntityName> pair = iterator.next();
            ModifyAction out = new ModifyAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            if (iterator.hasNext()) {
                pair = iterator.next();
                out.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            }
            return out;
        }

        /**
         * The output holds "object" and, only when set, "source". The action's entity order must
         * match for read.
         */
        public static JsonNode write(ModifyAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            // "source" is omitted from the output when absent.
            if (e.source.isPresent()) jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) e.source.get()), "source"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }


        @Required
        public ModifyAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }

        /**
         * This wraps the value and replaces any earlier one. No method here sets the slot back to
         * EMPTY.
         */
        public ModifyAction setSource(B $$source) {
            this.source = Optional.of($$source);
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class MeasureAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public MeasureAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static MeasureAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new MeasureAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(MeasureAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public MeasureAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class LockAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public LockAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static LockAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new LockAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(LockAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public LockAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class ListenAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public ListenAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static ListenAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new ListenAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(ListenAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public ListenAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Action with a required "object" slot and an optional "about" slot. Only __2 is overridden
     * here.
     */
    public static class LikeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        public LikeAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * The Optional is stored as given. Pass Optional.EMPTY rather than null.
         */
        public LikeAction(A object, Optional<B> about) {
            super(object);
            this.object = object;
            this.about = about;
        }

        /**
         * write depends on this non-null default; see OrderAction.from.
         */
        private Optional<B> about = (Optional<B>) Optional.EMPTY;
        @Required
        private A object;

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("about", about);
        }

        public static LikeAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Same positional rule: the first entity is "object", the second (if any) is "about",
            // and an empty list throws.
            Iterator<Pair<String, action.EntityName>> iterator = action.getEntities().iterator();
            Pair<String, action.EntityName> pair = iterator.next();
            LikeAction out = new LikeAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            if (iterator.hasNext()) {
                pair = iterator.next();
                out.setAbout(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            }
            return out;
        }

        /**
         * The output holds "object" and, only when set, "about". The action's entity order must
         * match for read.
         */
        public static JsonNode write(LikeAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            // "about" is omitted from the output when absent.
            if (e.about.isPresent()) jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) e.about.get()), "about"));
            return jsonNode;
        }

        public Optional<B> getAbout() {
            return about;
        }

        @Required
        public A getObject() {
            return object;
        }

        /**
         * This wraps the value and replaces any earlier one. No method here sets the slot back to
         * EMPTY.
         */
        public LikeAction setAbout(B $$about) {
            this.about = Optional.of($$about);
            return this;
        }


        @Required
        public LikeAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class LiftUpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public LiftUpAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static LiftUpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new LiftUpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(LiftUpAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public LiftUpAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "to", the same layout as PayAction, including the __1 override.
     */
    public static class JumpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public JumpAction(A to) {
            super(to);
            this.to = to;
        }

        @Required
        private A to;

        @Override
        public Pair<String, A> __1() {
            return Pair.of("to", to);
        }

        public static JumpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The key from the action must be "to" for read and write to agree.
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new JumpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(JumpAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.to), "to"));
            return jsonNode;
        }


        @Required
        public A getTo() {
            return to;
        }


        @Required
        public JumpAction setTo(A $$to) {
            this.to = $$to;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class InstallAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public InstallAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static InstallAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new InstallAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(InstallAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public InstallAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class InformAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public InformAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static InformAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new InformAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(InformAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public InformAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class HangUpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public HangUpAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static HangUpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new HangUpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(HangUpAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public HangUpAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

    /**
     * Single required slot under "object", the same layout as PauseAction.
     */
    public static class ExitAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public ExitAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        public static ExitAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new ExitAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        public static JsonNode write(ExitAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            return jsonNode;
        }


        @Required
        public A getObject() {
            return object;
        }


        @Required
        public ExitAction setObject(A $$object) {
            this.object = $$object;
            return this;
        }
    }

}
