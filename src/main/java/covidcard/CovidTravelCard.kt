package covidcard

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import card.RemoteCard
import com.miui.personalassistant.R
import com.miui.personalassistant.service.covid.CovidWidgetProvider
import com.miui.personalassistant.service.covid.model.data.CovidResponse
import com.miui.personalassistant.utils.PendingIntentUtils

/**
 * Card type 2 of the covid widget, shown while nothing is cached (its data is null): the preview
 * image. A tap sends COVID_PREVIEW_IMAGE_CLICK, on which the provider fetches the content once
 * the privacy consent is given.
 */
class CovidTravelCard : RemoteCard<CovidResponse>() {

    override fun getLayoutId() = R.layout.pa_covid_widget_preview

    override fun bindViews(remoteViews: RemoteViews, appWidgetId: Int) {
        val intent = Intent("com.miui.personalassistant.COVID_PREVIEW_IMAGE_CLICK").apply {
            component = ComponentName(context, CovidWidgetProvider::class.java.name)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
        }
        remoteViews.setOnClickPendingIntent(
            R.id.covid_preview,
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )
    }
}
