/*
 * Holds the valid-click window, which is read across threads, and a helper that copies skipped
 * activity names into a tracking map.
 */
package app.widget.click

object ValidClickConfig {
    @Volatile
    var validClickIntervalMs: Long = 5 * 1000 //默认5秒

    const val KEY_VALID_CLICK_INTERVAL: String = "widget_valid_click_interval"

    fun putSkipApps(
        map: HashMap<String?, Any?>,
        skipActivityNames: ArrayList<String>
    ) {
        // Copies at most the first two names, under keys ending in 1 and 2.
        for (i in 0..1) {
            val activityName = skipActivityNames.getOrNull(i) ?: continue
            map["skip_app_address" + (i + 1)] = activityName
        }
    }
}
