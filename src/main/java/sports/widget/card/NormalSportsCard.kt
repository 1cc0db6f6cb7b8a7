/*
 * Binds the normal sports card: first the shared service label, title and bottom button, then the
 * match rows that MatchViewsBuilder builds into the match_list container.
 */
package sports.widget.card

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.utils.CommonUtils
import sports.match.MatchViewsBuilder

/**
 * 正常卡片
 */
class NormalSportsCard : BaseSportsCard<SportsWidgetInfo?>() {

    override fun getLayoutId() = R.layout.pa_app_widget_sports_normal

    override fun bindViews(views: RemoteViews, appWidgetId: Int) {
        val originWidgetId = data.widget.originWidgetId
        bindServiceTitle(context, views, data.description, appWidgetId, originWidgetId)

        val content = data.content?.title?.content ?: context.getString(R.string.pa_sports_title)
        bindTitle(views, content, context, appWidgetId, originWidgetId)

        bindBottomButton(
            views,
            data.content?.whetherWatch,
            context,
            appWidgetId,
            originWidgetId,
            data.content?.button?.buttonContent ?: ""
        )

        // When CommonUtils judges data empty, binding stops after the header and button, and no
        // match rows are added.
        if (CommonUtils.isEmptyObject(data)) return

        // Removing all children before adding keeps the list to exactly the rows built in this
        // pass.
        views.removeAllViews(R.id.match_list)
        MatchViewsBuilder(context).build(appWidgetId, data)
            .forEach { views.addView(R.id.match_list, it) }
    }

}
