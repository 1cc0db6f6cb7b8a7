package com.xiaomi.ai.api.intent;

import androidx.work.impl.l_2;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

/**
 * Each nested action keeps its required entity in "object" and any optional entities in Optional
 * fields. Each one pairs a static read, which takes the entity names and types from action
 * metadata, with a static write, which uses fixed wrapper names.
 */
public class actions {
  /**
   * Action with one required entity and an optional second one, serialized under "target".
   */
  public static class TurnDownAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    /**
     * Starts as the shared empty Optional, cast to B, so an action built without a target writes
     * no "target" entry.
     */
    private Optional<B> target = (Optional<B>) Optional.EMPTY;

    public TurnDownAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Pass an empty Optional, not null, when there is no target, since write calls isPresent on
     * whatever is stored here.
     */
    public TurnDownAction(A object, Optional<B> target) {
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
    public TurnDownAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Replaces any earlier target and returns this for chaining.
     */
    public TurnDownAction setTarget(B target) {
      this.target = Optional.of(target);
      return this;
    }

    // Name and value of the optional second entity.
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("target", this.target);
    }

    /**
     * Metadata entries map to slots by position: the first fills object and the second fills
     * target. Any later entries are ignored. The JSON key read for each slot comes from the
     * metadata, while write uses the fixed names "object" and "target", so a written node reads
     * back only when the metadata uses those same names.
     */
    public static TurnDownAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      // The metadata must list at least one entity, because next() on an empty iterator throws
      // NoSuchElementException.
      Pair<String, action.EntityName> entityPair = it.next();
      TurnDownAction ret = new TurnDownAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // With one metadata entry the target stays empty.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTarget(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * The parameter is a raw type, so getTarget().get() returns Object and needs the
     * IntentionEntity cast below.
     */
    public static JsonNode write(TurnDownAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // The wrapped result must be a JsonObjectNode, or this cast throws ClassCastException.
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // An absent target adds no key at all, rather than a null value.
      if (action.getTarget().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTarget().get()), "target")
        );
      }

      return node;
    }
  }

  /**
   * Same layout as TurnDownAction, but the optional second entity is named "source" instead of
   * "target".
   */
  public static class TurnOnAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    /**
     * Empty until setSource is called or the two-argument constructor supplies one.
     */
    private Optional<B> source = (Optional<B>) Optional.EMPTY;

    public TurnOnAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Pass an empty Optional, not null, for no source, because write calls isPresent on it.
     */
    public TurnOnAction(A object, Optional<B> source) {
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
    public TurnOnAction setObject(A object) {
      this.object = object;
      return this;
    }

    public TurnOnAction setSource(B source) {
      this.source = Optional.of(source);
      return this;
    }

    // Name and value of the optional second entity.
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("source", this.source);
    }

    /**
     * The first metadata entry fills object and the second, if any, fills source. Further entries
     * are ignored, and an empty entity list throws on the first next().
     */
    public static TurnOnAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TurnOnAction ret = new TurnOnAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * "source" is written only when present. The raw parameter type is why the get() result is
     * cast to IntentionEntity.
     */
    public static JsonNode write(TurnOnAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      if (action.getSource().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getSource().get()), "source")
        );
      }

      return node;
    }
  }

  /**
   * Same layout as TurnOnAction, with the optional entity named "source".
   */
  public static class TurnOffAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    private Optional<B> source = (Optional<B>) Optional.EMPTY;

    public TurnOffAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Pass an empty Optional, not null, for no source, because write calls isPresent on it.
     */
    public TurnOffAction(A object, Optional<B> source) {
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
    public TurnOffAction setObject(A object) {
      this.object = object;
      return this;
    }

    public TurnOffAction setSource(B source) {
      this.source = Optional.of(source);
      return this;
    }

    // Name and value of the optional second entity.
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("source", this.source);
    }

    /**
     * Slots are filled by metadata order: first to object, second to source, and the rest ignored.
     * The metadata must not be empty.
     */
    public static TurnOffAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TurnOffAction ret = new TurnOffAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * The source is emitted only if present, so an action without one serializes to a node holding
     * just "object".
     */
    public static JsonNode write(TurnOffAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      if (action.getSource().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getSource().get()), "source")
        );
      }

      return node;
    }
  }

  /**
   * Same layout as TurnDownAction, with the optional entity named "target".
   */
  public static class TurnUpAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    private Optional<B> target = (Optional<B>) Optional.EMPTY;

    public TurnUpAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Pass an empty Optional, not null, for no target, because write calls isPresent on it.
     */
    public TurnUpAction(A object, Optional<B> target) {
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
    public TurnUpAction setObject(A object) {
      this.object = object;
      return this;
    }

    public TurnUpAction setTarget(B target) {
      this.target = Optional.of(target);
      return this;
    }

    // Name and value of the optional second entity.
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("target", this.target);
    }

    /**
     * The first metadata entry fills object and the second fills target. Extra entries are
     * ignored, and an empty list throws NoSuchElementException.
     */
    public static TurnUpAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TurnUpAction ret = new TurnUpAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTarget(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * The target is written only when present. Wrapper names are fixed here, whatever the metadata
     * names were on read.
     */
    public static JsonNode write(TurnUpAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      if (action.getTarget().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTarget().get()), "target")
        );
      }

      return node;
    }
  }

  /**
   * Action with a required object and two optional entities, "to" (second) and "from" (third),
   * each with its own type parameter.
   */
  public static class TransferAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>> extends IntentionAction3Option<A, B, C> {
    @Required
    private A object;

    /**
     * Both optionals start empty and are set independently.
     */
    private Optional<B> to = (Optional<B>) Optional.EMPTY;
    private Optional<C> from = (Optional<C>) Optional.EMPTY;

    public TransferAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Neither optional may be null, because write calls isPresent on both.
     */
    public TransferAction(A object, Optional<B> to, Optional<C> from) {
      super(object);
      this.object = object;
      this.to = to;
      this.from = from;
    }

    public Optional<C> getFrom() {
      return from;
    }

    @Required
    public A getObject() {
      return object;
    }

    public Optional<B> getTo() {
      return to;
    }

    public TransferAction setFrom(C from) {
      this.from = Optional.of(from);
      return this;
    }

    @Required
    public TransferAction setObject(A object) {
      this.object = object;
      return this;
    }

    public TransferAction setTo(B to) {
      this.to = Optional.of(to);
      return this;
    }

    // Name and value of the optional second entity.
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("to", this.to);
    }

    // Name and value of the optional third entity.
    @Override
    public Pair<String, Optional<C>> __3() {
      return Pair.of("from", this.from);
    }

    /**
     * Slots are filled strictly by position in the metadata. For example, with entries [object,
     * to, from] all three are read, but with [object, x] the second entry always lands in "to" and
     * "from" stays empty. An empty entity list throws on the first next().
     */
    public static TransferAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TransferAction ret = new TransferAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTo(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      // This is reached only after a second entry was consumed, so a third entry is needed to set
      // from.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Each optional is written only when present, in the order object, to, from.
     */
    public static JsonNode write(TransferAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      if (action.getTo().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTo().get()), "to")
        );
      }
      if (action.getFrom().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getFrom().get()), "from")
        );
      }

      return node;
    }
  }

  /**
   * Action with exactly one entity, serialized under "object". It has no optional slots.
   */
  public static class UninstallAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public UninstallAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public UninstallAction setObject(A object) {
      this.object = object;
      return this;
    }

    public static UninstallAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Only this first pair from the metadata is used. Its key selects the wrapper read from the
      // node, and its value selects the entity type.
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new UninstallAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * The output always holds the single "object" entry, whatever name the metadata used on read.
     */
    public static JsonNode write(UninstallAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class UnlockAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public UnlockAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public UnlockAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The entity is read from the wrapper named by the metadata pair, not from a fixed "object"
     * key.
     */
    public static UnlockAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new UnlockAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(UnlockAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class UpgradeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public UpgradeAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public UpgradeAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static UpgradeAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new UpgradeAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(UpgradeAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class WatchAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public WatchAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public WatchAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static WatchAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new WatchAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(WatchAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class ZoomInAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public ZoomInAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public ZoomInAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static ZoomInAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new ZoomInAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(ZoomInAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class ZoomInMaxAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public ZoomInMaxAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public ZoomInMaxAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static ZoomInMaxAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new ZoomInMaxAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(ZoomInMaxAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class ZoomOutAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public ZoomOutAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public ZoomOutAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static ZoomOutAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new ZoomOutAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(ZoomOutAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }

  /**
   * Single-entity action, laid out the same way as UninstallAction.
   */
  public static class ZoomOutMinAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    public ZoomOutMinAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    @Required
    public ZoomOutMinAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * The wrapper name and entity type both come from the metadata pair.
     */
    public static ZoomOutMinAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) l_2.a(actionMeta);
      return new ZoomOutMinAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    public static JsonNode write(ZoomOutMinAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }
}
