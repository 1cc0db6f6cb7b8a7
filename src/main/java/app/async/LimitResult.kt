/*
 * Holds one merged count limit outcome: four base units filled by CountLimitStrategy, four
 * optional selected units set by countItemUsage on first use, the messages from the response and
 * the widgets already owned.
 */
package app.async

class LimitResult {
    var errorCode = 0 // 错误码
    var errorMsg: String? = "" // 错误码时提示信息
    var ipUnitSelected: LimitUnit? = null // 独立微件
    var nipUnitSelected: LimitUnit? = null // 非独立微件
    var mamlUnitSelected: LimitUnit? = null // MAML
    var allUnitSelected: LimitUnit? = null // 总数限制

    val ipUnit: LimitUnit = LimitUnit() // 独立微件
    val nipUnit: LimitUnit = LimitUnit() // 非独立微件
    val mamlUnit: LimitUnit = LimitUnit() // MAML
    val allUnit: LimitUnit = LimitUnit() // 总数限制

    var warningContent: String = ""
    var limitContent: String = ""

    // 已经拥有的微件集合
    val ownedWidgets: MutableSet<String?> = LinkedHashSet<String?>()

    /**
     * Uses the selected total unit once it exists, otherwise the base unit.
     */
    val isFullyLimited: Boolean
        /**
         * 当前是否已达总数限制。
         */
        get() {
            if (allUnitSelected != null) {
                return allUnitSelected!!.limitType == 2
            }
            return allUnit.limitType == 2
        }

    /**
     * 判断微件是否超过添加上限
     * @param widgetName 微件名
     * @return true - 微件判定为超过添加上限; false - 微件可以添加
     */
    fun canAddWidget(widgetName: String?): Boolean {
        // Returns true when the total is limited, or when the independent unit is at type 2 and,
        // only while no selected independent unit exists, the widget is not already owned. Once a
        // selected unit exists, ownedWidgets is ignored. Example: ipUnit at type 2, no selection
        // and the name in ownedWidgets gives false.
        return this.isFullyLimited || !(if (ipUnitSelected != null)
            ipUnitSelected!!.limitType != 2
        else ipUnit.limitType != 2 ||
                ownedWidgets.contains(widgetName))
    }

    override fun toString(): String {
        return "LimitResult(" +
                "isSuccessful=true" +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", ipUnit=" + ipUnit +
                ", nipUnit=" + nipUnit +
                ", maMlUnit=" + mamlUnit +
                ", allUnit=" + allUnit +
                ", warningContent='" + warningContent + '\'' +
                ", limitContent='" + limitContent + '\''+ ")"
    }

    companion object {
        @JvmStatic
        fun addCount(delta: Int, unit: LimitUnit) {
            // Recomputes the level from the thresholds: with limit 10 and warning 8, a local count
            // of 7 plus 1 gives 8 and type 1.
            val newCount = unit.localWidgetCount + delta
            unit.localWidgetCount = newCount
            // 2：限制；1：警告；0：没有限制
            unit.limitType = when {
                newCount >= unit.limitWidgetCount -> 2
                newCount >= unit.warningWidgetCount -> 1
                else -> 0
            }
        }
    }
}
