package covidcard

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import card.RemoteCard
import com.miui.personalassistant.R
import com.miui.personalassistant.service.covid.CovidRemoteViewsService
import com.miui.personalassistant.service.covid.CovidWidgetProvider
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.WidgetUtils

/**
 * Card type 1 of the covid widget: the content the server sent (or the cache keeps). The title
 * entry heads the card and opens through COVID_WIDGET_TITLE_CLICK with the same extras the list
 * rows send; the rows come from CovidRemoteViewsService.
 */
class CovidPolicyCard : RemoteCard<CovidResponse>() {

    override fun getLayoutId() = R.layout.pa_covid_widget_policy

    override fun bindViews(remoteViews: RemoteViews, appWidgetId: Int) {
        val title = data.title
        remoteViews.setTextViewText(
            R.id.covid_title,
            title?.name ?: context.getString(R.string.pa_covid_widget_title)
        )
        val titleIntent = Intent("com.miui.personalassistant.COVID_WIDGET_TITLE_CLICK").apply {
            component = ComponentName(context, CovidWidgetProvider::class.java.name)
            putExtra("name", title?.name)
            putExtra("deeplink", title?.action?.deeplink)
            putExtra("h5Url", title?.action?.h5Url)
            putExtra("downloadUrl", title?.action?.downloadUrl)
            putExtra("packageName", title?.action?.packageName)
            putExtra("is_widget_in_pa", WidgetUtils.isWidgetInPA(context, appWidgetId))
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The intent's own URI as data keeps each widget's PendingIntent apart.
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }
        remoteViews.setOnClickPendingIntent(
            R.id.covid_title,
            PendingIntent.getBroadcast(
                context, 0, titleIntent,
                PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )
        val listIntent = Intent(context, CovidRemoteViewsService::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }
        remoteViews.setRemoteAdapter(R.id.covid_list, listIntent)
        remoteViews.setEmptyView(R.id.covid_list, R.id.covid_list_empty)
    }
}
