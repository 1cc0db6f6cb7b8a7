/*
 * Builds the RemoteViews rows for a COVID list widget from a CovidResponse. createViews takes the
 * rows made by the base RemoteViewsBuilder and puts a pa_covid_empty spacer between each pair of
 * neighbouring rows. bindItem fills a row's icon, title and content. For items that have an
 * action, it also sets a click broadcast to CovidWidgetProvider that carries the item's links and
 * its location. Whether the widget sits in PA is looked up once and reused for all later rows.
 */
package covid

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.image.ImageUtil
import app.widget.remote.RemoteViewsBuilder
import com.miui.personalassistant.R
import com.miui.personalassistant.service.covid.CovidWidgetProvider
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.WidgetUtils

class CovidRemoteListViewAdapter(context: Context) :
    RemoteViewsBuilder<CovidResponse>(context) {
    /**
     * Stays null until the first bindItem, which stores WidgetUtils.isWidgetInPA for position
     * here; later binds reuse the stored value.
     */
    var widgetInPa: Boolean? = null

    override fun createViews(position: Int, data: Any?): List<*> {
        val orgViews = super.createViews(position, data)
        // Puts a spacer between the base rows: 3 rows give 2·3−1 = 5 entries (row0, spacer, row1,
        // spacer, row2), and even index i maps to row i/2.
        val viewCount = orgViews.size * 2 - 1
        val views: MutableList<Any?> = ArrayList(viewCount)
        for (index in 0 until viewCount) {
            if (index % 2 == 0) {
                views.add(orgViews[index / 2])
            } else {
                val emptyLayout = context.packageName.let {
                    RemoteViews(
                        it, R.layout.pa_covid_empty
                    )
                }
                views.add(emptyLayout)
            }
        }
        return views
    }

    override fun getCount(): Int {
        return data.content.items.size
    }

    override fun getLayoutId(): Int {
        return R.layout.pa_covid_item
    }

    override fun bindItem(remoteViews: RemoteViews?, itemLocation: Int) {
        if (widgetInPa == null) {
            widgetInPa = position.let {
                WidgetUtils.isWidgetInPA(
                    context, it
                )
            }
        }

        data.content.items[itemLocation].let { item ->
            if (item == null || item.action == null) return@let
            val intent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
            intent.setComponent(
                ComponentName(
                    context, CovidWidgetProvider::class.java.name
                )
            )
            intent.putExtra("name", item.name)
            intent.putExtra("deeplink", item.action.deeplink)
            intent.putExtra("h5Url", item.action.h5Url)
            intent.putExtra("downloadUrl", item.action.downloadUrl)
            intent.putExtra("packageName", item.action.packageName)
            // Falls back to true if the stored lookup is still null.
            intent.putExtra("is_widget_in_pa", widgetInPa ?: true)
            intent.putExtra("item_location", itemLocation)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, position)
            // This is done after all extras are set, so the data URI encodes them. PendingIntents
            // compare intents by data, not by extras. With request code 0 and FLAG_UPDATE_CURRENT,
            // rows would otherwise share one PendingIntent and overwrite each other's extras.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
            remoteViews?.setOnClickPendingIntent(
                R.id.covid_item_container,
                PendingIntent.getBroadcast(
                    context, 0, intent, PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )
        }
        data.content.items[itemLocation]?.apply {
            val iconUrl = this.icon
            val iconRes = this.iconRes
            // With no icon URL the row uses the iconRes resource; a failed remote load is only
            // logged and the icon view stays visible.
            if (TextUtils.isEmpty(iconUrl)) {
                ImageUtil.loadRemoteResource(
                    iconRes, context, R.id.function_icon, remoteViews, 0, 0, 0
                )
                remoteViews?.setViewVisibility(R.id.function_icon, View.VISIBLE)
            } else {
                remoteViews?.setViewVisibility(R.id.function_icon, View.VISIBLE)
                try {
                    ImageUtil.loadRemoteImage(
                        iconUrl,
                        context,
                        R.id.function_icon,
                        remoteViews
                    )
                } catch (e: Exception) {
                    Log.e("CovidRemoteListViewAdapter", "updateIcon", e)
                }
            }
            val name: String? = this.name
            // An empty name leaves the title view's text untouched.
            if (!TextUtils.isEmpty(name)) {
                remoteViews?.setTextViewText(R.id.function_title, name)
            }
            val text = this.content
            // Empty content uses INVISIBLE rather than GONE, so the row keeps the text's space.
            if (TextUtils.isEmpty(text)) {
                remoteViews?.setViewVisibility(R.id.function_content, View.INVISIBLE)
            } else {
                remoteViews?.setTextViewText(R.id.function_content, text)
                remoteViews?.setViewVisibility(R.id.function_content, View.VISIBLE)
            }
        }

    }
}
