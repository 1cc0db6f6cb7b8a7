/*
 * Binds the empty-state sports card with the service label, title, empty tip and bottom button.
 * Each value falls back to a string resource or to empty text when the widget info lacks it.
 */
package sports.widget.card

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo

/**
 * 无数据卡片
 */
class EmptySportsCard : BaseSportsCard<SportsWidgetInfo?>() {

    override fun getLayoutId() = R.layout.pa_app_widget_sports_empty

    override fun bindViews(views: RemoteViews, appWidgetId: Int) {
        val originWidgetId = data.widget.originWidgetId
        bindServiceTitle(context, views, data.description, appWidgetId, originWidgetId)

        val content = data.content?.title?.content ?: context.getString(R.string.pa_sports_title)
        bindTitle(views, content, context, appWidgetId, originWidgetId)

        val text = data.content?.title?.emptyContent?.content
            ?: context.getString(R.string.pa_sports_widget_empty_recommend)
        // A missing second line becomes empty text rather than null.
        val secondContent = data.content?.title?.emptyContent?.secondContent ?: ""
        bindEmptyTip(views, text, secondContent, context, appWidgetId, originWidgetId)

        val whetherWatch = data.content?.whetherWatch
        // Missing button text becomes empty, and bindBottomButton then hides the button.
        val buttonContent = data.content?.button?.buttonContent ?: ""
        bindBottomButton(views, whetherWatch, context, appWidgetId, originWidgetId, buttonContent)
    }
}
