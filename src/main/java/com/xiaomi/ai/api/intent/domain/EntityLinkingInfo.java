/*
 * Holds one entity-linking result: three required strings, title, mention and kg_id, plus optional
 * tag lists, length, offset, rank score and description, each read and set through chainable
 * accessors. Optional fields start as Optional.EMPTY and become present only through their
 * setters.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.common.Optional;

import java.util.List;

/**
 * A plain holder with no JSON read or write methods of its own.
 */
public class EntityLinkingInfo {
    
    private Optional<List<String>> kg_tags;

    
    /**
     * A list of lists, so each entry can hold several tags.
     */
    private Optional<List<List<String>>> mi_tags;

    
    /**
     * len and offset are boxed Integers inside the Optional; their setters take int, which is
     * autoboxed when wrapped.
     */
    private Optional<Integer> len;

    
    private Optional<Integer> offset;

    
    @Required
    private String title;

    
    @Required
    private String mention;

    
    @Required
    private String kg_id;

    
    private Optional<Double> rank_score;

    
    private Optional<String> desc;

    /**
     * The required title, mention and kg_id stay null until their setters are called.
     */
    public EntityLinkingInfo() {
        kg_tags = Optional.EMPTY;
        mi_tags = Optional.EMPTY;
        len = Optional.EMPTY;
        offset = Optional.EMPTY;
        rank_score = Optional.EMPTY;
        desc = Optional.EMPTY;
    }

    
    /**
     * Fills the three required fields at once; the six optional fields still start EMPTY.
     */
    public EntityLinkingInfo(String title, String mention, String kg_id) {
        kg_tags = Optional.EMPTY;
        mi_tags = Optional.EMPTY;
        len = Optional.EMPTY;
        offset = Optional.EMPTY;
        rank_score = Optional.EMPTY;
        desc = Optional.EMPTY;
        this.title = title;
        this.mention = mention;
        this.kg_id = kg_id;
    }

    public Optional<String> getDesc() {
        return desc;
    }

    @Required
    public String getKgId() {
        return kg_id;
    }

    public Optional<List<String>> getKgTags() {
        return kg_tags;
    }

    public Optional<Integer> getLen() {
        return len;
    }

    @Required
    public String getMention() {
        return mention;
    }

    public Optional<List<List<String>>> getMiTags() {
        return mi_tags;
    }

    public Optional<Integer> getOffset() {
        return offset;
    }

    public Optional<Double> getRankScore() {
        return rank_score;
    }

    @Required
    public String getTitle() {
        return title;
    }

    /**
     * Optional setters wrap their argument with Optional.of and return this, so several fields can
     * be set in one chain.
     */
    public EntityLinkingInfo setDesc(final String desc) {
        this.desc = Optional.of(desc);
        return this;
    }

    @Required
    public EntityLinkingInfo setKgId(final String kg_id) {
        this.kg_id = kg_id;
        return this;
    }

    public EntityLinkingInfo setKgTags(final List<String> kg_tags) {
        this.kg_tags = Optional.of(kg_tags);
        return this;
    }

    public EntityLinkingInfo setLen(final int len) {
        this.len = Optional.of(len);
        return this;
    }

    @Required
    public EntityLinkingInfo setMention(final String mention) {
        this.mention = mention;
        return this;
    }

    public EntityLinkingInfo setMiTags(final List<List<String>> mi_tags) {
        this.mi_tags = Optional.of(mi_tags);
        return this;
    }

    public EntityLinkingInfo setOffset(final int offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    /**
     * The double is autoboxed to Double when wrapped.
     */
    public EntityLinkingInfo setRankScore(final double rank_score) {
        this.rank_score = Optional.of(rank_score);
        return this;
    }

    @Required
    public EntityLinkingInfo setTitle(final String title) {
        this.title = title;
        return this;
    }

}
