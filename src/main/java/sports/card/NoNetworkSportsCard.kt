/*
 * Binds the offline variant of the sports widget from fixed string resources; of the fetched data
 * it uses only the origin widget id.
 */
package sports.card

import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo

class NoNetworkSportsCard : BaseSportsCard<SportsWidgetInfo>() {

    override fun getLayoutId(): Int {
        return R.layout.pa_app_widget_sports_no_network
    }

    override fun bindViews(views: RemoteViews, appWidgetId: Int) {
        val originWidgetId = data.widget.originWidgetId

        val title = context.getString(R.string.pa_sports_title)
        showTitle(views, title, context, appWidgetId, originWidgetId)

        val string = context.getString(R.string.pa_net_unavailable)
        showEmptyTip(views, string, null, context, appWidgetId, originWidgetId)

        // The service label and bottom button are hidden directly here, because
        // initServiceDescription and showBottomBtn are not called.
        views.setViewVisibility(R.id.titlebar_service, View.INVISIBLE)
        views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)

    }
}
