/*
 * Handles a click on any item of a card container's popup menu. If a recommendation card is shown,
 * it stores the recommendation key as uninteresting, removes that card and starts clearing
 * recommendation data through BackgroundLoader. Otherwise it stores each widget card's unique
 * code. Either way it then tracks the click, returns all views and, if a view-change callback is
 * set, has the RTK delegate remove the card view.
 */
package cardmenu;

import android.view.MenuItem;

import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.homepage.rtk.view.RTKWidgetCardView;
import com.miui.personalassistant.picker.util.CardStatusHelper;
import com.miui.personalassistant.utils.WidgetTrackUtils;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.utils.DebugLog;

import app.recommend.RecommendClearTask;
import app.recommend.RTKAndRecDisplayController;
import app.recommend.RecommendDataConsumer;

import app.rtk.delegate.PageLifecycle;
import app.rtk.delegate.RtkCardDelegate;

import widget.WidgetItem2;

import miuix.appcompat.widget.PopupMenu;

public final class CardMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final RTKCardContainer cardContainer;

    public CardMenuClickListener(RTKCardContainer container) {
        this.cardContainer = container;
    }

    @Override // miuix.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int state = RTKCardContainer.DEFAULT_STATE;
        DebugLog.logDebug("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer", "menu item is clicked");
        RTKCardContainer container = this.cardContainer;
        // A shown recommendation card takes priority; in that case no widget card codes are
        // stored.
        if (container.recommendCardView != null) {
            CardStatusHelper.storeUninterestedCard("recommend_card_storage_key");
            container.removeRecommendCard();
            RTKAndRecDisplayController controller = container.recommendCardController;
            controller.getClass();
            // RecommendClearTask runs through BackgroundLoader, and its result goes to
            // RecommendDataConsumer on the same controller.
            BackgroundLoader.load(new RecommendClearTask(controller)).then(new RecommendDataConsumer(controller), null);
        } else {
            for (RTKWidgetCardView cardView : container.widgetViews.keySet()) {
                WidgetItem2 item = (WidgetItem2) container.widgetViews.get(cardView);
                // Card views with no mapped item are skipped.
                if (item != null) {
                    CardStatusHelper.storeUninterestedCard(item.getItemInfo().implUniqueCode);
                }
            }
            container.putBackAllViews();
        }
        WidgetTrackUtils.trackNoLikeClick2(container.widgetViews, 2);
        container.putBackAllViews();
        PageLifecycle lifecycle = container.viewChangeCallback;
        // With no callback set, the click is still reported as handled.
        if (lifecycle == null) {
            return true;
        }
        ((RtkCardDelegate) lifecycle).removeRTKCardView();
        return true;
    }
}
