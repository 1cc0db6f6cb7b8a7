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
import java.util.List;

import json.JsonObjectNode;

public class Qabot<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Each slot holds Optional.EMPTY until its setter runs. Both constructors assign all three, so
   * none is ever null, and write relies on that when it calls isPresent.
   */
  private Optional<Slot<String>> entity;
  private Optional<Slot<String>> attribute;
  private Optional<Slot<List<EntityLinkingInfo>>> edls;

  /**
   * Nothing gives this field a default. The no-argument constructor leaves it null, and write
   * passes it unchanged to IntentUtils.writeEntityType.
   */
  @Required
  private T entity_type;

  @Required
  public Qabot setEntityType(T value) { entity_type = value; return this; }

  @Required
  public T getEntityType() { return entity_type; }

  /**
   * Returns the same field as getEntityType.
   */
  @Override
  public T __1() { return entity_type; }

  /**
   * read uses this constructor. It sets the entity type and starts all three slots empty.
   */
  public Qabot(T type) {
    entity = Optional.EMPTY;
    attribute = Optional.EMPTY;
    edls = Optional.EMPTY;
    this.entity_type = type;
  }

  /**
   * Leaves entity_type null. The slots still start as Optional.EMPTY, so the getters never return
   * null.
   */
  public Qabot() {
    entity = Optional.EMPTY;
    attribute = Optional.EMPTY;
    edls = Optional.EMPTY;
  }

  public Optional<Slot<String>> getEntity() { return entity; }
  public Optional<Slot<String>> getAttribute() { return attribute; }
  public Optional<Slot<List<EntityLinkingInfo>>> getEdls() { return edls; }
  /**
   * Each setter wraps its value with Optional.of and returns this, so calls can be chained. No
   * member ever sets a slot back to Optional.EMPTY. Once a slot is set, it stays present for the
   * life of the object, and the only way to change it is to call the setter again.
   */
  public Qabot setEntity(Slot<String> value) { entity = Optional.of(value); return this; }
  public Qabot setAttribute(Slot<String> value) { attribute = Optional.of(value); return this; }
  public Qabot setEdls(Slot<List<EntityLinkingInfo>> value) { edls = Optional.of(value); return this; }

  /**
   * This is the first of many entity types here that carry no fields. read ignores node and always
   * returns a new instance, and write always returns an empty object node. Any two instances of
   * one of these classes serialize the same way, and only the class tells them apart.
   */
  public static class xiehouyu implements EntityType {
    public static xiehouyu read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new xiehouyu();
      return type;
    }
    public static JsonObjectNode write(xiehouyu type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class translationEnglish implements EntityType {
    public static translationEnglish read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new translationEnglish();
      return type;
    }
    public static JsonObjectNode write(translationEnglish type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotScenic implements EntityType {
    public static touristSpotScenic read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotScenic();
      return type;
    }
    public static JsonObjectNode write(touristSpotScenic type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotProvince implements EntityType {
    public static touristSpotProvince read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotProvince();
      return type;
    }
    public static JsonObjectNode write(touristSpotProvince type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotPlace implements EntityType {
    public static touristSpotPlace read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotPlace();
      return type;
    }
    public static JsonObjectNode write(touristSpotPlace type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotCounty implements EntityType {
    public static touristSpotCounty read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotCounty();
      return type;
    }
    public static JsonObjectNode write(touristSpotCounty type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotCountry implements EntityType {
    public static touristSpotCountry read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotCountry();
      return type;
    }
    public static JsonObjectNode write(touristSpotCountry type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class touristSpotCity implements EntityType {
    public static touristSpotCity read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new touristSpotCity();
      return type;
    }
    public static JsonObjectNode write(touristSpotCity type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class timeTime implements EntityType {
    public static timeTime read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new timeTime();
      return type;
    }
    public static JsonObjectNode write(timeTime type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class timeFestival implements EntityType {
    public static timeFestival read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new timeFestival();
      return type;
    }
    public static JsonObjectNode write(timeFestival type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  /**
   * This is the only entity type in this class that holds data. It has seven optional slots, and
   * each stays absent until it is set. order is typed Miai.Ordinal and color is typed Miai.Color,
   * while ref, position, reverse, keywords and status hold plain strings.
   */
  public static class telltale implements EntityType {
    private Optional<Slot<String>> ref;

    public Optional<Slot<String>> getRef() { return ref; }

    public telltale setRef(Slot<String> value) { ref = Optional.of(value); return this; }

    private Optional<Slot<String>> position;

    public Optional<Slot<String>> getPosition() { return position; }

    public telltale setPosition(Slot<String> value) { position = Optional.of(value); return this; }

    private Optional<Slot<Miai.Ordinal>> order;

    public Optional<Slot<Miai.Ordinal>> getOrder() { return order; }

    public telltale setOrder(Slot<Miai.Ordinal> value) { order = Optional.of(value); return this; }

    private Optional<Slot<String>> reverse;

    public Optional<Slot<String>> getReverse() { return reverse; }

    public telltale setReverse(Slot<String> value) { reverse = Optional.of(value); return this; }

    private Optional<Slot<Miai.Color>> color;

    public Optional<Slot<Miai.Color>> getColor() { return color; }

    public telltale setColor(Slot<Miai.Color> value) { color = Optional.of(value); return this; }

    private Optional<Slot<String>> keywords;

    public Optional<Slot<String>> getKeywords() { return keywords; }

    public telltale setKeywords(Slot<String> value) { keywords = Optional.of(value); return this; }

    private Optional<Slot<String>> status;

    public Optional<Slot<String>> getStatus() { return status; }

    public telltale setStatus(Slot<String> value) { status = Optional.of(value); return this; }

    /**
     * Every slot starts as Optional.EMPTY, so write can test isPresent on each one without
     * checking for null first.
     */
    public telltale() {
      ref = Optional.EMPTY;
      position = Optional.EMPTY;
      order = Optional.EMPTY;
      reverse = Optional.EMPTY;
      color = Optional.EMPTY;
      keywords = Optional.EMPTY;
      status = Optional.EMPTY;
    }

    /**
     * Only keys for which node.q returns true are read. Any other key in node is ignored. A slot
     * whose key fails the check stays Optional.EMPTY, so a node with none of the seven keys yields
     * a telltale with every slot empty.
     */
    public static telltale read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new telltale();
      if(node.q("ref")) {
        type.setRef(IntentUtils.readSlot(node.o("ref"), String.class));
      }
      if(node.q("position")) {
        type.setPosition(IntentUtils.readSlot(node.o("position"), String.class));
      }
      if(node.q("order")) {
        type.setOrder(IntentUtils.readSlot(node.o("order"), Miai.Ordinal.class));
      }
      if(node.q("reverse")) {
        type.setReverse(IntentUtils.readSlot(node.o("reverse"), String.class));
      }
      if(node.q("color")) {
        type.setColor(IntentUtils.readSlot(node.o("color"), Miai.Color.class));
      }
      if(node.q("keywords")) {
        type.setKeywords(IntentUtils.readSlot(node.o("keywords"), String.class));
      }
      if(node.q("status")) {
        type.setStatus(IntentUtils.readSlot(node.o("status"), String.class));
      }
      return type;
    }
    /**
     * This mirrors read: a key is emitted only when its slot is present, so an empty slot is left
     * out rather than written as a value. set is called in a fixed order: ref, position, order,
     * reverse, color, keywords, status. For example, a telltale with only color and status set
     * yields an object that holds just the keys color and status.
     */
    public static JsonObjectNode write(telltale type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      if(type.ref.isPresent()) {
        node.set(IntentUtils.writeSlot(type.ref.get()), "ref");
      }
      if(type.position.isPresent()) {
        node.set(IntentUtils.writeSlot(type.position.get()), "position");
      }
      if(type.order.isPresent()) {
        node.set(IntentUtils.writeSlot(type.order.get()), "order");
      }
      if(type.reverse.isPresent()) {
        node.set(IntentUtils.writeSlot(type.reverse.get()), "reverse");
      }
      if(type.color.isPresent()) {
        node.set(IntentUtils.writeSlot(type.color.get()), "color");
      }
      if(type.keywords.isPresent()) {
        node.set(IntentUtils.writeSlot(type.keywords.get()), "keywords");
      }
      if(type.status.isPresent()) {
        node.set(IntentUtils.writeSlot(type.status.get()), "status");
      }
      return node;
    }
  }
  public static class surnames implements EntityType {
    public static surnames read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new surnames();
      return type;
    }
    public static JsonObjectNode write(surnames type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class sportsFootballTeam implements EntityType {
    public static sportsFootballTeam read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new sportsFootballTeam();
      return type;
    }
    public static JsonObjectNode write(sportsFootballTeam type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class shoppingBrand implements EntityType {
    public static shoppingBrand read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new shoppingBrand();
      return type;
    }
    public static JsonObjectNode write(shoppingBrand type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class search implements EntityType {
    public static search read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new search();
      return type;
    }
    public static JsonObjectNode write(search type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class recipe implements EntityType {
    public static recipe read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new recipe();
      return type;
    }
    public static JsonObjectNode write(recipe type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class readingBook implements EntityType {
    public static readingBook read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new readingBook();
      return type;
    }
    public static JsonObjectNode write(readingBook type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class plant implements EntityType {
    public static plant read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new plant();
      return type;
    }
    public static JsonObjectNode write(plant type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class phonecallOrganization implements EntityType {
    public static phonecallOrganization read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new phonecallOrganization();
      return type;
    }
    public static JsonObjectNode write(phonecallOrganization type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class personUltraman implements EntityType {
    public static personUltraman read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new personUltraman();
      return type;
    }
    public static JsonObjectNode write(personUltraman type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class person implements EntityType {
    public static person read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new person();
      return type;
    }
    public static JsonObjectNode write(person type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class networds implements EntityType {
    public static networds read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new networds();
      return type;
    }
    public static JsonObjectNode write(networds type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class music implements EntityType {
    public static music read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new music();
      return type;
    }
    public static JsonObjectNode write(music type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class motto implements EntityType {
    public static motto read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new motto();
      return type;
    }
    public static JsonObjectNode write(motto type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class mobileVideoTvSeries implements EntityType {
    public static mobileVideoTvSeries read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new mobileVideoTvSeries();
      return type;
    }
    public static JsonObjectNode write(mobileVideoTvSeries type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class mobileVideoFilm implements EntityType {
    public static mobileVideoFilm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new mobileVideoFilm();
      return type;
    }
    public static JsonObjectNode write(mobileVideoFilm type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class medicalSpecial implements EntityType {
    public static medicalSpecial read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new medicalSpecial();
      return type;
    }
    public static JsonObjectNode write(medicalSpecial type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class medicalHerbal implements EntityType {
    public static medicalHerbal read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new medicalHerbal();
      return type;
    }
    public static JsonObjectNode write(medicalHerbal type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class medicalFood implements EntityType {
    public static medicalFood read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new medicalFood();
      return type;
    }
    public static JsonObjectNode write(medicalFood type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class medicalDisease implements EntityType {
    public static medicalDisease read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new medicalDisease();
      return type;
    }
    public static JsonObjectNode write(medicalDisease type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class medicalDepartment implements EntityType {
    public static medicalDepartment read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new medicalDepartment();
      return type;
    }
    public static JsonObjectNode write(medicalDepartment type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class invention implements EntityType {
    public static invention read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new invention();
      return type;
    }
    public static JsonObjectNode write(invention type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class event implements EntityType {
    public static event read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new event();
      return type;
    }
    public static JsonObjectNode write(event type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class epidemic implements EntityType {
    public static epidemic read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new epidemic();
      return type;
    }
    public static JsonObjectNode write(epidemic type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class dictionary implements EntityType {
    public static dictionary read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new dictionary();
      return type;
    }
    public static JsonObjectNode write(dictionary type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class constellationZodiac implements EntityType {
    public static constellationZodiac read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new constellationZodiac();
      return type;
    }
    public static JsonObjectNode write(constellationZodiac type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class conception implements EntityType {
    public static conception read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new conception();
      return type;
    }
    public static JsonObjectNode write(conception type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class composition implements EntityType {
    public static composition read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new composition();
      return type;
    }
    public static JsonObjectNode write(composition type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class company implements EntityType {
    public static company read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new company();
      return type;
    }
    public static JsonObjectNode write(company type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class chemistryElement implements EntityType {
    public static chemistryElement read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new chemistryElement();
      return type;
    }
    public static JsonObjectNode write(chemistryElement type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class chemistryCompound implements EntityType {
    public static chemistryCompound read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new chemistryCompound();
      return type;
    }
    public static JsonObjectNode write(chemistryCompound type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class carInstruction implements EntityType {
    public static carInstruction read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new carInstruction();
      return type;
    }
    public static JsonObjectNode write(carInstruction type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class car implements EntityType {
    public static car read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new car();
      return type;
    }
    public static JsonObjectNode write(car type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class baikeSchoolUniversity implements EntityType {
    public static baikeSchoolUniversity read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new baikeSchoolUniversity();
      return type;
    }
    public static JsonObjectNode write(baikeSchoolUniversity type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class arithMathematicsTheorem implements EntityType {
    public static arithMathematicsTheorem read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new arithMathematicsTheorem();
      return type;
    }
    public static JsonObjectNode write(arithMathematicsTheorem type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class arithMathematicalTerm implements EntityType {
    public static arithMathematicalTerm read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new arithMathematicalTerm();
      return type;
    }
    public static JsonObjectNode write(arithMathematicalTerm type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class animal implements EntityType {
    public static animal read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new animal();
      return type;
    }
    public static JsonObjectNode write(animal type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }
  public static class ancientPoem implements EntityType {
    public static ancientPoem read(JsonNode node) throws JsonProcessingException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var type = new ancientPoem();
      return type;
    }
    public static JsonObjectNode write(ancientPoem type) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
      var node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }
  }

  /**
   * Builds a Qabot from node. The entity type is resolved first, through
   * IntentUtils.readEntityType with the fixed intent name "Qabot" and the caller's name, because
   * the constructor takes it. The slots are filled only after that.
   */
  public static Qabot read(JsonNode node, Optional<String> name) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException, JsonProcessingException {
    // intention uses the raw Qabot type, so whatever readEntityType returns is accepted as the
    // entity type without a cast.
    Qabot intention = new Qabot<>(IntentUtils.readEntityType(node, "Qabot", name));
    // A slot whose key fails node.q is left as Optional.EMPTY from the constructor, never as null.
    // A node that has only the entity type still yields a usable Qabot.
    if(node.q("entity")) {
      intention.setEntity(IntentUtils.readSlot(node.o("entity"), String.class));
    }
    if(node.q("attribute")) {
      intention.setAttribute(IntentUtils.readSlot(node.o("attribute"), String.class));
    }
    if(node.q("edls")) {
      intention.setEdls(IntentUtils.readSlot(node.o("edls"), List.class));
    }
    return intention;
  }
  /**
   * Serializes in the opposite direction to read. The output starts as whatever
   * IntentUtils.writeEntityType produced for entity_type, and the slot keys entity, attribute and
   * edls are then added to that same object. The entity type's own fields and the three slots
   * therefore end up at one level of a single object.
   */
  public static JsonNode write(Qabot intention) throws InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // The cast throws ClassCastException if writeEntityType returns a node that is not a
    // JsonObjectNode. The slot keys below can only be added after the cast succeeds.
    var node = (JsonObjectNode) IntentUtils.writeEntityType(intention.entity_type);
    // Absent slots are left out of the output entirely, so reading it back restores them as
    // Optional.EMPTY.
    if(intention.entity.isPresent()) {
      // The raw Slot cast drops the type argument, so the three slots, typed String, String and
      // List, all go through the same writeSlot call.
      node.set(IntentUtils.writeSlot((Slot) intention.entity.get()), "entity");
    }
    if(intention.attribute.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) intention.attribute.get()), "attribute");
    }
    if(intention.edls.isPresent()) {
      node.set(IntentUtils.writeSlot((Slot) intention.edls.get()), "edls");
    }
    return node;
  }
}
