/*
 * Holds the slots of a sports-competition intent and converts them to and from JSON nodes. read
 * gets the entity type from IntentUtils.readEntityType and always reads target. It then copies
 * each of the fourteen optional slots only when its key is present. write reverses this: it starts
 * from the entity-type node, always adds target, and adds only the present optional slots under
 * the same keys. The nested schedule, result, prediction, live and lineup entity types carry no
 * fields, so their read ignores the input and their write yields an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;
import com.xiaomi.common.Optional;

import java.lang.reflect.InvocationTargetException;

import json.JsonObjectNode;

/**
 * As in SplitTv, the second IntentionEntity type argument is general, and T is the entity type
 * returned by entity().
 */
public class SportCompetition<T extends EntityType> extends IntentionEntity<T,general> {
    /**
     * Optional slots default to Optional.EMPTY and are only ever replaced with Optional.of(...) by
     * the setters. An empty slot is left out of write's output.
     */
    private Optional<Slot<Miai.Sport>> sports = Optional.EMPTY;
    private Optional<Slot<String>> name = Optional.EMPTY;
    private Optional<Slot<Miai.Season>> season = Optional.EMPTY;
    private Optional<Slot<String>> stage = Optional.EMPTY;
    private Optional<Slot<String>> group = Optional.EMPTY;
    private Optional<Slot<String>> playing_team = Optional.EMPTY;
    private Optional<Slot<String>> player = Optional.EMPTY;
    private Optional<Slot<String>> sub_sports = Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;
    private Optional<Slot<String>> medal = Optional.EMPTY;
    private Optional<Slot<String>> gender = Optional.EMPTY;
    private Optional<Slot<String>> length = Optional.EMPTY;
    private Optional<Slot<Boolean>> is_sub_sport = Optional.EMPTY;
    private Optional<Slot<String>> role = Optional.EMPTY;
    /**
     * Both required fields start null under the no-arg constructor. target is read and written
     * with no presence check, so it must be set before write, through setTarget or the
     * two-argument constructor.
     */
    @Required
    private T entity_type;
    @Required
    private Slot<String> target;

    /**
     * Leaves entity_type and target unset; set both before calling write.
     */
    public SportCompetition() {
    }

    /**
     * The entity type is resolved first because the constructor needs it. target follows
     * unconditionally, then each optional key is read only if has() finds it. For example, input
     * with target, sports and season keys yields an entity where getTarget, getSports and
     * getSeason are set, and the other twelve optional getters return Optional.EMPTY.
     */
    public static SportCompetition read(JsonNode json, Optional<String> slotAlias) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException{
        SportCompetition entity = new SportCompetition<>(IntentUtils.readEntityType(json, "SportCompetition", slotAlias));
        // No has() check here: the target key must always be present in the input, matching its
        // @Required mark.
        entity.setTarget(IntentUtils.readSlot(json.get("target"), String.class));
        if(json.has("sports")) {
            // Typed slots use their Miai value class (Sport, Season, Duration). The rest are
            // String, except is_sub_sport, which is Boolean.
            entity.setSports(IntentUtils.readSlot(json.get("sports"), Miai.Sport.class));
        }
        if(json.has("name")) {
            entity.setName(IntentUtils.readSlot(json.get("name"), String.class));
        }
        if(json.has("season")) {
            entity.setSeason(IntentUtils.readSlot(json.get("season"), Miai.Season.class));
        }
        if(json.has("stage")) {
            entity.setStage(IntentUtils.readSlot(json.get("stage"), String.class));
        }
        if(json.has("group")) {
            entity.setGroup(IntentUtils.readSlot(json.get("group"), String.class));
        }
        if(json.has("playing_team")) {
            entity.setPlayingTeam(IntentUtils.readSlot(json.get("playing_team"), String.class));
        }
        if(json.has("player")) {
            entity.setPlayer(IntentUtils.readSlot(json.get("player"), String.class));
        }
        if(json.has("sub_sports")) {
            entity.setSubSports(IntentUtils.readSlot(json.get("sub_sports"), String.class));
        }
        if(json.has("duration")) {
            entity.setDuration(IntentUtils.readSlot(json.get("duration"), Miai.Duration.class));
        }
        if(json.has("medal")) {
            entity.setMedal(IntentUtils.readSlot(json.get("medal"), String.class));
        }
        if(json.has("gender")) {
            entity.setGender(IntentUtils.readSlot(json.get("gender"), String.class));
        }
        if(json.has("length")) {
            entity.setLength(IntentUtils.readSlot(json.get("length"), String.class));
        }
        if(json.has("is_sub_sport")) {
            entity.setIsSubSport(IntentUtils.readSlot(json.get("is_sub_sport"), Boolean.class));
        }
        if(json.has("role")) {
            entity.setRole(IntentUtils.readSlot(json.get("role"), String.class));
        }
        return entity;
    }

    /**
     * Mirror of read: the key names match, so an entity read from JSON and written back keeps the
     * same set of slot keys.
     */
    public static JsonNode write(SportCompetition entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
        // The cast assumes writeEntityType returns an object node. The slots are then added to
        // that same node, so the output puts whatever fields the entity type writes and the slot
        // keys side by side in one object.
        JsonObjectNode json = (JsonObjectNode)IntentUtils.writeEntityType(entity.entity_type);
        // target needs no cast because it is not wrapped in Optional. The optional slots below
        // come out of a raw Optional, since the parameter is the raw SportCompetition, and must be
        // cast to Slot.
        json.set(IntentUtils.writeSlot(entity.target), "target");
        if(entity.sports.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.sports.get()), "sports");
        }
        if(entity.name.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.name.get()), "name");
        }
        if(entity.season.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.season.get()), "season");
        }
        if(entity.stage.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.stage.get()), "stage");
        }
        if(entity.group.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.group.get()), "group");
        }
        if(entity.playing_team.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.playing_team.get()), "playing_team");
        }
        if(entity.player.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.player.get()), "player");
        }
        if(entity.sub_sports.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.sub_sports.get()), "sub_sports");
        }
        if(entity.duration.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.duration.get()), "duration");
        }
        if(entity.medal.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.medal.get()), "medal");
        }
        if(entity.gender.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.gender.get()), "gender");
        }
        if(entity.length.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.length.get()), "length");
        }
        if(entity.is_sub_sport.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.is_sub_sport.get()), "is_sub_sport");
        }
        if(entity.role.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) entity.role.get()), "role");
        }
        return json;
    }

    /**
     * Returns the same value as getEntityType, so code holding only the base IntentionEntity can
     * reach the entity type.
     */
    @Override
    public T entity() {
        return this.entity_type;
    }

    public Optional<Slot<Miai.Duration>> getDuration(){
        return this.duration;
    }

    @Required
    public T getEntityType(){
        return this.entity_type;
    }

    public Optional<Slot<String>> getGender(){
        return this.gender;
    }

    public Optional<Slot<String>> getGroup(){
        return this.group;
    }

    public Optional<Slot<Boolean>> getIsSubSport(){
        return this.is_sub_sport;
    }

    public Optional<Slot<String>> getLength(){
        return this.length;
    }

    public Optional<Slot<String>> getMedal(){
        return this.medal;
    }

    public Optional<Slot<String>> getName(){
        return this.name;
    }

    public Optional<Slot<String>> getPlayer(){
        return this.player;
    }

    public Optional<Slot<String>> getPlayingTeam(){
        return this.playing_team;
    }

    public Optional<Slot<String>> getRole(){
        return this.role;
    }

    public Optional<Slot<Miai.Season>> getSeason(){
        return this.season;
    }

    public Optional<Slot<Miai.Sport>> getSports(){
        return this.sports;
    }

    public Optional<Slot<String>> getStage(){
        return this.stage;
    }

    public Optional<Slot<String>> getSubSports(){
        return this.sub_sports;
    }

    /**
     * target is never wrapped in Optional, so this returns null rather than an empty value when
     * target was never set.
     */
    @Required
    public Slot<String> getTarget(){
        return this.target;
    }

    /**
     * Setters return this so slots can be chained, e.g. new SportCompetition<>(type,
     * target).setSports(s).setSeason(se).
     */
    public SportCompetition setDuration(Slot<Miai.Duration> duration){
        this.duration = Optional.of(duration);
        return this;
    }

    @Required
    public SportCompetition setEntityType(T entityType){
        this.entity_type = entityType;
        return this;
    }

    public SportCompetition setGender(Slot<String> gender){
        this.gender = Optional.of(gender);
        return this;
    }

    public SportCompetition setGroup(Slot<String> group){
        this.group = Optional.of(group);
        return this;
    }

    public SportCompetition setIsSubSport(Slot<Boolean> isSubSport){
        this.is_sub_sport = Optional.of(isSubSport);
        return this;
    }

    public SportCompetition setLength(Slot<String> length){
        this.length = Optional.of(length);
        return this;
    }

    public SportCompetition setMedal(Slot<String> medal){
        this.medal = Optional.of(medal);
        return this;
    }

    public SportCompetition setName(Slot<String> name){
        this.name = Optional.of(name);
        return this;
    }

    public SportCompetition setPlayer(Slot<String> player){
        this.player = Optional.of(player);
        return this;
    }

    public SportCompetition setPlayingTeam(Slot<String> playingTeam){
        this.playing_team = Optional.of(playingTeam);
        return this;
    }

    public SportCompetition setRole(Slot<String> role){
        this.role = Optional.of(role);
        return this;
    }

    public SportCompetition setSeason(Slot<Miai.Season> season){
        this.season = Optional.of(season);
        return this;
    }

    public SportCompetition setSports(Slot<Miai.Sport> sports){
        this.sports = Optional.of(sports);
        return this;
    }

    public SportCompetition setStage(Slot<String> stage){
        this.stage = Optional.of(stage);
        return this;
    }

    public SportCompetition setSubSports(Slot<String> subSports){
        this.sub_sports = Optional.of(subSports);
        return this;
    }

    @Required
    public SportCompetition setTarget(Slot<String> target){
        this.target = target;
        return this;
    }

    /**
     * Sets only the entity type; target stays null until setTarget, which read calls right after
     * construction.
     */
    public SportCompetition(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Fills both required fields at once, so the result is ready for write without further
     * setters.
     */
    public SportCompetition(T entityType, Slot<String> target) {
        this.entity_type = entityType;
        this.target = target;
    }

    /**
     * Entity type with no fields: read ignores the node it is given, and write returns a fresh
     * empty object from IntentUtils.objectMapper. The chosen class itself is the only information
     * it holds.
     */
    public static class schedule implements EntityType {
        public static SportCompetition.schedule read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SportCompetition.schedule entityType = new SportCompetition.schedule();
            return entityType;
        }

        public static JsonObjectNode write(SportCompetition.schedule entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public schedule() {
        }
    }

    /**
     * Field-free like schedule, with the same empty-object read and write behavior.
     */
    public static class result implements EntityType {
        public static SportCompetition.result read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SportCompetition.result entityType = new SportCompetition.result();
            return entityType;
        }

        public static JsonObjectNode write(SportCompetition.result entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public result() {
        }
    }

    /**
     * Field-free like schedule, with the same empty-object read and write behavior.
     */
    public static class prediction implements EntityType {
        public static SportCompetition.prediction read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SportCompetition.prediction entityType = new SportCompetition.prediction();
            return entityType;
        }

        public static JsonObjectNode write(SportCompetition.prediction entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public prediction() {
        }
    }

    /**
     * Field-free like schedule, with the same empty-object read and write behavior.
     */
    public static class live implements EntityType {
        public static SportCompetition.live read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SportCompetition.live entityType = new SportCompetition.live();
            return entityType;
        }

        public static JsonObjectNode write(SportCompetition.live entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public live() {
        }
    }

    /**
     * Field-free like schedule, with the same empty-object read and write behavior.
     */
    public static class lineup implements EntityType {
        public static SportCompetition.lineup read(JsonNode json) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            SportCompetition.lineup entityType = new SportCompetition.lineup();
            return entityType;
        }

        public static JsonObjectNode write(SportCompetition.lineup entity) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException{
            JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

        public lineup() {
        }
    }
}
