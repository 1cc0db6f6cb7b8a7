package base.app.core.service.olympic.widget

import android.content.Context
import android.content.SharedPreferences
import com.miui.personalassistant.PAApplication

/**
 * The olympic widget's state per widget id (whether its data loaded, whether it shows the business
 * banner) and the experiment group of the last data, kept in shared preferences.
 */
object OlympicWidgetUtils {
    const val PREFS_NAME = "pa_olympic_widget"
    private const val KEY_EXPERIMENT = "experiment"

    private val prefs: SharedPreferences
        get() = PAApplication.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setDataAvailable(appWidgetId: Int, available: Boolean) {
        prefs.edit().putBoolean("data_available_$appWidgetId", available).apply()
    }

    fun isContentNormal(appWidgetId: Int): Boolean = prefs.getBoolean("data_available_$appWidgetId", false)

    fun setBusinessFlag(appWidgetId: Int, business: Boolean) {
        prefs.edit().putBoolean("business_$appWidgetId", business).apply()
    }

    fun hasBannerAd(appWidgetId: Int): Boolean = prefs.getBoolean("business_$appWidgetId", false)

    fun setExperiment(experiment: Int) {
        prefs.edit().putInt(KEY_EXPERIMENT, experiment).apply()
    }

    /** The experiment group as text, "" before any data has loaded. */
    fun getExpId(): String = if (prefs.contains(KEY_EXPERIMENT)) prefs.getInt(KEY_EXPERIMENT, 0).toString() else ""

    fun onWidgetDeleted(appWidgetId: Int) {
        prefs.edit().remove("data_available_$appWidgetId").remove("business_$appWidgetId").apply()
    }
}
