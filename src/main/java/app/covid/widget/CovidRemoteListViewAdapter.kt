/*
 * Feeds the COVID widget's RemoteViews list. Each item in the response's content list is bound
 * into the pa_covid_item layout, and an empty separator view is placed between neighbouring rows.
 * bindItem gives each row a broadcast to CovidWidgetProvider carrying the item's action links,
 * then fills in the icon, title and subtitle. The shared data response must be non-null whenever
 * getCount or bindItem runs.
 */
package app.covid.widget

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.image.ImageUtil
import app.phone.OtherOsAccountPhoneNumberManager
import app.widget.remote.AbstractRemoteViewsFactory
import com.miui.personalassistant.R
import com.miui.personalassistant.service.covid.CovidWidgetProvider
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher

/**
 * 疫情地图ListView的adapter
 */
class CovidRemoteListViewAdapter(context: Context?) : AbstractRemoteViewsFactory<CovidResponse?>(context) {
    /**
     * Null until the first bind, then cached and reused for later rows instead of asking
     * ShortcutLauncher again.
     */
    @JvmField
    var inPa: Boolean? = null
    override fun createViews(position: Int, data: CovidResponse?): List<*> {
        val list = super.createViews(position, data)
        // n rows become 2n - 1 entries, so 3 rows give 5 (row, separator, row, separator, row) and
        // an empty list gives 0. A separator never leads or trails.
        val size = if (list.isEmpty()) 0 else list.size * 2 - 1
        val result = ArrayList<Any?>(size)
        for (i in 0 until size) {
            // Even indices map back to row i / 2, and odd indices get a fresh separator view.
            if (i % 2 == 0) {
                val views = list[i / 2]
                result.add(views)
            } else {
                result.add(RemoteViews(context.packageName, R.layout.pa_covid_empty))
            }
        }
        return result
    }

    /**
     * Counts only the response's items, not separators, and throws if no data has been set.
     */
    override fun getCount(): Int {
        return data!!.content.items.size
    }

    override fun getLayoutId(): Int {
        return R.layout.pa_covid_item
    }

    override fun bindItem(views: RemoteViews?, index: Int) {
        if (inPa == null) {
            inPa = ShortcutLauncher.isWidgetInPa(position, context)
        }
        // Entries may be null, and a null entry leaves its row without a click action or content.
        val covidItemBean = data!!.content.items[index]
        if (covidItemBean != null) {
            val action = covidItemBean.action
            if (action != null) {
                val widgetClickIntent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
                widgetClickIntent.component = ComponentName(context, CovidWidgetProvider::class.java.name)
                widgetClickIntent.putExtra("name", covidItemBean.name)
                widgetClickIntent.putExtra("deeplink", action.deeplink)
                widgetClickIntent.putExtra("h5Url", action.h5Url)
                widgetClickIntent.putExtra("downloadUrl", action.downloadUrl)
                widgetClickIntent.putExtra("packageName", action.packageName)
                // Falls back to true when the lookup left inPa null.
                widgetClickIntent.putExtra("is_widget_in_pa", inPa ?: true)
                widgetClickIntent.putExtra("item_location", index)
                widgetClickIntent.putExtra("appWidgetId", position)
                // Putting the intent's own URI in its data makes each row's intent distinct under
                // Intent.filterEquals. Without it, the shared request code 0 would make every row
                // share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras.
                widgetClickIntent.data = Uri.parse(widgetClickIntent.toUri(Intent.URI_INTENT_SCHEME))
                //item整个区域点击响应事件
                views!!.setOnClickPendingIntent(R.id.covid_item_container, PendingIntent.getBroadcast(context, 0, widgetClickIntent, OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)))
            }
        }
        val item = data!!.content.items[index]
        if (item != null) {
            val iconUrl = item.icon
            val iconRes = item.iconRes
            // An empty icon URL falls back to the bundled resource. Otherwise the URL is loaded,
            // and a load failure is only logged while the icon view stays visible.
            if (TextUtils.isEmpty(iconUrl)) {
                ImageUtil.updateRemoteViews(iconRes, context, R.id.function_icon, views, 0, 0, 0)
                views!!.setViewVisibility(R.id.function_icon, View.VISIBLE)
            } else {
                views!!.setViewVisibility(R.id.function_icon, View.VISIBLE)
                try {
                    ImageUtil.loadRemoteViewImage(iconUrl, context, R.id.function_icon, views, 0, 0, 0, 240)
                } catch (e: Exception) {
                    Log.e("CovidRemoteListViewAdapter", "updateIcon", e)
                }
            }
            val name = item.name
            // An empty name leaves whatever title the view already shows.
            if (!TextUtils.isEmpty(name)) {
                views!!.setTextViewText(R.id.function_title, name)
            }
            val subtitle = item.content
            if (TextUtils.isEmpty(subtitle)) {
                // INVISIBLE rather than GONE keeps the subtitle's space in the row layout.
                views!!.setViewVisibility(R.id.function_content, View.INVISIBLE)
            } else {
                views!!.setTextViewText(R.id.function_content, subtitle)
                views.setViewVisibility(R.id.function_content, View.VISIBLE)
            }
        }
    }
}
