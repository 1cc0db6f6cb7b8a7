/*
 * Holds seven optional slots of a mail intent entity (name, time_interval, folder, content, from,
 * to and a boolean include_all) and maps them to and from a JSON object. read sets each slot only
 * when its key is in the node, and write emits each slot only when it is present, so a key absent
 * on input stays absent on output. entity() returns a new general on each call.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

public class Mail<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<Miai.TimeInterval>> time_interval = Optional.EMPTY;
    private Optional<Slot<String>> folder = Optional.EMPTY;
    private Optional<Slot<String>> content = Optional.EMPTY;
    private Optional<Slot<String>> from = Optional.EMPTY;
    private Optional<Slot<String>> to = Optional.EMPTY;
    private Optional<Slot<Boolean>> include_all = Optional.EMPTY;



/**
 * No field is required, so this constructor yields an entity with every slot at Optional.EMPTY.
 * read starts from it.
 */
public Mail() {}

/**
 * typeName is not used. For example, a node holding only "folder" and "include_all" sets just
 * those two, and getName() stays Optional.EMPTY.
 */
public static Mail read(JsonNode node, Optional<String> typeName) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
Mail mail = new Mail();
if (node.has("name")) {
mail.setName(IntentUtils.readSlot(node.get("name"), String.class));
}
if (node.has("time_interval")) {
mail.setTimeInterval(IntentUtils.readSlot(node.get("time_interval"), Miai.TimeInterval.class));
}
if (node.has("folder")) {
mail.setFolder(IntentUtils.readSlot(node.get("folder"), String.class));
}
if (node.has("content")) {
mail.setContent(IntentUtils.readSlot(node.get("content"), String.class));
}
if (node.has("from")) {
mail.setFrom(IntentUtils.readSlot(node.get("from"), String.class));
}
if (node.has("to")) {
mail.setTo(IntentUtils.readSlot(node.get("to"), String.class));
}
if (node.has("include_all")) {
mail.setIncludeAll(IntentUtils.readSlot(node.get("include_all"), Boolean.class));
}
return mail;
}

/**
 * Starts from a fresh object node rather than from writeEntityType as Lottery does, so no
 * entity-type output appears. The (Slot) casts are needed because mail is a raw Mail, whose
 * Optional.get() yields Object.
 */
public static JsonNode write(Mail mail) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
JsonObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();
if (mail.name.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.name.get()), "name");
}
if (mail.time_interval.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.time_interval.get()), "time_interval");
}
if (mail.folder.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.folder.get()), "folder");
}
if (mail.content.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.content.get()), "content");
}
if (mail.from.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.from.get()), "from");
}
if (mail.to.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.to.get()), "to");
}
if (mail.include_all.isPresent()) {
entityNode.set(IntentUtils.writeSlot((Slot) mail.include_all.get()), "include_all");
}
return entityNode;
}
/**
 * Builds a new general each call, with an unchecked cast to T.
 */
@Override
public T entity() {
return (T)new general();
}

   public Optional<Slot<String>> getContent() {
return this.content;
}

/**
 * Each setter wraps its slot with Optional.of and returns this. Once a slot is set, no method of
 * this class makes it empty again.
 */
public Mail setContent(Slot<String> slot) {
this.content = Optional.of(slot);
return this;
}

public Optional<Slot<String>> getFolder() {
return this.folder;
}

public Mail setFolder(Slot<String> slot) {
this.folder = Optional.of(slot);
return this;
}

public Optional<Slot<String>> getFrom() {
return this.from;
}

public Mail setFrom(Slot<String> slot) {
this.from = Optional.of(slot);
return this;
}

public Optional<Slot<Boolean>> getIncludeAll() {
return this.include_all;
}

public Mail setIncludeAll(Slot<Boolean> slot) {
this.include_all = Optional.of(slot);
return this;
}

public Optional<Slot<String>> getName() {
return this.name;
}

public Mail setName(Slot<String> slot) {
this.name = Optional.of(slot);
return this;
}

public Optional<Slot<Miai.TimeInterval>> getTimeInterval() {
return this.time_interval;
}

public Mail setTimeInterval(Slot<Miai.TimeInterval> slot) {
this.time_interval = Optional.of(slot);
return this;
}

public Optional<Slot<String>> getTo() {
return this.to;
}

public Mail setTo(Slot<String> slot) {
this.to = Optional.of(slot);
return this;
}


}
