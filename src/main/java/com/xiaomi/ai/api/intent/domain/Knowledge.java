/*
 * Groups plain data holders for knowledge results as static nested classes of an otherwise empty
 * outer class; each implements DomainType and has no JSON code of its own. Individual composes a
 * list of KgImage and a list of InfoBox, and each InfoBox holds a list of BoxValue, so a full
 * result forms a tree from Individual down to BoxValue. Fields marked @Required are plain values
 * set by the all-argument constructor or a setter, while the rest are Optional, start empty and
 * become present once their setter runs. Every setter returns this for chaining.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.DomainType;
import com.xiaomi.common.Optional;

import java.util.List;

public class Knowledge {
  /**
   * Has one required field, object, and seven optional ones; the one-argument constructor sets
   * only object.
   */
  public static class BoxValue implements DomainType {
    public BoxValue() {
    }

    public BoxValue(final String object) {
      this.object = object;
    }

    public Optional<String> getActor() {
      return actor;
    }

    public Optional<Double> getConfidence() {
      return confidence;
    }

    public Optional<String> getImage() {
      return image;
    }

    public Optional<String> getIntroduction() {
      return introduction;
    }

    @Required
    public String getObject() {
      return object;
    }

    public Optional<List<String>> getRole() {
      return role;
    }

    public Optional<List<String>> getSrc() {
      return src;
    }

    public Optional<String> getTarget() {
      return target;
    }

    public BoxValue setActor(final String actor) {
      this.actor = Optional.of(actor);
      return this;
    }

    /**
     * Takes a primitive double, which is boxed to Double when wrapped, so a present confidence is
     * never a null Double.
     */
    public BoxValue setConfidence(final double confidence) {
      this.confidence = Optional.of(confidence);
      return this;
    }

    public BoxValue setImage(final String image) {
      this.image = Optional.of(image);
      return this;
    }

    public BoxValue setIntroduction(final String introduction) {
      this.introduction = Optional.of(introduction);
      return this;
    }

    @Required
    public BoxValue setObject(final String object) {
      this.object = object;
      return this;
    }

    public BoxValue setRole(final List<String> role) {
      this.role = Optional.of(role);
      return this;
    }

    public BoxValue setSrc(final List<String> src) {
      this.src = Optional.of(src);
      return this;
    }

    public BoxValue setTarget(final String target) {
      this.target = Optional.of(target);
      return this;
    }

    /**
     * All seven optional fields start as Optional.EMPTY, so getters return an empty Optional
     * rather than null for unset values.
     */
    private Optional<Double> confidence = Optional.EMPTY;
    private Optional<String> target = Optional.EMPTY;
    private Optional<List<String>> src = Optional.EMPTY;
    private Optional<List<String>> role = Optional.EMPTY;
    private Optional<String> introduction = Optional.EMPTY;
    private Optional<String> actor = Optional.EMPTY;
    private Optional<String> image = Optional.EMPTY;

    @Required
    private String object;
  }

  /**
   * Its six required fields are id, label, popularity, summary, IMAGE and INFO, in that
   * constructor order; the seven optional ones are two strings and five string lists.
   */
  public static class Individual implements DomainType {
    /**
     * With this constructor popularity is 0 and the other required fields stay null until their
     * setters run.
     */
    public Individual() {
    }

    public Individual(final String id, final String label, final long popularity, final String summary, final List<KgImage> IMAGE, final List<InfoBox> INFO) {
      this.id = id;
      this.label = label;
      this.popularity = popularity;
      this.summary = summary;
      // The lists are stored by reference, not copied, so later changes the caller makes to them
      // show through getIMAGE and getINFO.
      this.IMAGE = IMAGE;
      this.INFO = INFO;
    }

    /**
     * Getter names are camelCase while fields keep snake_case, as with baidubaike_url here and
     * clause_category in SemanticInfo.
     */
    public Optional<String> getBaidubaikeUrl() {
      return baidubaike_url;
    }

    public Optional<String> getDesc() {
      return desc;
    }

    public Optional<List<String>> getDomain() {
      return domain;
    }

    @Required
    public List<KgImage> getIMAGE() {
      return IMAGE;
    }

    @Required
    public List<InfoBox> getINFO() {
      return INFO;
    }

    @Required
    public String getId() {
      return id;
    }

    @Required
    public String getLabel() {
      return label;
    }

    public Optional<List<String>> getNewType() {
      return newType;
    }

    /**
     * Returns a primitive long, so an unset popularity reads as 0 rather than as missing.
     */
    @Required
    public long getPopularity() {
      return popularity;
    }

    @Required
    public String getSummary() {
      return summary;
    }

    public Optional<List<String>> getSynonym() {
      return synonym;
    }

    public Optional<List<String>> getTag() {
      return tag;
    }

    public Optional<List<String>> getType() {
      return type;
    }

    public Individual setBaidubaikeUrl(final String baidubaike_url) {
      this.baidubaike_url = Optional.of(baidubaike_url);
      return this;
    }

    public Individual setDesc(final String desc) {
      this.desc = Optional.of(desc);
      return this;
    }

    public Individual setDomain(final List<String> domain) {
      this.domain = Optional.of(domain);
      return this;
    }

    /**
     * Replaces the whole list rather than adding to it; setINFO works the same way.
     */
    @Required
    public Individual setIMAGE(final List<KgImage> IMAGE) {
      this.IMAGE = IMAGE;
      return this;
    }

    @Required
    public Individual setINFO(final List<InfoBox> INFO) {
      this.INFO = INFO;
      return this;
    }

    @Required
    public Individual setId(final String id) {
      this.id = id;
      return this;
    }

    @Required
    public Individual setLabel(final String label) {
      this.label = label;
      return this;
    }

    public Individual setNewType(final List<String> newType) {
      this.newType = Optional.of(newType);
      return this;
    }

    @Required
    public Individual setPopularity(final long popularity) {
      this.popularity = popularity;
      return this;
    }

    @Required
    public Individual setSummary(final String summary) {
      this.summary = summary;
      return this;
    }

    public Individual setSynonym(final List<String> synonym) {
      this.synonym = Optional.of(synonym);
      return this;
    }

    public Individual setTag(final List<String> tag) {
      this.tag = Optional.of(tag);
      return this;
    }

    public Individual setType(final List<String> type) {
      this.type = Optional.of(type);
      return this;
    }

    private Optional<String> desc = Optional.EMPTY;
    private Optional<List<String>> domain = Optional.EMPTY;
    private Optional<String> baidubaike_url = Optional.EMPTY;
    private Optional<List<String>> synonym = Optional.EMPTY;
    private Optional<List<String>> type = Optional.EMPTY;
    private Optional<List<String>> newType = Optional.EMPTY;
    private Optional<List<String>> tag = Optional.EMPTY;

    @Required
    private String id;

    @Required
    private String label;

    @Required
    private long popularity;

    @Required
    private String summary;

    @Required
    private List<KgImage> IMAGE;

    @Required
    private List<InfoBox> INFO;
  }

  /**
   * One labelled entry of an Individual's INFO list: a key, its id and the list of BoxValue
   * entries for that key, all required.
   */
  public static class InfoBox implements DomainType {
    public InfoBox() {
    }

    /**
     * Argument order is key, value, keyId, so keyId comes after the list.
     */
    public InfoBox(final String key, final List<BoxValue> value, final String keyId) {
      this.key = key;
      this.value = value;
      this.keyId = keyId;
    }

    @Required
    public String getKey() {
      return key;
    }

    @Required
    public String getKeyId() {
      return keyId;
    }

    @Required
    public List<BoxValue> getValue() {
      return value;
    }

    @Required
    public InfoBox setKey(final String key) {
      this.key = key;
      return this;
    }

    @Required
    public InfoBox setKeyId(final String keyId) {
      this.keyId = keyId;
      return this;
    }

    /**
     * Replaces the whole BoxValue list instead of appending to it.
     */
    @Required
    public InfoBox setValue(final List<BoxValue> value) {
      this.value = value;
      return this;
    }

    @Required
    private String key;

    @Required
    private List<BoxValue> value;

    @Required
    private String keyId;
  }

  /**
   * Holds one required image string; Individual keeps a list of these in IMAGE.
   */
  public static class KgImage implements DomainType {
    public KgImage() {
    }

    public KgImage(final String image) {
      this.image = image;
    }

    @Required
    public String getImage() {
      return image;
    }

    @Required
    public KgImage setImage(final String image) {
      this.image = image;
      return this;
    }

    @Required
    private String image;
  }

  /**
   * Pairs two required strings, lexeme and target, and has no optional fields.
   */
  public static class Lexicon implements DomainType {
    public Lexicon() {
    }

    public Lexicon(final String lexeme, final String target) {
      this.lexeme = lexeme;
      this.target = target;
    }

    @Required
    public String getLexeme() {
      return lexeme;
    }

    @Required
    public String getTarget() {
      return target;
    }

    @Required
    public Lexicon setLexeme(final String lexeme) {
      this.lexeme = lexeme;
      return this;
    }

    @Required
    public Lexicon setTarget(final String target) {
      this.target = target;
      return this;
    }

    @Required
    private String lexeme;

    @Required
    private String target;
  }

  /**
   * The three-argument constructor takes subject, relation and object in that order; all three are
   * required and none is optional.
   */
  public static class Relation implements DomainType {
    public Relation() {
    }

    public Relation(final String subject, final String relation, final String object) {
      this.subject = subject;
      this.relation = relation;
      this.object = object;
    }

    @Required
    public String getObject() {
      return object;
    }

    @Required
    public String getRelation() {
      return relation;
    }

    @Required
    public String getSubject() {
      return subject;
    }

    @Required
    public Relation setObject(final String object) {
      this.object = object;
      return this;
    }

    @Required
    public Relation setRelation(final String relation) {
      this.relation = relation;
      return this;
    }

    @Required
    public Relation setSubject(final String subject) {
      this.subject = subject;
      return this;
    }

    @Required
    private String subject;

    @Required
    private String relation;

    @Required
    private String object;
  }

  /**
   * Holds only the required sid string.
   */
  public static class RelationEntity implements DomainType {
    public RelationEntity() {
    }

    public RelationEntity(final String sid) {
      this.sid = sid;
    }

    @Required
    public String getSid() {
      return sid;
    }

    @Required
    public RelationEntity setSid(final String sid) {
      this.sid = sid;
      return this;
    }

    @Required
    private String sid;
  }

  /**
   * The no-arg constructor leaves both required strings null until their setters run.
   */
  public static class SemanticInfo implements DomainType {
    public SemanticInfo() {
    }

    public SemanticInfo(final String clause_category, final String debug) {
      this.clause_category = clause_category;
      this.debug = debug;
    }

    @Required
    public String getClauseCategory() {
      return clause_category;
    }

    @Required
    public String getDebug() {
      return debug;
    }

    @Required
    public SemanticInfo setClauseCategory(final String clause_category) {
      this.clause_category = clause_category;
      return this;
    }

    @Required
    public SemanticInfo setDebug(final String debug) {
      this.debug = debug;
      return this;
    }

    @Required
    private String clause_category;

    @Required
    private String debug;
  }
}
