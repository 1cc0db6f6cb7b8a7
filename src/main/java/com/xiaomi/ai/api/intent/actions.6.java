package com.xiaomi.ai.api.intent;

import androidx.work.impl.l_2;

import com.fasterxml.jackson.databind.e_2;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

public class actions {

    /**
     * 启动动作。
     * <p>可选属性：启动的时机</p>
     */
    public static class BootAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * 要启动的实体
         */
        private
        @Required
        A object;
        /**
         * （可选）启动的时机
         */
        private Optional<B> when = (Optional<B>) Optional.EMPTY;

        /**
         * Field initializers run after super(object), so "when" is already Optional.EMPTY when
         * this body runs.
         */
        public BootAction(A object) {
            super(object);
            // The superclass receives the entity at construction, and this class also keeps its
            // own reference. setObject later changes only this field, so the value passed to super
            // stays the one given here.
            this.object = object;
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getWhen() {
            return when;
        }

        @Required
        public BootAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public BootAction<A, B> setWhen(B when) {
            // This setter always stores a present value, and no setter resets the field to empty.
            // Only the field default or the two-argument constructor can leave it empty.
            this.when = Optional.of(when);
            return this;
        }

        public BootAction(A object, Optional<B> when) {
            super(object);
            this.object = object;
            // The Optional is stored as given, with no wrapping. Pass Optional.EMPTY, not null,
            // for "no value": write calls isPresent() on this field and would throw
            // NullPointerException on null.
            this.when = when;
        }

        /**
         * Reads an action whose entity keys and types come from name. The declared reflective
         * exceptions pass to the caller unchanged, because nothing is caught here.
         */
        public static BootAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            // The first entity listed in the action name always becomes the required object. Its
            // key is the name looked up in the payload, and its value selects the entity type. An
            // action name with no entities makes this next() call throw NoSuchElementException.
            Pair<String, action.EntityName> k = iter.next();

            // The casts to IntentionEntity are unchecked, and read returns a raw BootAction.
            // Callers get A and B back only by casting.
            BootAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new BootAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            // A second listed entity, if there is one, becomes the optional "when" value. Any
            // further entities are ignored. A "when" entry in the payload is also ignored unless
            // the name lists it.
            if (iter.hasNext()) {
                k = iter.next();
                re.setWhen((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        public static e_2 write(BootAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            // write uses the fixed keys "object" and "when", but read takes its keys from the
            // action name. A written payload reads back only when the name lists these same keys
            // in this order.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // An empty "when" is left out of the output entirely rather than written as null. The
            // result then has only the "object" key.
            if (re.when.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.when.get()), "when"));


            return root;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            // Reports the optional slot under the same key that write uses. The Optional is
            // returned as is, so it is empty when no time was set.
            return Pair.of("when", when);
        }
    }

    /**
     * 询问动作。
     * <p>可选属性：关注的来源实体。</p>
     */
    public static class AskAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * 关注的目标实体
         */
        private
        @Required
        A about;
        /**
         * （可选）关注的来源实体。
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AskAction(A about) {
            super(about);
            this.about = about;
        }

        @Required
        public A getAbout() {
            return about;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AskAction<A, B> setAbout(A about) {
            // Replaces only this class's field. The entity passed to super at construction is left
            // unchanged.
            this.about = about;
            return this;
        }

        public AskAction<A, B> setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }

        /**
         * The Optional is taken as given. Passing null instead of Optional.EMPTY breaks write,
         * which calls isPresent() on it.
         */
        public AskAction(A about, Optional<B> source) {
            super(about);
            this.about = about;
            this.source = source;
        }

        public static AskAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            AskAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new AskAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            // A second listed entity fills source. If it is missing, source keeps its empty
            // default and write emits only "about".
            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        public static e_2 write(AskAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            // The required entity is written under "about", not "object". A reader's action name
            // must list "about" first for the round trip to hold.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.about), "about"));

            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        /**
         * Among these classes, only AskAction overrides __1. It pairs the key "about" with the
         * required entity, which is the same key write uses.
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("about", about);
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }
    }

    /**
     * 应用动作
     */
    public static class ApplyAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2<A, B> {
        /**
         * 被应用的实体
         */
        private
        @Required
        A object;
        /**
         * 应用的目标实体
         */
        private
        @Required
        B to;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public B getTo() {
            return to;
        }

        @Required
        public ApplyAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        @Required
        public ApplyAction<A, B> setTo(B to) {
            this.to = to;
            return this;
        }

        /**
         * This is the only constructor, so an ApplyAction cannot be built without both entities.
         */
        public ApplyAction(A object, B to) {
            super(object);
            this.object = object;
            this.to = to;
        }

        public static ApplyAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            // The first entity is read before the second, so object and to bind in the order the
            // name lists them. Swapping the name's order swaps the two entities.
            IntentionEntity<?, ?> object = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            // Both entities are required here. If the name lists only one, this second next()
            // throws NoSuchElementException and no partial action is returned.
            k = iter.next();


            IntentionEntity<?, ?> to = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            return new ApplyAction(object, to);
        }

        public static e_2 write(ApplyAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // Both keys are always written because neither slot is optional. "to" follows "object"
            // to match the order read expects from the name.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.to), "to"));


            return root;
        }

        /**
         * Both slots are required, so this pair holds the entity itself, not an Optional. It uses
         * the key that write uses.
         */
        @Override
        public Pair<String, B> __2() {
            return Pair.of("to", to);
        }
    }

    /**
     * 调高动作
     */
    public static class AdjustUpAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * This is the required entity to adjust up, written under the key "object".
         */
        private
        @Required
        A object;
        /**
         * Starts as the shared empty value. The one-argument constructor leaves source absent, and
         * write then emits only "object".
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustUpAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public AdjustUpAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustUpAction<A, B> setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }

        public AdjustUpAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public static AdjustUpAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            AdjustUpAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new AdjustUpAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        public static e_2 write(AdjustUpAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // An empty source is omitted, not written as null.
            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }
    }

    /**
     * 回答动作
     */
    public static class AnswerAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public AnswerAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public AnswerAction(A object) {
            super(object);
            this.object = object;
        }

        public static AnswerAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // The payload key and entity type used below are the two halves of k rather than a
            // fixed key. read and write agree only when k's key is "object".
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new AnswerAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(AnswerAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            // The single entity is written under the fixed key "object", with nothing optional to
            // add.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 阻断动作
     */
    public static class BlockAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public BlockAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public BlockAction(A object) {
            super(object);
            this.object = object;
        }

        public static BlockAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // As in the other single-entity actions, k supplies both the payload key and the
            // entity type. The output of write reads back only when that key is "object".
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new BlockAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(BlockAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 取消删除动作
     * <p>如：我不想删除了</p>
     * <p>可选属性：删除的来源实体。</p>
     */
    public static class CancelDeleteAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * 被取消删除的实体
         */
        private
        @Required
        A object;
        /**
         * （可选）删除的来源实体。
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public CancelDeleteAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSource() {
            return source;
        }

        @Required
        public CancelDeleteAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelDeleteAction<A, B> setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }

        public CancelDeleteAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * Same layout as the other optional-source actions: the first listed entity is the object,
         * and a second one, if listed, becomes source.
         */
        public static CancelDeleteAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            CancelDeleteAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new CancelDeleteAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        public static e_2 write(CancelDeleteAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // source is written only when present, under the key "source", which matches __2.
            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }
    }

    /**
     * 取消发送动作
     */
    public static class CancelSendingAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2<A, B> {
        /**
         * 要被取消发送的实体
         */
        private
        @Required
        A object;
        /**
         * 要被取消发送的目的地实体
         */
        private
        @Required
        B to;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public B getTo() {
            return to;
        }

        @Required
        public CancelSendingAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        @Required
        public CancelSendingAction<A, B> setTo(B to) {
            this.to = to;
            return this;
        }

        /**
         * This is the only constructor, so both the object and the destination are needed to build
         * the action.
         */
        public CancelSendingAction(A object, B to) {
            super(object);
            this.object = object;
            this.to = to;
        }

        /**
         * The first listed entity is the object being cancelled and the second is its destination.
         * Both must be listed.
         */
        public static CancelSendingAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            IntentionEntity<?, ?> object = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            // A name listing only one entity makes this next() throw NoSuchElementException.
            k = iter.next();


            IntentionEntity<?, ?> to = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            return new CancelSendingAction(object, to);
        }

        public static e_2 write(CancelSendingAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.to), "to"));


            return root;
        }

        @Override
        public Pair<String, B> __2() {
            // Returns the required destination itself under "to", the key write uses.
            return Pair.of("to", to);
        }
    }

    /**
     * 取消动作
     */
    public static class CancelAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CancelAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelAction(A object) {
            super(object);
            this.object = object;
        }

        public static CancelAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // k decides both where the entity is read and what type it is read as. Only an
            // "object" key matches what write emits.
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new CancelAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(CancelAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 取消关闭动作
     * <p>例如：我不想关闭了</p>
     */
    public static class CancelCloseAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CancelCloseAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelCloseAction(A object) {
            super(object);
            this.object = object;
        }

        public static CancelCloseAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Same rule as the other single-entity reads: round trips work only when k's key is
            // "object".
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new CancelCloseAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(CancelCloseAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 取消收藏动作
     * <p>如：我不收藏吧</p>
     */
    public static class CancelCollectAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CancelCollectAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelCollectAction(A object) {
            super(object);
            this.object = object;
        }

        public static CancelCollectAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new CancelCollectAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(CancelCollectAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 取消创建动作
     * <p>如：我不创建了</p>
     */
    public static class CancelCreateAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CancelCreateAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelCreateAction(A object) {
            super(object);
            this.object = object;
        }

        public static CancelCreateAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new CancelCreateAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(CancelCreateAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 取消打开动作
     * <p>如：我不打开了/我不想看了</p>
     */
    public static class CancelOpenAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        private
        @Required
        A object;

        @Required
        public A getObject() {
            return object;
        }

        @Required
        public CancelOpenAction<A> setObject(A object) {
            this.object = object;
            return this;
        }

        public CancelOpenAction(A object) {
            super(object);
            this.object = object;
        }

        public static CancelOpenAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) l_2.a(name);


            return new CancelOpenAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        public static e_2 write(CancelOpenAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }

    /**
     * 检查状态动作
     */
    public static class CheckAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * 要检查状态的实体对象
         */
        private
        @Required
        A object;
        /**
         * （可选）检查状态要依赖的实体
         */
        private Optional<B> sourceCollection = (Optional<B>) Optional.EMPTY;

        public CheckAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        public A getObject() {
            return object;
        }

        public Optional<B> getSourceCollection() {
            return sourceCollection;
        }

        @Required
        public CheckAction<A, B> setObject(A object) {
            this.object = object;
            return this;
        }

        public CheckAction<A, B> setSourceCollection(B sourceCollection) {
            this.sourceCollection = Optional.of(sourceCollection);
            return this;
        }

        public CheckAction(A object, Optional<B> sourceCollection) {
            super(object);
            this.object = object;
            // Stored without wrapping. A null here would make write throw NullPointerException at
            // isPresent(), so use Optional.EMPTY for "absent".
            this.sourceCollection = sourceCollection;
        }

        /**
         * The first listed entity is the object whose state is checked. A second one, if listed,
         * becomes sourceCollection, and any beyond that are ignored.
         */
        public static CheckAction read(e_2 payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            CheckAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new CheckAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            if (iter.hasNext()) {
                k = iter.next();
                // Wrapped as present. An empty sourceCollection remains possible only through the
                // default or the two-argument constructor.
                re.setSourceCollection((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        public static e_2 write(CheckAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // Written under "sourceCollection", the same key __2 reports. A reader's action name
            // must use that key for the value to come back.
            if (re.sourceCollection.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.sourceCollection.get()), "sourceCollection"));


            return root;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            // The Optional is returned as is and is empty when no source collection was read or
            // set.
            return Pair.of("sourceCollection", sourceCollection);
        }
    }

}
