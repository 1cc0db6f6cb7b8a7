/*
 * Keeps one category's current count, its limit and warning thresholds, and the resulting level;
 * equals and hashCode both use all four fields.
 */
package app.async

import util.HashUtil

class LimitUnit {
    var limitType: Int = 0 // 处于的类型，没有限制、警告和限制
    var localWidgetCount: Int = 0 // 本地已有的微件数量
    var limitWidgetCount: Int = 0 // 微件数量限制值
    var warningWidgetCount: Int = 0 // 微件数量警告值

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LimitUnit) return false
        if (limitType != other.limitType) return false
        if (localWidgetCount != other.localWidgetCount) return false
        if (limitWidgetCount != other.limitWidgetCount) return false
        return warningWidgetCount == other.warningWidgetCount
    }

    override fun hashCode(): Int {
        // All four fields feed the hash, so units that are equal under equals also hash alike.
        var result = limitType.hashCode() * 31
        result = HashUtil.combineHash(localWidgetCount, result, 31)
        result = HashUtil.combineHash(limitWidgetCount, result, 31)
        return warningWidgetCount.hashCode() + result
    }

    override fun toString(): String {
        return "LimitUnit(" +
                "limitType=" + limitType +
                ", localWidgetCount=" + localWidgetCount +
                ", limitWidgetCount=" + limitWidgetCount +
                ", warningWidgetCount=" + warningWidgetCount +
                ")"
    }
}
