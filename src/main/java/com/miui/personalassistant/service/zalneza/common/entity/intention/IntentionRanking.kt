/*
 * Scoring data for an intention, with a ranking kind that defaults to NORMAL.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

class IntentionRanking {
    
    
    var confidence: Double = 0.0
    // 意图打分
    var score: Double = 0.0
    // 意图排名
    var ranking: Int = 0
    
    var rankingType = RankingType.NORMAL

    enum class RankingType {
        NORMAL, PROMOTIONAL, ;

        companion object {
            /**
             * Despite its name this parses a name string; matching is exact and case-sensitive, so
             * "promotional" or empty text falls back to NORMAL.
             */
            fun forNumber(name: String): RankingType {
                if (name == NORMAL.name) {
                    return NORMAL
                }
                if (name == PROMOTIONAL.name) {
                    return PROMOTIONAL
                }
                return NORMAL
            }
        }
    }
}
