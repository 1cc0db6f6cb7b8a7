/*
 * Holds a tracked card's app and widget fields, with a fixed app source value folded into the hash
 * and printed in toString.
 */
package cardtrack

data class CardTrackInfo(
    val appCategory: String?,
    val appName: String?,
    val appWidgetId: String?,
    val appWidgetName: String?
) {
    // The app source is fixed, so it only shows up in hashCode and toString.
    override fun hashCode(): Int {
        // Seeds from the constant source string, then folds in each field with the times-31 step,
        // counting null as 0.
        var result = "\u4f20\u7edf\u5e94\u7528".hashCode()
        result = result * 31 + (appCategory?.hashCode() ?: 0)
        result = result * 31 + (appName?.hashCode() ?: 0)
        result = result * 31 + (appWidgetId?.hashCode() ?: 0)
        result = result * 31 + (appWidgetName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CardTrackInfo(appSource=\u4f20\u7edf\u5e94\u7528, appCategory=$appCategory, appName=$appName, " +
            "appWidgetId=$appWidgetId, appWidgetName=$appWidgetName)"
    }
}
