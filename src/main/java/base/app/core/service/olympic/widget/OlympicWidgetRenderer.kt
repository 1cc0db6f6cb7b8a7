package base.app.core.service.olympic.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.service.olympic.repository.bean.Item
import com.miui.personalassistant.service.olympic.repository.bean.OlympicMedalData
import com.miui.personalassistant.service.olympic.widget.OlympicWidgetProvider

/**
 * Fills one olympic widget's RemoteViews: background and logo images, the medal rows' rank icons
 * and descriptions. The companion builds the layout and the click intents and keeps the info code
 * the user has opened.
 */
class OlympicWidgetRenderer(
    val context: Context,
    val appWidgetId: Int,
    val views: RemoteViews,
    val widgetData: OlympicMedalData,
) {

    /** A null or empty url, or a failed load, shows the layout's own background. */
    fun setBackground(url: String?) {
        setImage(R.id.iv_olympic_widget_bg, url, R.drawable.pa_olympic_widget_bg)
    }

    /** A null url hides the logo. */
    fun setLogo(url: String?) {
        if (TextUtils.isEmpty(url)) {
            views.setViewVisibility(R.id.iv_olympic_logo, View.GONE)
            return
        }
        views.setViewVisibility(R.id.iv_olympic_logo, View.VISIBLE)
        setImage(R.id.iv_olympic_logo, url, R.drawable.pa_olympic_logo)
    }

    /** Ranks 1 to 3 get the gold, silver and bronze icons; other ranks and empty rows show none. */
    fun setRankIcon(viewId: Int, rank: String?, isEmpty: Boolean) {
        val icon = when (if (isEmpty) null else rank?.trim()) {
            "1" -> R.drawable.pa_ic_olympic_rank_gold
            "2" -> R.drawable.pa_ic_olympic_rank_silver
            "3" -> R.drawable.pa_ic_olympic_rank_bronze
            else -> 0
        }
        if (icon == 0) {
            views.setViewVisibility(viewId, View.INVISIBLE)
        } else {
            views.setViewVisibility(viewId, View.VISIBLE)
            views.setImageViewResource(viewId, icon)
        }
    }

    fun getItemDescription(item: Item): String = context.getString(
        R.string.pa_olympic_item_description,
        item.rank ?: "", item.countryName ?: "", item.gold ?: "", item.silver ?: "", item.copper ?: "", item.sum ?: ""
    )

    private fun setImage(viewId: Int, url: String?, fallback: Int) {
        val bitmap = if (TextUtils.isEmpty(url)) null else try {
            ImageUtil.loadBitmapSync(context, 0, 0, 0, 0, url!!)
        } catch (e: Exception) {
            Log.w(TAG, "load $url failed", e)
            null
        }
        if (bitmap != null) {
            views.setImageViewBitmap(viewId, bitmap)
        } else {
            views.setImageViewResource(viewId, fallback)
        }
    }

    companion object {
        private const val TAG = "OlympicWidgetRenderer"
        const val EXTRA_IMPL_UNIQUE_CODE = "implUniqueCode"
        const val EXTRA_H5_URL = "h5Url"

        /** The background and logo the layout shows before the data's own images are set. */
        val defaultBackground: String? = null
        val defaultLogo: String? = null

        fun shouldUpdate(context: Context, appWidgetIds: IntArray?): Boolean = appWidgetIds != null && appWidgetIds.isNotEmpty()

        fun createRemoteViews(context: Context): RemoteViews = RemoteViews(context.packageName, R.layout.pa_widget_olympic_medal)

        /** The click goes back to the provider as a broadcast with the widget id and the given extras. */
        fun createPendingIntent(
            context: Context,
            action: String,
            appWidgetId: Int,
            implUniqueCode: String? = null,
            h5Url: String? = null,
        ): PendingIntent {
            val intent = Intent(action).setClass(context, OlympicWidgetProvider::class.java)
                .putExtra("appWidgetId", appWidgetId)
                .putExtra(EXTRA_IMPL_UNIQUE_CODE, implUniqueCode)
                .putExtra(EXTRA_H5_URL, h5Url)
            return PendingIntent.getBroadcast(
                context, (action + appWidgetId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /** The info pop-up needs a device that shows widget pop-ups (not the lite version). */
        fun isSupported(): Boolean = !com.miui.personalassistant.utils.DeviceUtils2.isSupportFlag

        /** Keeps the info code the user opened; the info icon then shows its plain form. */
        fun cacheInfo(context: Context, implUniqueCode: String) {
            context.getSharedPreferences(OlympicWidgetUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("info_impl_unique_code", implUniqueCode).apply()
        }
    }
}
