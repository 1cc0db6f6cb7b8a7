package com.xiaomi.ai.api.intent;


import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

@SuppressWarnings("SpellCheckingInspection")
public class actions {

  /**
   * An action with a required object and up to three optional entities: from, to and with. It is
   * converted to and from JSON by read and write.
   */
  public static class TakeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>, D extends IntentionEntity<?, ?>>
      extends IntentionAction4Option<A, B, C, D> {

    @Required
    private A object;

    /**
     * This is an unchecked cast of the shared empty instance. The one-argument constructor leaves
     * from, to and with at this value.
     */
    private Optional<B> from = (Optional<B>) Optional.EMPTY;

    private Optional<C> to = (Optional<C>) Optional.EMPTY;

    private Optional<D> with = (Optional<D>) Optional.EMPTY;

    public TakeAction(A object) {
      super(object);
      // The entity is passed to the superclass and also kept here. setObject later changes only
      // this field, not what the superclass received.
      this.object = object;
    }

    /**
     * The optionals are stored exactly as given and are not wrapped again.
     */
    public TakeAction(A object, Optional<B> from, Optional<C> to, Optional<D> with) {
      super(object);
      this.object = object;
      this.from = from;
      this.to = to;
      this.with = with;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getFrom() {
      return from;
    }

    public Optional<C> getTo() {
      return to;
    }

    public Optional<D> getWith() {
      return with;
    }

    @Required
    public TakeAction<A, B, C, D> setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The value is wrapped with Optional.of, and this is returned so that calls can be chained, as
     * read does.
     */
    public TakeAction<A, B, C, D> setFrom(B from) {
      this.from = Optional.of(from);
      return this;
    }

    public TakeAction<A, B, C, D> setTo(C to) {
      this.to = Optional.of(to);
      return this;
    }

    public TakeAction<A, B, C, D> setWith(D with) {
      this.with = Optional.of(with);
      return this;
    }

    /**
     * These pairs name the optional slots. The names match the keys that write emits for the same
     * fields.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("from", from);
    }

    @Override
    public Pair<String, Optional<C>> __3() {
      return Pair.of("to", to);
    }

    @Override
    public Pair<String, Optional<D>> __4() {
      return Pair.of("with", with);
    }

    /**
     * The reflection exceptions come from the IntentUtils helpers and are passed straight to the
     * caller.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static TakeAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Entities are mapped by position, not by name: the first becomes object, then from, to and
      // with in that order. Entities past the fourth are ignored, and a shorter list leaves the
      // remaining optionals empty.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      // actionName must list at least one entity; with an empty list this next() throws
      // NoSuchElementException before any JSON is read.
      Pair<String, action.EntityName> first = iterator.next();
      // The JSON key looked up is the entity's own key from actionName, while write always emits
      // "object", "from", "to" and "with", so the keys read here and the keys written there are
      // chosen independently.
      TakeAction action = new TakeAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setFrom(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTo(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWith(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(TakeAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Keys are added in the fixed order object, from, to, with. An absent optional adds nothing
      // rather than a null entry.
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      // The cast assumes writeWrapName returns an object node; any other node type fails here with
      // ClassCastException.
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      if (action.getFrom().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getFrom().get()), "from"));
      }

      if (action.getTo().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getTo().get()), "to"));
      }

      if (action.getWith().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getWith().get()), "with"));
      }

      return objectNode;
    }
  }

  /**
   * A single-entity action. Only object is read and written.
   */
  public static class SwitchAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SwitchAction(A object) {
      super(object);
      // setObject replaces only this field, not the value the superclass received.
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SwitchAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The key and entity name come from the raw Pair returned for actionName and are cast to
      // String and action.EntityName. A pair holding other types fails here with
      // ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      // The JSON key read is the one taken from actionName, while write always emits "object".
      return new SwitchAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(SwitchAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public SwitchAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  public static class SubscribeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SubscribeAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SubscribeAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SubscribeAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(SubscribeAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public SubscribeAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  public static class StopReadAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StopReadAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StopReadAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StopReadAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(StopReadAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public StopReadAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  public static class StopAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StopAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StopAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StopAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(StopAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public StopAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  public static class StartAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StartAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StartAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StartAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(StartAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public StartAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  /**
   * An action with a required object and an optional when entity. write emits "when" only if it is
   * present.
   */
  public static class SleepAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Unchecked cast of the shared empty instance. It stays empty unless the two-argument
     * constructor or setWhen supplies a value.
     */
    private Optional<B> when = (Optional<B>) Optional.EMPTY;

    public SleepAction(A object) {
      super(object);
      this.object = object;
    }

    public SleepAction(A object, Optional<B> when) {
      super(object);
      this.object = object;
      this.when = when;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getWhen() {
      return when;
    }

    @Required
    public SleepAction<A, B> setObject(A object) {
      this.object = object;
      return this;
    }

    public SleepAction<A, B> setWhen(B when) {
      this.when = Optional.of(when);
      return this;
    }

    /**
     * The name "when" matches the key that write emits.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("when", when);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SleepAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Positional mapping as in TakeAction: the first entity becomes object, the second when, and
      // any further entities are ignored.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      // An empty entity list makes this next() throw NoSuchElementException.
      Pair<String, action.EntityName> first = iterator.next();
      SleepAction action = new SleepAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWhen(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(SleepAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // An absent when adds no key at all.
      if (action.getWhen().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getWhen().get()), "when"));
      }

      return objectNode;
    }
  }

  public static class SingAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SingAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SingAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SingAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(SingAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public SingAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

  /**
   * An action with a required object and an optional when entity. It has the same layout and JSON
   * shape as SleepAction.
   */
  public static class ShutdownAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    private Optional<B> when = (Optional<B>) Optional.EMPTY;

    public ShutdownAction(A object) {
      super(object);
      this.object = object;
    }

    public ShutdownAction(A object, Optional<B> when) {
      super(object);
      this.object = object;
      this.when = when;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getWhen() {
      return when;
    }

    @Required
    public ShutdownAction<A, B> setObject(A object) {
      this.object = object;
      return this;
    }

    public ShutdownAction<A, B> setWhen(B when) {
      this.when = Optional.of(when);
      return this;
    }

    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("when", when);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ShutdownAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The first entity becomes object, the second when, and later ones are ignored. An empty
      // list throws NoSuchElementException on the next line.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      ShutdownAction action = new ShutdownAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWhen(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(ShutdownAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // An absent when adds no key at all.
      if (action.getWhen().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getWhen().get()), "when"));
      }

      return objectNode;
    }
  }

  /**
   * An action with a required object and an optional target entity.
   */
  public static class SetUpAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    private Optional<B> target = (Optional<B>) Optional.EMPTY;

    public SetUpAction(A object) {
      super(object);
      this.object = object;
    }

    public SetUpAction(A object, Optional<B> target) {
      super(object);
      this.object = object;
      this.target = target;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getTarget() {
      return target;
    }

    @Required
    public SetUpAction<A, B> setObject(A object) {
      this.object = object;
      return this;
    }

    public SetUpAction<A, B> setTarget(B target) {
      this.target = Optional.of(target);
      return this;
    }

    @Override
    public Pair<String, Optional<B>> __2() {
      // The name "target" matches the key that write emits.
      return Pair.of("target", target);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SetUpAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The first entity becomes object, the second target, and later ones are ignored. An empty
      // list throws NoSuchElementException on the next line.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SetUpAction action = new SetUpAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTarget(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(SetUpAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // An absent target adds no key at all.
      if (action.getTarget().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getTarget().get()), "target"));
      }

      return objectNode;
    }
  }

  /**
   * An action with a required object and an optional source entity.
   */
  public static class SetAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    private Optional<B> source = (Optional<B>) Optional.EMPTY;

    public SetAction(A object) {
      super(object);
      this.object = object;
    }

    public SetAction(A object, Optional<B> source) {
      super(object);
      this.object = object;
      this.source = source;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getSource() {
      return source;
    }

    @Required
    public SetAction<A, B> setObject(A object) {
      this.object = object;
      return this;
    }

    public SetAction<A, B> setSource(B source) {
      this.source = Optional.of(source);
      return this;
    }

    @Override
    public Pair<String, Optional<B>> __2() {
      // The name "source" matches the key that write emits.
      return Pair.of("source", source);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SetAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The first entity becomes object, the second source, and later ones are ignored. An empty
      // list throws NoSuchElementException on the next line.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SetAction action = new SetAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setSource(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(SetAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // An absent source adds no key at all.
      if (action.getSource().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getSource().get()), "source"));
      }

      return objectNode;
    }
  }

  /**
   * An action with a required object and an optional to entity.
   */
  public static class SendAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    private Optional<B> to = (Optional<B>) Optional.EMPTY;

    public SendAction(A object) {
      super(object);
      this.object = object;
    }

    public SendAction(A object, Optional<B> to) {
      super(object);
      this.object = object;
      this.to = to;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getTo() {
      return to;
    }

    @Required
    public SendAction<A, B> setObject(A object) {
      this.object = object;
      return this;
    }

    public SendAction<A, B> setTo(B to) {
      this.to = Optional.of(to);
      return this;
    }

    @Override
    public Pair<String, Optional<B>> __2() {
      // The name "to" matches the key that write emits.
      return Pair.of("to", to);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SendAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // The first entity becomes object, the second to, and later ones are ignored. An empty list
      // throws NoSuchElementException on the next line.
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SendAction action = new SendAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTo(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    public static JsonNode write(SendAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // An absent to adds no key at all.
      if (action.getTo().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity<?, ?>) action.getTo().get()), "to"));
      }

      return objectNode;
    }
  }

  /**
   * A single-entity action. Only object is read and written.
   */
  public static class SearchAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SearchAction(A object) {
      super(object);
      this.object = object;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SearchAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // As in SwitchAction.read, the raw Pair is cast to String and action.EntityName, and a pair
      // holding other types fails with ClassCastException.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SearchAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    public static JsonNode write(SearchAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      return objectNode;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public SearchAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }

}
