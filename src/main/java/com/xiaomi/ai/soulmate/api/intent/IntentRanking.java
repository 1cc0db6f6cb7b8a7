/*
 * Holds an intent's ranking type, score, position and confidence, with accessors generated by
 * Lombok @Data.
 */
package com.xiaomi.ai.soulmate.api.intent;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;

/**
 * intent的排序信息.
 *
 */
@Data
public class IntentRanking {

    /**
     * 意图排序类型.
     */
    private RankingType rankingType;

    /**
     * score分数.
     */
    private double score;

    /**
     * 排序.
     * 代表了排序的位置
     */
    private int ranking;

    /**
     * Lombok adds getters and the all-args constructor that each constant calls with its id and
     * name.
     */
    @Getter
    @AllArgsConstructor
    public enum RankingType {
        NORMAL(0, "NORMAL"), // 默认分类
        PROMOTIONAL(1, "PROMOTIONAL"); // 推广内容

        private int id;
        private String name;
    }

    /**
     * confidence置信度.
     */
    private double confidence;

}
