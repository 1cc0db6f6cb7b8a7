/*
 * Converts intent actions between JSON trees and typed action objects, one nested class per verb,
 * each holding one or two required entities and up to three optional ones. Every static read walks
 * the (wrap name, EntityName) pairs of an action.ActionName in order, looks up each wrap name in
 * the node with IntentUtils.readWrapName and builds the entity with
 * IntentUtils.readIntentionEntity; the first pair becomes the first entity and later pairs fill
 * the remaining slots by position. Every static write starts from a node made by
 * IntentUtils.objectMapper, turns each entity back into JSON with writeIntentionEntity, wraps it
 * under a literal name with writeWrapName and merges it in, skipping optional slots that are
 * empty. The __1 to __4 overrides report each slot as a (name, value) pair to the IntentionAction
 * superclasses, using the same literal names write uses. Optional slots all start from the
 * library's EMPTY constant, and instances share no other state.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;
import com.xiaomi.common.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import json.JsonObjectNode;

/**
 * Holds the intent actions, one nested action type per verb, each with static read and write
 * methods that map between JSON and the action.
 *
 * Each nested action keeps its required entity in "object" and any optional entities in Optional
 * fields. Each one pairs a static read, which takes the entity names and types from action
 * metadata, with a static write, which uses fixed wrapper names.
 */
public class actions {
  /**
   * Required object plus optional target; as an IntentionAction2Option it receives the object
   * through the constructor and exposes the target through the __2 override.
   */
  public static class TurnDownAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    /**
     * Kept here as well as handed to super(object); getObject, setObject and write all work from
     * this field.
     */
    @Required
    private A object;

    /**
     * Starts as the shared EMPTY constant, cast unchecked to this slot's type, so an action built
     * with one argument has no target and write leaves the 'target' wrapper out.
     */
    private Optional<B> target = (Optional<B>) Optional.EMPTY;

    /**
     * Leaves target empty; read uses this constructor and only afterwards fills target through
     * setTarget when the metadata lists a second entity.
     */
    public TurnDownAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Takes the target already wrapped, so passing an empty Optional gives the same state as the
     * one-argument constructor.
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

    /**
     * Replaces only this class's field; the value given to super(object) at construction is not
     * updated by this method.
     */
    @Required
    public TurnDownAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Wraps the entity with Optional.of, so after this call write emits a 'target' wrapper; no
     * method in this class clears the slot back to empty.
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
     * Builds the action from the metadata pairs in list order: each key is the wrap name looked up
     * in node and each value the EntityName readIntentionEntity builds from. For pairs [(k1, E1),
     * (k2, E2)], the entity under k1 becomes object and the one under k2 becomes target; with one
     * pair target stays empty; pairs after the second are never read.
     */
    public static TurnDownAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      // Taken without a hasNext check, so metadata with no entities makes next() throw
      // NoSuchElementException before any JSON is read.
      Pair<String, action.EntityName> entityPair = it.next();
      TurnDownAction ret = new TurnDownAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // The second pair lands in target whatever its key is; only its position in the metadata
      // decides the slot.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTarget(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Writes the literal wrap names 'object' and 'target', not the metadata keys that read passed
     * to readWrapName for the same entities.
     */
    public static JsonNode write(TurnDownAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // The cast requires writeWrapName to return a JsonObjectNode; any other node type fails here
      // with ClassCastException.
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // An absent target produces no wrapper at all, not a null-valued field.
      if (action.getTarget().isPresent()) {
        // On the raw parameter type getTarget().get() yields Object, hence the cast to
        // IntentionEntity before the entity is written.
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTarget().get()), "target")
        );
      }

      return node;
    }
  }


  /**
   * Same layout as TurnDownAction except that the optional second slot is called source, and read,
   * write and __2 all use that name.
   */
  public static class TurnOnAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    /**
     * Empty until setSource or the two-argument constructor supplies a value; write checks
     * isPresent on it before emitting anything.
     */
    private Optional<B> source = (Optional<B>) Optional.EMPTY;

    /**
     * Single-entity form used by read; source is filled afterwards only if the metadata has a
     * second pair.
     */
    public TurnOnAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Accepts an already wrapped source, so callers decide presence by passing Optional.EMPTY or a
     * filled Optional.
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

    /**
     * Returns the raw TurnOnAction type, so chained calls after it lose the A and B type
     * arguments.
     */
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
     * Example: with metadata pairs [(k1, E1), (k2, E2)], the entity wrapped under k1 becomes
     * object and the one under k2 becomes source; the keys only choose where to look in node,
     * never which field is filled.
     */
    public static TurnOnAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      // next() without a prior hasNext: empty entity metadata throws here.
      Pair<String, action.EntityName> entityPair = it.next();
      TurnOnAction ret = new TurnOnAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // A second pair is optional; without it source keeps the EMPTY constant from the field
      // initializer.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Object is merged first and source second; an empty source leaves the node holding only the
     * 'object' wrapper.
     */
    public static JsonNode write(TurnOnAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // Skips the source entirely when empty, so read on this output would see no second wrapper.
      if (action.getSource().isPresent()) {
        // The raw parameter makes getSource().get() return Object, which is why the cast to
        // IntentionEntity sits inside this call.
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getSource().get()), "source")
        );
      }

      return node;
    }
  }


  /**
   * Mirrors TurnOnAction slot for slot: required object plus optional source written under the
   * name 'source'.
   */
  public static class TurnOffAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    /**
     * Unchecked cast of the shared EMPTY constant; every instance starts with the same empty
     * Optional until a source is set.
     */
    private Optional<B> source = (Optional<B>) Optional.EMPTY;

    public TurnOffAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Two-argument form for callers that already hold a wrapped source; read never calls it.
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

    /**
     * Overwrites any earlier source; the previous value is simply replaced.
     */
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
     * Consumes at most two metadata pairs; a third or later pair for this verb is dropped without
     * error.
     */
    public static TurnOffAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TurnOffAction ret = new TurnOffAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // Only the position of this pair matters: the second pair becomes source even if its key
      // names something else.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Produces one or two wrappers: 'object' unconditionally, 'source' only when present.
     */
    public static JsonNode write(TurnOffAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // isPresent guards the get() below, so an empty source never reaches writeIntentionEntity.
      if (action.getSource().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getSource().get()), "source")
        );
      }

      return node;
    }
  }


  /**
   * Optional second slot is target, as in TurnDownAction; __2 and write both use the name
   * 'target'.
   */
  public static class TurnUpAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
    @Required
    private A object;

    /**
     * Empty by default, so getTarget() returns the EMPTY constant rather than null for actions
     * built with one argument.
     */
    private Optional<B> target = (Optional<B>) Optional.EMPTY;

    public TurnUpAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Used by callers that build the action directly; read goes through the one-argument
     * constructor and setTarget instead.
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

    /**
     * Wraps the value with Optional.of; there is no way in this class to reset target to empty
     * afterwards.
     */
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
     * Example: a metadata list with one pair yields a TurnUpAction whose getTarget() is empty, and
     * write then emits only 'object'.
     */
    public static TurnUpAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TurnUpAction ret = new TurnUpAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // Checks for a second pair before consuming it, so single-entity metadata is accepted.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTarget(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Emits 'object' then, if present, 'target', both under literal names independent of the
     * metadata used by read.
     */
    public static JsonNode write(TurnUpAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // Empty target is skipped so no wrapper is produced for it.
      if (action.getTarget().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTarget().get()), "target")
        );
      }

      return node;
    }
  }


  /**
   * Three-slot action: required object plus optional to and from, reported to
   * IntentionAction3Option by __2 and __3 in that order.
   */
  public static class TransferAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>> extends IntentionAction3Option<A, B, C> {
    @Required
    private A object;

    /**
     * Both optional slots start from the shared EMPTY constant; read fills to before from,
     * matching the __2 then __3 order.
     */
    private Optional<B> to = (Optional<B>) Optional.EMPTY;
    private Optional<C> from = (Optional<C>) Optional.EMPTY;

    public TransferAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Takes both optionals already wrapped; pass an empty Optional for any slot that should stay
     * unset.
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

    /**
     * Can be called without setTo; write then emits 'object' and 'from' but no 'to'.
     */
    public TransferAction setFrom(C from) {
      this.from = Optional.of(from);
      return this;
    }

    @Required
    public TransferAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Fills the second slot; read calls this for metadata pair two before it ever considers from.
     */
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
     * Slots fill by position: pair one becomes object, pair two becomes to, pair three becomes
     * from. With pairs (p1, p2) from stays empty, so a from value is read only when the metadata
     * lists at least three pairs, and the second is then always taken as to.
     */
    public static TransferAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> it = actionMeta.getEntities().iterator();
      Pair<String, action.EntityName> entityPair = it.next();
      TransferAction ret = new TransferAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

      // First optional check; when it fails the second check below also fails, since the iterator
      // has nothing left.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setTo(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      // Reached with pair two already consumed by the to slot, so this consumes pair three.
      if(it.hasNext()) {
        Pair<String, action.EntityName> option = it.next();
        ret.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, option.getKey()), option.getValue()));
      }

      return ret;
    }

    /**
     * Writes up to three wrappers in the order object, to, from, each optional skipped
     * independently when empty.
     */
    public static JsonNode write(TransferAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );
      // Checked separately from from, so either optional may be written without the other.
      if (action.getTo().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTo().get()), "to")
        );
      }
      // Independent of the to check above; an action with only from set still writes it.
      if (action.getFrom().isPresent()) {
        node.set(
          (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getFrom().get()), "from")
        );
      }

      return node;
    }
  }


  /**
   * Single-entity action on IntentionAction1; with no optional slot it has no __2 override.
   */
  public static class UninstallAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    /**
     * Stores the object both here and in the superclass through super(object).
     */
    public UninstallAction(A object) {
      super(object);
      this.object = object;
    }

    @Required
    public A getObject() {
      return object;
    }

    /**
     * Changes only this class's field, which is what write reads.
     */
    @Required
    public UninstallAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Reads only entry 0 of the metadata entities; further entries are ignored, and an empty list
     * makes get(0) fail before the JSON is touched.
     */
    public static UninstallAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Entry 0 supplies both the wrap name looked up in node and the EntityName used to build the
      // entity.
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new UninstallAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * The output holds one wrapper named 'object', whatever key read used for the same entity.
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
   * Single required object; read and write follow the same one-entry pattern as UninstallAction.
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
     * Indexes entry 0 directly instead of iterating, since this verb has no optional slot to fill.
     */
    public static UnlockAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Unchecked cast of the list element; the String key and EntityName value are relied on by
      // the calls that follow.
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new UnlockAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * One wrapper, 'object', is merged into a fresh node from IntentUtils.objectMapper.
     */
    public static JsonNode write(UnlockAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object carried through IntentionAction1.
   */
  public static class UpgradeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
    @Required
    private A object;

    /**
     * The same entity goes to super(object) and to the local field used by getObject and write.
     */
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
     * Only entry 0 is used; with pairs [(k1, E1), (k2, E2)] the second pair is ignored and only
     * the entity under k1 is read.
     */
    public static UpgradeAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new UpgradeAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * The cast requires writeWrapName to hand back a JsonObjectNode.
     */
    public static JsonNode write(UpgradeAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object; no optional slot and no __2 override.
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

    /**
     * Returns the raw WatchAction type, so chained calls lose the A type argument.
     */
    @Required
    public WatchAction setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Fails on empty entity metadata at get(0); otherwise builds the object from the first pair
     * alone.
     */
    public static WatchAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new WatchAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * Writes under the literal 'object', so the JSON key does not follow the metadata key read
     * used.
     */
    public static JsonNode write(WatchAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object; read takes entry 0 and write emits only 'object'.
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
     * Entry 0's key locates the wrapped entity in node and its EntityName decides what
     * readIntentionEntity builds.
     */
    public static ZoomInAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new ZoomInAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * Fresh node per call; nothing is cached between writes.
     */
    public static JsonNode write(ZoomInAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object, handled exactly like ZoomInAction.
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
     * Any metadata entries after the first are not read by this method.
     */
    public static ZoomInMaxAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new ZoomInMaxAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * Produces a node with the single 'object' wrapper.
     */
    public static JsonNode write(ZoomInMaxAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object; no optional slots.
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
     * get(0) needs at least one metadata entry; an empty list fails here.
     */
    public static ZoomOutAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new ZoomOutAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * The wrapped object node is cast to JsonObjectNode before being merged into the result.
     */
    public static JsonNode write(ZoomOutAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Single required object; no optional slots.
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
     * Reads the first metadata pair only and ignores the rest.
     */
    public static ZoomOutMinAction read(JsonNode node, action.ActionName actionMeta) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair<String, action.EntityName> entityPair = (Pair<String, action.EntityName>) actionMeta.getEntities().get(0);
      return new ZoomOutMinAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));
    }

    /**
     * One 'object' wrapper, written under the literal name regardless of metadata.
     */
    public static JsonNode write(ZoomOutMinAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set(
        (JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object")
      );

      return node;
    }
  }


  /**
   * Four-slot action on IntentionAction4Option: required object plus optional from, to and with,
   * reported by __2, __3 and __4 in that order.
   */
  public static class TakeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>, D extends IntentionEntity<?, ?>>
      extends IntentionAction4Option<A, B, C, D> {

    @Required
    private A object;

    /**
     * Each optional starts from the EMPTY constant, so a one-argument TakeAction writes only
     * 'object'.
     */
    private Optional<B> from = (Optional<B>) Optional.EMPTY;

    private Optional<C> to = (Optional<C>) Optional.EMPTY;

    private Optional<D> with = (Optional<D>) Optional.EMPTY;

    public TakeAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * All three optionals are passed wrapped; use an empty Optional for any slot to leave unset.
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

    /**
     * Returns TakeAction<A, B, C, D>, so chained setter calls keep their type arguments, unlike
     * the raw return types of the earlier classes.
     */
    @Required
    public TakeAction<A, B, C, D> setObject(A object) {
      this.object = object;
      return this;
    }

    /**
     * Wraps with Optional.of; once set, from is written by write until replaced.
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
     * Second slot is from; together with __3 and __4 this matches the order in which read fills
     * slots from metadata pairs two, three and four.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("from", from);
    }

    /**
     * Third slot reported under 'to', the same literal write uses.
     */
    @Override
    public Pair<String, Optional<C>> __3() {
      return Pair.of("to", to);
    }

    /**
     * Fourth slot reported under 'with'.
     */
    @Override
    public Pair<String, Optional<D>> __4() {
      return Pair.of("with", with);
    }

    /**
     * Fills from, to and with from metadata pairs two, three and four. Example: four pairs fill
     * all three optionals; three pairs leave with empty; one pair leaves all three empty; a fifth
     * pair is ignored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static TakeAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      // The first pair is taken unconditionally, so empty entity metadata throws
      // NoSuchElementException here.
      Pair<String, action.EntityName> first = iterator.next();
      TakeAction action = new TakeAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      // Pair two, if any, goes to from regardless of its key.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setFrom(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      // Reached only after from consumed pair two, so this takes pair three.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTo(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      // Pair four fills with; it is never reached when the metadata has three pairs or fewer.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWith(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    /**
     * Each optional adds a wrapper only when present; an action with object and with set yields
     * exactly 'object' and 'with'.
     */
    public static JsonNode write(TakeAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      // The required object is merged first, before any optional wrapper.
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // On the raw parameter get() returns Object, so each optional is cast to IntentionEntity
      // before writing.
      if (action.getFrom().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getFrom().get()), "from"));
      }

      if (action.getTo().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTo().get()), "to"));
      }

      // Checked independently of from and to, so with may be written alone.
      if (action.getWith().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getWith().get()), "with"));
      }

      return objectNode;
    }
  }


  /**
   * Single required object; read uses a raw Pair and casts its key and value at the point of use.
   */
  public static class SwitchAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    /**
     * Only constructor; the object has no default and is required to build the action.
     */
    public SwitchAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * The suppressions cover the raw Pair and the raw diamond construction below.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SwitchAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // Raw Pair, so the key is cast to String and the value to action.EntityName where used;
      // metadata holding other types fails with ClassCastException there.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SwitchAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Emits a single 'object' wrapper built from getObject().
     */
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

    /**
     * Returns SwitchAction<A>, keeping the type argument for chained calls.
     */
    @Required
    public SwitchAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }


  /**
   * Single required object; same read and write pattern as SwitchAction.
   */
  public static class SubscribeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SubscribeAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Reads metadata entry 0 only; later entries are ignored.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SubscribeAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      // get(0) fails on an empty entity list before any JSON is read.
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SubscribeAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Writes one wrapper under the literal 'object'.
     */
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


  /**
   * Single required object; no optional slot.
   */
  public static class StopReadAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StopReadAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Uses the first metadata pair's key as the wrap name and its value as the entity type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StopReadAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StopReadAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * The cast requires writeWrapName to return a JsonObjectNode.
     */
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


  /**
   * Single required object; no optional slot.
   */
  public static class StopAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StopAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Casts the raw pair's key and value; the metadata must hold a String key and an
     * action.EntityName value.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StopAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StopAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Output holds just the 'object' wrapper.
     */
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


  /**
   * Single required object; no optional slot.
   */
  public static class StartAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public StartAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Entries after the first are not consulted.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static StartAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new StartAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Fresh node per call from IntentUtils.objectMapper.
     */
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

    /**
     * Updates only the local field; write reads it through getObject.
     */
    @Required
    public StartAction<A> setObject(A object) {
      this.object = object;
      return this;
    }
  }


  /**
   * Required object plus optional when, reported to IntentionAction2Option through __2.
   */
  public static class SleepAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Empty until setWhen or the two-argument constructor supplies a value.
     */
    private Optional<B> when = (Optional<B>) Optional.EMPTY;

    public SleepAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Accepts when already wrapped; an empty Optional leaves the slot unset.
     */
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

    /**
     * Returns SleepAction<A, B>, so chaining keeps both type arguments.
     */
    public SleepAction<A, B> setWhen(B when) {
      this.when = Optional.of(when);
      return this;
    }

    /**
     * Reports the second slot under 'when', the same literal write uses for its wrapper.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("when", when);
    }

    /**
     * With pairs [(k1, E1), (k2, E2)], k1's entity becomes object and k2's becomes when; a single
     * pair leaves when empty; further pairs are ignored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SleepAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SleepAction action = new SleepAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      // Optional second pair: its absence is not an error.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWhen(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    /**
     * Writes 'object', then 'when' only if present.
     */
    public static JsonNode write(SleepAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // get() below is reached only when isPresent holds, so empty slots never reach
      // writeIntentionEntity.
      if (action.getWhen().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getWhen().get()), "when"));
      }

      return objectNode;
    }
  }


  /**
   * Single required object; no optional slot.
   */
  public static class SingAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SingAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Reads only metadata entry 0.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SingAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SingAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Produces one 'object' wrapper.
     */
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
   * Required object plus optional when, same layout as SleepAction.
   */
  public static class ShutdownAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Starts empty, so a one-argument ShutdownAction writes only its object.
     */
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

    /**
     * Second slot reported under 'when'.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("when", when);
    }

    /**
     * First metadata pair becomes object, an optional second becomes when, and any others are
     * dropped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ShutdownAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      ShutdownAction action = new ShutdownAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      // The second pair fills when whatever its key says; only its position counts.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setWhen(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    /**
     * Emits 'object' unconditionally and 'when' only when set.
     */
    public static JsonNode write(ShutdownAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // Skipping an empty when keeps the output free of a wrapper for it.
      if (action.getWhen().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getWhen().get()), "when"));
      }

      return objectNode;
    }
  }


  /**
   * Required object plus optional target.
   */
  public static class SetUpAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Empty by default; getTarget() returns the EMPTY constant rather than null for one-argument
     * instances.
     */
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

    /**
     * Second slot reported under 'target', matching write.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("target", target);
    }

    /**
     * Example: one metadata pair gives a SetUpAction with empty target; two pairs fill target from
     * the second.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SetUpAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SetUpAction action = new SetUpAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      // Guards the second next() so single-entity metadata is accepted.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTarget(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    /**
     * Writes 'object' then, if present, 'target'.
     */
    public static JsonNode write(SetUpAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // Cast needed because get() on the raw parameter's Optional returns Object.
      if (action.getTarget().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTarget().get()), "target"));
      }

      return objectNode;
    }
  }


  /**
   * Required object plus optional source.
   */
  public static class SetAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Starts empty, so write omits 'source' until a value is set.
     */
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

    /**
     * Second slot reported under 'source'.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("source", source);
    }

    /**
     * First pair becomes object, second becomes source, later ones are dropped; empty metadata
     * throws at next().
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SetAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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

    /**
     * One or two wrappers: 'object' always, 'source' when present.
     */
    public static JsonNode write(SetAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      // Empty source produces no wrapper.
      if (action.getSource().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getSource().get()), "source"));
      }

      return objectNode;
    }
  }


  /**
   * Required object plus optional to.
   */
  public static class SendAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
      extends IntentionAction2Option<A, B> {

    @Required
    private A object;

    /**
     * Empty until setTo or the two-argument constructor fills it.
     */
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

    /**
     * Second slot reported under 'to', the literal write also uses.
     */
    @Override
    public Pair<String, Optional<B>> __2() {
      return Pair.of("to", to);
    }

    /**
     * With pairs [(k1, E1), (k2, E2)], the entity under k2 becomes to; a single pair leaves to
     * empty.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static SendAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
      Pair<String, action.EntityName> first = iterator.next();
      SendAction action = new SendAction(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, first.getKey()), first.getValue()));
      // Optional second pair, consumed only if present.
      if (iterator.hasNext()) {
        Pair<String, action.EntityName> next = iterator.next();
        action.setTo(IntentUtils
            .readIntentionEntity(IntentUtils.readWrapName(objectNode, next.getKey()), next.getValue()));
      }

      return action;
    }

    /**
     * Writes 'object', then 'to' if set.
     */
    public static JsonNode write(SendAction action)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
      objectNode.setAll((JsonObjectNode) IntentUtils
          .writeWrapName(IntentUtils.writeIntentionEntity(action.getObject()), "object"));
      if (action.getTo().isPresent()) {
        objectNode.setAll((JsonObjectNode) IntentUtils
            .writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.getTo().get()), "to"));
      }

      return objectNode;
    }
  }


  /**
   * Single required object; no optional slot.
   */
  public static class SearchAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {

    @Required
    private A object;

    public SearchAction(A object) {
      super(object);
      this.object = object;
    }

    /**
     * Reads only metadata entry 0; get(0) fails on an empty list.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static SearchAction read(JsonNode objectNode, action.ActionName actionName)
        throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      Pair entity = (Pair) actionName.getEntities().get(0);
      return new SearchAction<>(IntentUtils
          .readIntentionEntity(IntentUtils.readWrapName(objectNode, (String) entity.getKey()),
              (action.EntityName) entity.getValue()));
    }

    /**
     * Emits a single 'object' wrapper.
     */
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


    /**
     * Required object plus optional with, reported to IntentionAction2Option through __2.
     */
    public static class ScanAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the EMPTY constant; write and __2 read the field directly.
         */
        private Optional<B> with = (Optional<B>) Optional.EMPTY;

        public ScanAction(A object) {
            super(object);
            this.object = object;
        }

        public ScanAction(A object, Optional<B> with) {
            super(object);
            this.object = object;
            this.with = with;
        }
        /**
         * The first pair becomes object; a second pair, if any, becomes with; later pairs are
         * ignored.
         */
        public static ScanAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            Pair<String, action.EntityName> entry = iterator.next();
            // next() with no hasNext check: empty entity metadata throws here.
            ScanAction action = new ScanAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                // Reuses entry for the second pair; the first pair is no longer needed once object
                // is built.
                entry = iterator.next();
                action.setWith(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * Reads the private fields directly, which the enclosing nesting allows, so overriding
         * getObject or getWith would not change what is written.
         */
        public static JsonNode write(ScanAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // Object wrapper first; the cast requires writeWrapName to return a JsonObjectNode.
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            // Empty with produces no 'with' wrapper.
            if (action.with.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.with.get()), "with"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> __2() {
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

        public ScanAction setWith(B with) {
            this.with = Optional.of(with);
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class RunAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RunAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Only the first metadata pair is read; later pairs are ignored.
         */
        public static RunAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Raw Pair, so key and value are cast to String and action.EntityName on the next
            // line.
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RunAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Reads the object field directly and writes it under 'object'.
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
     * Single required object; no optional slot.
     */
    public static class RotateAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RotateAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * get(0) needs at least one metadata entry.
         */
        public static RotateAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RotateAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * One 'object' wrapper in a fresh node.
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
     * Single required object; no optional slot.
     */
    public static class RequireAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RequireAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Entry 0's key is the wrap name in node; its value is the entity type to build.
         */
        public static RequireAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RequireAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Writes under the literal 'object' rather than the metadata key.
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
     * Single required object; no optional slot.
     */
    public static class RepostAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RepostAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads entry 0 only; any second entry is ignored.
         */
        public static RepostAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RepostAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Field read directly, bypassing getObject.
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
     * Required object plus optional to.
     */
    public static class ReplyAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Empty by default; write omits 'to' until it is set.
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
         * With pairs [(k1, E1), (k2, E2)] the entity under k2 becomes to; one pair leaves to
         * empty.
         */
        public static ReplyAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            Pair<String, action.EntityName> entry = iterator.next();
            ReplyAction action = new ReplyAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                // Second pair fills to by position, whatever its key.
                entry = iterator.next();
                action.setTo(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * Writes 'object' and, when present, 'to'.
         */
        public static JsonNode write(ReplyAction action)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            // The isPresent check keeps get() from running on an empty slot.
            if (action.to.isPresent()) {
                objectNode.setAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) action.to.get()), "to"));
            }

            return objectNode;
        }

        // Name and value of the optional second entity
        @Override
        public Pair<String, Optional<B>> __2() {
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

        public ReplyAction setTo(B to) {
            this.to = Optional.of(to);
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class RegisterAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RegisterAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Only the first metadata pair is used.
         */
        public static RegisterAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RegisterAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Produces one 'object' wrapper.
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
     * Single required object; no optional slot.
     */
    public static class RefreshAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RefreshAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Empty entity metadata fails at get(0).
         */
        public static RefreshAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RefreshAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Output holds just the 'object' wrapper.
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
     * Single required object; no optional slot.
     */
    public static class RecoverAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RecoverAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Casts the raw pair's key to String and value to action.EntityName.
         */
        public static RecoverAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RecoverAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Writes the object under 'object'.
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
     * Single required object; no optional slot.
     */
    public static class RecommendAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public RecommendAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads entry 0 only.
         */
        public static RecommendAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new RecommendAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * One wrapper named 'object'.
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
     * Required object plus optional from.
     */
    public static class ReceiveAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty; only setFrom or the two-argument constructor fills it.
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
         * First pair becomes object, second becomes from, later pairs are ignored.
         */
        public static ReceiveAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
            Pair<String, action.EntityName> entry = iterator.next();
            ReceiveAction action = new ReceiveAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            // The optional second entity, if the action name lists one
            if (iterator.hasNext()) {
                // Reuses entry; the second pair fills from regardless of its key.
                entry = iterator.next();
                action.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), entry.getValue()));
            }

            return action;
        }

        /**
         * Writes 'object', then 'from' only if present.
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
        public Pair<String, Optional<B>> __2() {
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
         * Returns the raw ReceiveAction type, so chaining loses the type arguments.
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
     * Required object plus optional when.
     */
    public static class RebootAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Empty by default so one-argument instances write only their object.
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
         * With two pairs the second becomes when; with one pair when stays empty.
         */
        public static RebootAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = actionName.getEntities().iterator();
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
         * Emits 'object' and, when set, 'when'.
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
        public Pair<String, Optional<B>> __2() {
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
         * Replaces any earlier when with the new value.
         */
        public RebootAction setWhen(B when) {
            this.when = Optional.of(when);
            return this;
        }
    }


    /**
     * Single required object; the static read here is unrelated to the class name ReadAction.
     */
    public static class ReadAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public ReadAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Only entry 0 of the metadata is read.
         */
        public static ReadAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new ReadAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Writes the object under 'object'.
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
     * Single required object; no optional slot.
     */
    public static class ReInputAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public ReInputAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * get(0) fails on empty entity metadata.
         */
        public static ReInputAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new ReInputAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * One 'object' wrapper in a fresh node.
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
     * Single required object; no optional slot.
     */
    public static class PostAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public PostAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads entry 0 only; later entries are ignored.
         */
        public static PostAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new PostAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Output is the 'object' wrapper alone.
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
     * Single required object; no optional slot.
     */
    public static class PlayAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public PlayAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * First metadata pair gives both the wrap name and the entity type.
         */
        public static PlayAction read(JsonNode objectNode, action.ActionName actionName)
                throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entry = (Pair) actionName.getEntities().get(0);
            return new PlayAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(objectNode, (String)entry.getKey()), (action.EntityName) entry.getValue()));
        }

        /**
         * Writes under the literal 'object'.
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



    /**
     * Single required slot named to instead of object; __1 and write both use 'to'.
     */
    public static class PayAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        /**
         * Passes the to entity to super as the first slot.
         */
        public PayAction(A to) {
            super(to);
            this.to = to;
        }

        /**
         * Declared after the constructor; field initialization order is unaffected since it has no
         * initializer.
         */
        @Required
        private A to;

        /**
         * Overrides the first-slot report so it uses the name 'to', matching write.
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("to", to);
        }

        /**
         * The parameter named action obscures the class action only in expressions such as
         * action.getEntities(); in the type action.EntityName the qualifier still resolves to the
         * class.
         */
        public static PayAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // the single entity slot of the action: (wrap name, entity type)
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new PayAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes the single entity under 'to', not 'object'.
         */
        public static JsonNode write(PayAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.to), "to"));
            return jsonNode;
        }


        @Required
        public A getTo() {
            return to;
        }


        /**
         * Replaces only the local field that write and getTo use.
         */
        @Required
        public PayAction setTo(A $$to) {
            this.to = $$to;
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class PauseAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public PauseAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads entry 0 only; empty metadata fails at get(0).
         */
        public static PauseAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new PauseAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(PauseAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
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
     * Required first slot named content plus optional from; __1 and __2 report them under those
     * names.
     */
    public static class OrderAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        /**
         * Two-argument form for callers holding a wrapped from; read uses the one-argument form.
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
         * Starts as the EMPTY constant, so write omits 'from' until it is set.
         */
        private Optional<B> from = (Optional<B>) Optional.EMPTY;
        @Required
        private A content;

        /**
         * Reports the first slot as 'content', the same literal write uses.
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("content", content);
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("from", from);
        }

        /**
         * The first pair becomes content and an optional second becomes from; later pairs are
         * ignored. Empty metadata throws at next().
         */
        public static OrderAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = action.getEntities().iterator();
            Pair<String, action.EntityName> pair = iterator.next();
            OrderAction out = new OrderAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            // The second pair fills from whatever its key says.
            if (iterator.hasNext()) {
                pair = iterator.next();
                out.setFrom(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            }
            return out;
        }

        /**
         * Writes 'content' then, when present, 'from'.
         */
        public static JsonNode write(OrderAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.content), "content"));
            // Single-line guard: get() runs only when from is present.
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
         * Wraps with Optional.of; there is no method here to clear from again.
         */
        public OrderAction setFrom(B $$from) {
            this.from = Optional.of($$from);
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class OptimizeAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public OptimizeAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Only the first metadata pair is read.
         */
        public static OptimizeAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new OptimizeAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes one 'object' wrapper.
         */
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
     * Single required object; no optional slot.
     */
    public static class OpenAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public OpenAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads entry 0 only; extra entries are ignored.
         */
        public static OpenAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new OpenAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Produces a node with the 'object' wrapper alone.
         */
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
     * Required object plus optional source.
     */
    public static class ModifyAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        public ModifyAction(A object) {
            super(object);
            this.object = object;
        }

        public ModifyAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * Empty by default; write skips 'source' until it holds a value.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;
        @Required
        private A object;

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        /**
         * With pairs [(k1, E1), (k2, E2)] k2's entity becomes source; one pair leaves it empty.
         */
        public static ModifyAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator = action.getEntities().iterator();
            Pair<String, action.EntityName> pair = iterator.next();
            ModifyAction out = new ModifyAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            // Second pair is optional; without it source stays empty.
            if (iterator.hasNext()) {
                pair = iterator.next();
                out.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
            }
            return out;
        }

        /**
         * Writes 'object', then 'source' when present.
         */
        public static JsonNode write(ModifyAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            // Raw parameter type means get() returns Object, hence the cast.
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

        public ModifyAction setSource(B $$source) {
            this.source = Optional.of($$source);
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class MeasureAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public MeasureAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads entry 0 only.
         */
        public static MeasureAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new MeasureAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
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
     * Single required object; no optional slot.
     */
    public static class LockAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public LockAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Empty entity metadata fails at get(0).
         */
        public static LockAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new LockAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes under the literal 'object'.
         */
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
     * Single required object; no optional slot.
     */
    public static class ListenAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public ListenAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Only the first metadata pair is used.
         */
        public static ListenAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new ListenAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Output holds just the 'object' wrapper.
         */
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
     * Required object plus optional about.
     */
    public static class LikeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        public LikeAction(A object) {
            super(object);
            this.object = object;
        }

        public LikeAction(A object, Optional<B> about) {
            super(object);
            this.object = object;
            this.about = about;
        }

        /**
         * Starts empty; setAbout or the two-argument constructor fills it.
         */
        private Optional<B> about = (Optional<B>) Optional.EMPTY;
        @Required
        private A object;

        /**
         * Second slot reported under 'about', matching write.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("about", about);
        }

        /**
         * First pair becomes object, a second becomes about, later ones are ignored.
         */
        public static LikeAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
         * Emits 'object' and, when set, 'about'.
         */
        public static JsonNode write(LikeAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.object), "object"));
            // get() runs only after isPresent succeeds.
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
         * Wraps with Optional.of and returns the raw LikeAction type.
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
     * Single required object; no optional slot.
     */
    public static class LiftUpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public LiftUpAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads entry 0 only.
         */
        public static LiftUpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new LiftUpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes one 'object' wrapper.
         */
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
     * Single required slot named to, like PayAction; __1 and write use 'to'.
     */
    public static class JumpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public JumpAction(A to) {
            super(to);
            this.to = to;
        }

        @Required
        private A to;

        /**
         * Reports the first slot under 'to' rather than a default name.
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("to", to);
        }

        /**
         * Only the first metadata pair is read; its key locates the entity in node.
         */
        public static JumpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new JumpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes the entity under 'to', so output for this action carries no 'object' wrapper.
         */
        public static JsonNode write(JumpAction e) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            jsonNode.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(e.to), "to"));
            return jsonNode;
        }


        @Required
        public A getTo() {
            return to;
        }


        /**
         * Updates only the local field read by getTo and write.
         */
        @Required
        public JumpAction setTo(A $$to) {
            this.to = $$to;
            return this;
        }
    }


    /**
     * Single required object; no optional slot.
     */
    public static class InstallAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public InstallAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * get(0) fails on empty metadata.
         */
        public static InstallAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new InstallAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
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
     * Single required object; no optional slot.
     */
    public static class InformAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public InformAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads entry 0 only.
         */
        public static InformAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new InformAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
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
     * Single required object; no optional slot.
     */
    public static class HangUpAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public HangUpAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Extra metadata entries are ignored.
         */
        public static HangUpAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new HangUpAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * Produces the 'object' wrapper alone.
         */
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
     * Single required object; no optional slot.
     */
    public static class ExitAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        public ExitAction(A object) {
            super(object);
            this.object = object;
        }

        @Required
        private A object;

        /**
         * Reads the first metadata pair only.
         */
        public static ExitAction read(JsonNode jsonNode, action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new ExitAction<>(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(jsonNode, pair.getKey()), pair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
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


    /**
     * Single required object; write merges with putAll rather than set or setAll.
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
         * Returns CleanAction<A>, keeping the type argument for chaining.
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
         * Only metadata entry 0 is read; its key and value are cast from a raw Pair.
         */
        public static CleanAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            // get(0) fails before any JSON is read when the entity list is empty.
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new CleanAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Writes the object field under 'object'.
         */
        public static JsonNode write(CleanAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // The cast requires writeWrapName to return a JsonObjectNode.
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; same pattern as CleanAction.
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

        public CloseAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads entry 0 only.
         */
        public static CloseAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new CloseAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * One 'object' wrapper merged with putAll.
         */
        public static JsonNode write(CloseAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Extra metadata entries are not read.
         */
        public static CollectAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new CollectAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
        public static JsonNode write(CollectAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Raw pair casts require a String key and an action.EntityName value.
         */
        public static CompareAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new CompareAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Produces the 'object' wrapper alone.
         */
        public static JsonNode write(CompareAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Reads entry 0 only.
         */
        public static ConfirmAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new ConfirmAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(ConfirmAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * get(0) fails on empty metadata.
         */
        public static ConnectAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new ConnectAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
        public static JsonNode write(ConnectAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Only the first pair is read.
         */
        public static ContinueAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new ContinueAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(ContinueAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Reads entry 0; later entries are ignored.
         */
        public static ContinuePlayAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new ContinuePlayAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
        public static JsonNode write(ContinuePlayAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Single required object; no optional slot.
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
         * Raw pair key cast to String for the wrap name, value cast to action.EntityName.
         */
        public static CreateAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Pair entityPair = (Pair) actionName.getEntities().get(0);
            return new CreateAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, (String) entityPair.getKey()), (action.EntityName) entityPair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(CreateAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }


    /**
     * Required object plus optional source.
     */
    public static class DeactivateAction<
        A extends IntentionEntity<?, ?>,
        B extends IntentionEntity<?, ?>>
        extends IntentionAction2Option<A, B> {

        @Required
        private A object;
        /**
         * Starts empty; write emits 'source' only after it is set.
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
         * Two-argument form with source already wrapped.
         */
        public DeactivateAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * One-argument form used by read; source is filled afterwards if metadata has a second
         * pair.
         */
        public DeactivateAction(A object) {
            super(object);
            this.object = object;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }

        /**
         * With pairs [(k1, E1), (k2, E2)] k2's entity becomes source; with one pair source stays
         * empty; more pairs are ignored.
         */
        public static DeactivateAction read(JsonNode node, action.ActionName actionName)
            throws InvocationTargetException, NoSuchMethodException,
            IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iterator =
                actionName.getEntities().iterator();
            Pair<String, action.EntityName> entityPair = iterator.next();

            DeactivateAction action = new DeactivateAction(IntentUtils.readIntentionEntity(
                IntentUtils.readWrapName(node, entityPair.getKey()), entityPair.getValue()));

            // Reuses entityPair for the second pair; the first is no longer needed.
            if (iterator.hasNext()) {
                entityPair = iterator.next();
                action.setSource(
                    IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, entityPair.getKey()),
                    entityPair.getValue()));
            }

            return action;
        }

        /**
         * Writes 'object', then 'source' when present.
         */
        public static JsonNode write(DeactivateAction action) throws InvocationTargetException,
            NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(
                IntentUtils.writeIntentionEntity(action.object),"object"));
            
            // Skips an empty source so no wrapper is produced.
            if (action.source.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(
                    IntentUtils.writeIntentionEntity((IntentionEntity) action.source.get()),
                    "source"));
            }

            return node;
        }
    }

    /**
     * Required object plus optional source, read through a raw Iterator.
     */
    public static class DeleteAction<
            A extends IntentionEntity<?, ?>,
            B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts as the EMPTY constant.
         */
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

        public DeleteAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        public DeleteAction(A object) {
            super(object);
            this.object = object;
        }

        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", this.source);
        }

        /**
         * First pair becomes object and an optional second becomes source; further pairs are
         * dropped.
         */
        public static DeleteAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            // Raw Iterator, so every element is cast to Pair and its key and value are cast at
            // use.
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            DeleteAction result = new DeleteAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            if (iterator.hasNext()) {
                // The second element must also be a Pair or this cast fails.
                entityPair = (Pair)iterator.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * Writes 'object' and, when set, 'source'.
         */
        public static JsonNode write(DeleteAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            // Empty source produces no wrapper.
            if (action.source.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.source.get()), "source"));
            }

            return node;
        }
    }

    /**
     * Single required object; no optional slot.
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
         * Reads entry 0 only; get(0) fails on an empty list.
         */
        public static DisconnectAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)actionName.getEntities().get(0);
            return new DisconnectAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(DisconnectAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Required object plus optional about.
     */
    public static class DislikeAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty; write skips 'about' until it holds a value.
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
         * Second slot reported under 'about'.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("about", this.about);
        }

        /**
         * First pair becomes object, an optional second becomes about; later pairs are ignored.
         */
        public static DislikeAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            DislikeAction result = new DislikeAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            // Positional: the second pair fills about whatever its key says.
            if (iterator.hasNext()) {
                entityPair = (Pair)iterator.next();
                result.setAbout(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * Emits 'object' and, when present, 'about'.
         */
        public static JsonNode write(DislikeAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            if (action.about.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.about.get()), "about"));
            }

            return node;
        }
    }

    /**
     * Single required object; no optional slot.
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
         * Reads the first metadata pair only.
         */
        public static DowndipAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)actionName.getEntities().get(0);
            return new DowndipAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
        public static JsonNode write(DowndipAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Single required object; no optional slot.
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
         * Extra metadata entries are ignored.
         */
        public static DownloadAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair entityPair = (Pair)actionName.getEntities().get(0);
            return new DownloadAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(DownloadAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            return node;
        }
    }

    /**
     * Required object plus optional targetCollection.
     */
    public static class EditAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>>
            extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Empty by default; write omits 'targetCollection' until it is set.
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
         * Second slot reported under 'targetCollection', matching write.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("targetCollection", this.targetCollection);
        }

        /**
         * With two pairs the second becomes targetCollection; with one it stays empty.
         */
        public static EditAction read(JsonNode node, action.ActionName actionName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator iterator = actionName.getEntities().iterator();
            com.xiaomi.common.Pair entityPair = (com.xiaomi.common.Pair)iterator.next();
            EditAction result = new EditAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (com.xiaomi.ai.api.intent.action.EntityName)entityPair.getValue()));
            // Optional second pair consumed only if present.
            if (iterator.hasNext()) {
                entityPair = (Pair)iterator.next();
                result.setTargetCollection(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, (String)entityPair.getKey()), (action.EntityName)entityPair.getValue()));
            }

            return result;
        }

        /**
         * Writes 'object', then 'targetCollection' when present.
         */
        public static JsonNode write(EditAction action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(action.object), "object"));
            // get() runs only when the slot is filled.
            if (action.targetCollection.isPresent()) {
                node.putAll((JsonObjectNode)IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity)action.targetCollection.get()), "targetCollection"));
            }

            return node;
        }
    }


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
         * One-argument form used by read; when stays empty unless a second metadata pair exists.
         */
        public BootAction(A object) {
            super(object);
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

        /**
         * Returns BootAction<A, B>, so chaining keeps both type arguments.
         */
        public BootAction<A, B> setWhen(B when) {
            this.when = Optional.of(when);
            return this;
        }

        /**
         * Two-argument form with when already wrapped.
         */
        public BootAction(A object, Optional<B> when) {
            super(object);
            this.object = object;
            this.when = when;
        }

        /**
         * First pair becomes object and an optional second becomes when; later pairs are ignored
         * and empty metadata throws at next().
         */
        public static BootAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            // The cast requires readIntentionEntity's result to be an IntentionEntity, otherwise
            // ClassCastException.
            BootAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new BootAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            // Second pair is optional; its key only chooses where to look in payload.
            if (iter.hasNext()) {
                k = iter.next();
                re.setWhen((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        /**
         * Writes 'object', then 'when' only if present.
         */
        public static JsonNode write(BootAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // Unbraced if: only the next statement is conditional.
            if (re.when.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.when.get()), "when"));


            return root;
        }

        /**
         * Second slot reported under 'when', matching write.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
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

        /**
         * One-argument form used by read; the required slot here is about, not object.
         */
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

        /**
         * Replaces only this class's field, which write and __1 read.
         */
        @Required
        public AskAction<A, B> setAbout(A about) {
            this.about = about;
            return this;
        }

        public AskAction<A, B> setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }

        /**
         * Two-argument form with source already wrapped.
         */
        public AskAction(A about, Optional<B> source) {
            super(about);
            this.about = about;
            this.source = source;
        }

        /**
         * First pair becomes about and an optional second becomes source; further pairs are
         * ignored.
         */
        public static AskAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            // The cast requires readIntentionEntity to return an IntentionEntity for the first
            // pair's type.
            AskAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new AskAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        /**
         * Writes 'about', then 'source' when present; there is no 'object' wrapper for this
         * action.
         */
        public static JsonNode write(AskAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            // Required slot written under 'about', the same name __1 reports.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.about), "about"));

            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        /**
         * Overrides the first-slot report so it uses 'about'.
         */
        @Override
        public Pair<String, A> __1() {
            return Pair.of("about", about);
        }

        /**
         * Second slot reported under 'source'.
         */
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

        /**
         * Both slots of this IntentionAction2 are required, so there is no Optional field and no
         * one-argument constructor.
         */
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

        /**
         * Overwrites to directly; it is never wrapped in Optional.
         */
        @Required
        public ApplyAction<A, B> setTo(B to) {
            this.to = to;
            return this;
        }

        /**
         * Only constructor: both entities must be supplied.
         */
        public ApplyAction(A object, B to) {
            super(object);
            this.object = object;
            this.to = to;
        }

        /**
         * Needs at least two metadata pairs: the first becomes object, the second to, and any
         * further pairs are ignored.
         */
        public static ApplyAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            IntentionEntity<?, ?> object = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            // Unconditional next(): metadata with a single pair throws NoSuchElementException
            // here.
            k = iter.next();


            IntentionEntity<?, ?> to = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            // Raw construction; the entities keep the static type IntentionEntity<?, ?>.
            return new ApplyAction(object, to);
        }

        /**
         * Writes both wrappers unconditionally, 'object' first and 'to' second.
         */
        public static JsonNode write(ApplyAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // No presence check because to is required.
            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.to), "to"));


            return root;
        }

        /**
         * Second slot reported under 'to' as a plain value, not an Optional.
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
         * Required object; the field's comment is absent here but its role matches the other
         * object fields.
         */
        private
        @Required
        A object;
        /**
         * Starts empty; write emits 'source' only once it is set.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        /**
         * One-argument form used by read.
         */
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

        /**
         * First pair becomes object, an optional second becomes source; later pairs are ignored.
         */
        public static AdjustUpAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            // The cast requires readIntentionEntity to yield an IntentionEntity.
            AdjustUpAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new AdjustUpAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        /**
         * Writes 'object', then 'source' when present.
         */
        public static JsonNode write(AdjustUpAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        /**
         * Second slot reported under 'source'.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("source", source);
        }
    }


    /**
     * 回答动作
     */
    public static class AnswerAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Only constructor; the object has to be supplied.
         */
        public AnswerAction(A object) {
            super(object);
            this.object = object;
        }

        /**
         * Reads entry 0 only; get(0) fails on empty metadata.
         */
        public static AnswerAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            // Cast to IntentionEntity<?, ?> before the raw construction.
            return new AnswerAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * Produces the 'object' wrapper alone.
         */
        public static JsonNode write(AnswerAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));


            return root;
        }
    }


    /**
     * 阻断动作
     */
    public static class BlockAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Only the first metadata pair is read.
         */
        public static BlockAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new BlockAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(BlockAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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

        /**
         * One-argument form used by read; source stays empty until a second pair is found.
         */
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
         * First pair becomes object, an optional second becomes source; later pairs are ignored.
         */
        public static CancelDeleteAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            CancelDeleteAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new CancelDeleteAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            // The second pair fills source by position, whatever its key.
            if (iter.hasNext()) {
                k = iter.next();
                re.setSource((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        /**
         * Writes 'object' and, when set, 'source'.
         */
        public static JsonNode write(CancelDeleteAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            if (re.source.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.source.get()), "source"));


            return root;
        }

        /**
         * Second slot reported under 'source'.
         */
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

        /**
         * Both entities are required; there is no Optional field.
         */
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
         * Only constructor, taking both entities.
         */
        public CancelSendingAction(A object, B to) {
            super(object);
            this.object = object;
            this.to = to;
        }

        /**
         * Needs two metadata pairs: the first becomes object and the second to; further pairs are
         * ignored.
         */
        public static CancelSendingAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            IntentionEntity<?, ?> object = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            // Unconditional next(): one-pair metadata throws NoSuchElementException here.
            k = iter.next();


            IntentionEntity<?, ?> to = (IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue());

            return new CancelSendingAction(object, to);
        }

        /**
         * Writes 'object' and 'to', both unconditionally.
         */
        public static JsonNode write(CancelSendingAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.to), "to"));


            return root;
        }

        /**
         * Second slot reported under 'to' as a plain value.
         */
        @Override
        public Pair<String, B> __2() {
            return Pair.of("to", to);
        }
    }


    /**
     * 取消动作
     */
    public static class CancelAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Reads entry 0 only.
         */
        public static CancelAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new CancelAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(CancelAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * get(0) fails on empty metadata.
         */
        public static CancelCloseAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new CancelCloseAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * Produces the 'object' wrapper alone.
         */
        public static JsonNode write(CancelCloseAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Only the first metadata pair is used.
         */
        public static CancelCollectAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new CancelCollectAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(CancelCollectAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Reads entry 0 only; extra entries are ignored.
         */
        public static CancelCreateAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new CancelCreateAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * Writes under 'object'.
         */
        public static JsonNode write(CancelCreateAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
        /**
         * The single required entity, written under 'object'.
         */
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

        /**
         * Reads the first metadata pair only.
         */
        public static CancelOpenAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> k = (Pair<String, action.EntityName>) name.getEntities().get(0);


            return new CancelOpenAction((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(CancelOpenAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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

        /**
         * One-argument form used by read; sourceCollection stays empty until a second pair is
         * found.
         */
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

        /**
         * Wraps with Optional.of and keeps the type arguments for chaining.
         */
        public CheckAction<A, B> setSourceCollection(B sourceCollection) {
            this.sourceCollection = Optional.of(sourceCollection);
            return this;
        }

        public CheckAction(A object, Optional<B> sourceCollection) {
            super(object);
            this.object = object;
            this.sourceCollection = sourceCollection;
        }

        /**
         * First pair becomes object, an optional second becomes sourceCollection; later pairs are
         * ignored.
         */
        public static CheckAction read(JsonNode payload, action.ActionName name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> iter = name.getEntities().iterator();
            Pair<String, action.EntityName> k = iter.next();

            CheckAction<IntentionEntity<?, ?>, IntentionEntity<?, ?>> re = new CheckAction<>((IntentionEntity<?, ?>) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));

            // Optional second pair, consumed only if present.
            if (iter.hasNext()) {
                k = iter.next();
                re.setSourceCollection((IntentionEntity) IntentUtils.readIntentionEntity(IntentUtils.readWrapName(payload, k.getKey()), k.getValue()));
            }

            return re;
        }

        /**
         * Writes 'object', then 'sourceCollection' when present.
         */
        public static JsonNode write(CheckAction re) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode root = IntentUtils.objectMapper.createObjectNode();

            root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(re.object), "object"));

            // Unbraced if: only the following statement depends on the check.
            if (re.sourceCollection.isPresent())
                root.setAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) re.sourceCollection.get()), "sourceCollection"));


            return root;
        }

        /**
         * Second slot reported under 'sourceCollection', matching write.
         */
        @Override
        public Pair<String, Optional<B>> __2() {
            return Pair.of("sourceCollection", sourceCollection);
        }
    }

    /**
     * Required object plus optional source, merged into the output with putAll.
     */
    public static class AdjustRightAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty; write emits 'source' only after it is set.
         */
        private Optional<B> source = (Optional<B>) Optional.EMPTY;

        public AdjustRightAction(A object) {
            super(object);
            this.object = object;
        }

        public AdjustRightAction(A object, Optional<B> source) {
            super(object);
            this.object = object;
            this.source = source;
        }

        /**
         * The parameter named action obscures the class action in expressions, while
         * action.EntityName in the type still names the class. First pair becomes object, an
         * optional second becomes source.
         */
        public static AdjustRightAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustRightAction result = new AdjustRightAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            // Positional: the second pair fills source whatever its key.
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object', then 'source' when present.
         */
        public static JsonNode write(AdjustRightAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            // Empty source produces no wrapper.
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
        public AdjustRightAction setObject(A object) {
            this.object = object;
            return this;
        }

        public AdjustRightAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }


    /**
     * Required object plus optional source; same pattern as AdjustRightAction.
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

        /**
         * First pair becomes object, a second becomes source, later pairs are dropped; empty
         * metadata throws at next().
         */
        public static AdjustOutwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustOutwardAction result = new AdjustOutwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object' and, when set, 'source'.
         */
        public static JsonNode write(AdjustOutwardAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
     * Single required object; no optional slot.
     */
    public static class AdjustMinAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public AdjustMinAction(A object) {
            super(object);
            this.object = object;
        }


        /**
         * Reads entry 0 only; get(0) fails on empty metadata.
         */
        public static AdjustMinAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new AdjustMinAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, pair.getKey()), pair.getValue()));
        }

        /**
         * One 'object' wrapper.
         */
        public static JsonNode write(AdjustMinAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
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
     * Single required object; no optional slot.
     */
    public static class AdjustMaxAction<A extends IntentionEntity<?, ?>> extends IntentionAction1<A> {
        @Required
        private A object;

        public AdjustMaxAction(A object) {
            super(object);
            this.object = object;
        }


        /**
         * Only the first metadata pair is read.
         */
        public static AdjustMaxAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Pair<String, action.EntityName> pair = (Pair<String, action.EntityName>) action.getEntities().get(0);
            return new AdjustMaxAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, pair.getKey()), pair.getValue()));
        }

        /**
         * Writes under 'object'.
         */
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
     * Required object plus optional source.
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

        /**
         * With two pairs the second becomes source; with one it stays empty.
         */
        public static AdjustLeftAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustLeftAction result = new AdjustLeftAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object', then 'source' when present.
         */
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
     * Required object plus optional source.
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

        /**
         * First pair becomes object, an optional second becomes source.
         */
        public static AdjustInwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustInwardAction result = new AdjustInwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Emits 'object' and, when present, 'source'.
         */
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
     * Required object plus optional source.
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

        /**
         * Extra pairs beyond the second are never consumed.
         */
        public static AdjustForwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustForwardAction result = new AdjustForwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object', then 'source' when set.
         */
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
     * Required object plus optional source.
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

        /**
         * next() without hasNext for the first pair: empty metadata throws here.
         */
        public static AdjustDownAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustDownAction result = new AdjustDownAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object' and, when present, 'source'.
         */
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
     * Required object plus optional source.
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

        /**
         * With pairs [(k1, E1), (k2, E2)] k2's entity becomes source; one pair leaves it empty.
         */
        public static AdjustBackwardAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AdjustBackwardAction result = new AdjustBackwardAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setSource(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Emits 'object', then 'source' when set.
         */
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
     * Required object plus optional collection.
     */
    public static class AddAction<A extends IntentionEntity<?, ?>, B extends IntentionEntity<?, ?>> extends IntentionAction2Option<A, B> {
        @Required
        private A object;
        /**
         * Starts empty; write omits 'collection' until it is set.
         */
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

        /**
         * First pair becomes object, an optional second becomes collection, later pairs are
         * ignored.
         */
        public static AddAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            Iterator<Pair<String, action.EntityName>> it = action.getEntities().iterator();
            Pair<String, action.EntityName> obj = it.next();
            AddAction result = new AddAction(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, obj.getKey()), obj.getValue()));
            // The second pair fills collection by position, whatever its key.
            if(it.hasNext()){
                Pair<String, action.EntityName> src = it.next();
                result.setCollection(IntentUtils.readIntentionEntity(IntentUtils.readWrapName(node, src.getKey()), src.getValue()));
            }
            return result;
        }

        /**
         * Writes 'object', then 'collection' when present.
         */
        public static JsonNode write(AddAction a) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
            JsonObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity(a.object), "object"));
            if(a.collection.isPresent()){
                node.putAll((JsonObjectNode) IntentUtils.writeWrapName(IntentUtils.writeIntentionEntity((IntentionEntity) a.collection.get()), "collection"));
            }
            return node;
        }

        // the optional second entity with its key
        @Override
        public Pair<String, Optional<B>> __2() {
            // Second slot reported under 'collection', matching write.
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
         * Wraps with Optional.of and returns the raw AddAction type.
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
     * Required object plus optional source.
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

        /**
         * First pair becomes object, an optional second becomes source; empty metadata throws at
         * next().
         */
        public static ActivateAction read(JsonNode node,
                            action.ActionName action) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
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
            // Empty source produces no wrapper.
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

        /**
         * Replaces any earlier source and returns the raw ActivateAction type.
         */
        public ActivateAction setSource(B source) {
            this.source = Optional.of(source);
            return this;
        }
    }
}
