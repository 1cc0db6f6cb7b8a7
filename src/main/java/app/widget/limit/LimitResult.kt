/*
 * Carries the outcome of a widget limit check: per-category units, optional overriding units,
 * error fields, message texts and a package whitelist.
 */
package app.widget.limit

class LimitResult {
    val ipUnit: LimitUnit = LimitUnit()
    val nipUnit: LimitUnit = LimitUnit()
    val maMlUnit: LimitUnit = LimitUnit()
    val allUnit: LimitUnit = LimitUnit()
    var errorCode: Int = 0
    var errorMsg: String? = ""

    /**
     * 总限制说明
     */
    var warningContent: String = ""

    /**
     * 限制了添加内容说明
     */
    var limitContent: String = ""


    var localUnit: LimitUnit? = null
    var serviceUnit: LimitUnit? = null
    var widgetUnit: LimitUnit? = null
    var totalUnit: LimitUnit? = null

    val whitelist: LinkedHashSet<String> = LinkedHashSet()

    // limitType: 2 when the count reaches the limit, 1 when it reaches the warning count, else 0
    fun addCount(count: Int, targetUnit: LimitUnit) {
        targetUnit.localWidgetCount += count
        val limitWidgetCount: Int = targetUnit.limitWidgetCount
        val warningWidgetCount: Int = targetUnit.warningWidgetCount
        val currentCount: Int = targetUnit.localWidgetCount
        targetUnit.limitType = if (currentCount >= limitWidgetCount) {
            2
        } else if (currentCount >= warningWidgetCount) {
            1
        } else {
            0
        }
    }

    fun isOverLimit(): Boolean {
        // A set totalUnit takes precedence over allUnit.
        return totalUnit?.let {
            it.limitType == 2
        } ?: run {
            allUnit.limitType == 2
        }
    }

    /**
     * Returns true whenever the total is over its limit. Otherwise a set localUnit decides alone;
     * without it, ipUnit must be at its limit and the package must be absent from the whitelist.
     */
    fun isAllowed(packageName: String?): Boolean {
        return if (isOverLimit()) {
            true
        } else {
            localUnit?.let {
                it.limitType == 2
            } ?: run {
                ipUnit.limitType == 2 && packageName !in whitelist
            }
        }
    }

    /**
     * Always prints isSuccessful=true and leaves out the four nullable units and the whitelist.
     */
    override fun toString(): String {
        return "LimitResult(isSuccessful=true, errorCode=${errorCode}, errorMsg='${errorMsg}', ipUnit=${ipUnit}, nipUnit=${nipUnit}, maMlUnit=${maMlUnit}, allUnit=${allUnit}, warningContent='${warningContent}', limitContent='${limitContent}')"
    }
}
