/*
 * Mutable counts and thresholds for one category, with limitType set by LimitResult.addCount.
 */
package app.widget.limit

data class LimitUnit(
    var limitType: Int = 0,
    var localWidgetCount: Int = 0,
    var limitWidgetCount: Int = 0,
    var warningWidgetCount: Int = 0
)
