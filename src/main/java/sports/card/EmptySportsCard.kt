/*
 * Binds the empty-state sports widget from the fetched SportsWidgetInfo: service label, title,
 * empty tip and bottom button. Each piece falls back to a string resource or an empty string when
 * its content is missing.
 */
package sports.card

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo

class EmptySportsCard : BaseSportsCard<SportsWidgetInfo>() {

    override fun getLayoutId(): Int = R.layout.pa_app_widget_sports_empty

    override fun bindViews(views: RemoteViews, appWidgetId: Int) {
        val originWidgetId = data.widget.originWidgetId
        initServiceDescription(context, views, data.description, appWidgetId, originWidgetId)

        val titleContent = data.content?.title
        val title = titleContent?.content ?: context.getString(R.string.pa_sports_title)
        showTitle(views, title, context, appWidgetId, originWidgetId)

        val emptyContentStr = data.content?.title?.emptyContent?.content ?: context.getString(R.string.pa_sports_widget_empty_recommend)
        val secondText = data.content?.title?.emptyContent?.secondContent ?: ""
        showEmptyTip(views, emptyContentStr, secondText, context, appWidgetId, originWidgetId)

        // A null whetherWatch is passed through and read as not following, and an empty
        // buttonContent leaves the bottom button hidden.
        val whetherWatch = data.content?.whetherWatch
        val buttonContent = data.content?.button?.buttonContent ?: ""
        showBottomBtn(views, whetherWatch, context, appWidgetId, originWidgetId, buttonContent)
    }
}
