/*
 * Binds the no-network sports card with the fixed sports title and the network-unavailable tip,
 * and no second line.
 */
package sports.widget.card

import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo

/**
 * 无网络卡片
 */
class NoNetworkSportsCard : BaseSportsCard<SportsWidgetInfo?>() {

    override fun getLayoutId() = R.layout.pa_app_widget_sports_no_network

    override fun bindViews(views: RemoteViews, appWidgetId: Int) {
        val originWidgetId = data.widget.originWidgetId
        val title = context.getString(R.string.pa_sports_title)
        bindTitle(views, title, context, appWidgetId, originWidgetId)

        val emptyContent = context.getString(R.string.pa_net_unavailable)
        bindEmptyTip(views, emptyContent, null, context, appWidgetId, originWidgetId)

        // These are hidden directly instead of going through bindServiceTitle and
        // bindBottomButton, so no click intents are attached to them on this card.
        views.setViewVisibility(R.id.titlebar_service, View.INVISIBLE)
        views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)
    }

}
