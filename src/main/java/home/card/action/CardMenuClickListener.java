/*
 * Handles a click on the card container's popup menu by clearing stored stats and tearing down
 * cards. If a recommend card view is present, it clears the recommend storage key, tears that view
 * down, and submits a RecommendClearTask for the container's controller, chaining a
 * RecommendApplyCallback after it. Otherwise it clears the stats stored under each bound widget's
 * unique code and puts the views back. Both branches then report tracking, put back all views and
 * notify the container's change callback.
 */
package home.card.action;

import android.view.MenuItem;

import app.homepage.card.RtkCardDelegate;
import app.homepage.card.ViewChangeCallback;
import app.homepage.display.RTKAndRecDisplayController;
import app.homepage.display.RecommendApplyCallback;
import app.homepage.display.RecommendClearTask;
import app.widget.HomeWidget;

import com.miui.personalassistant.homepage.rtk.view.RTKCardContainer;
import com.miui.personalassistant.homepage.rtk.view.RTKWidgetCardView;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.WidgetTrackUtils;

import stats.ShortcutStatsHelper;

import miuix.appcompat.widget.PopupMenu;

public final class CardMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final RTKCardContainer cardContainer;

    public CardMenuClickListener(RTKCardContainer cardContainer) {
        this.cardContainer = cardContainer;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        AppLog2.debugLog("com.miui.personalassistant.homepage.rtk.view.RTKCardContainer", "menu item is clicked");
        // The recommend view takes priority: when it exists, the per-widget stats are left
        // untouched.
        if (this.cardContainer.recommendCardView != null) {
            ShortcutStatsHelper.clear("recommend_card_storage_key");
            this.cardContainer.tearDownRecommendView();
            RTKAndRecDisplayController controller = this.cardContainer.recommendCardController;
            // The second argument to then is null, so only the success callback is attached here.
            DeferredTask.submit(new RecommendClearTask(controller)).then(new RecommendApplyCallback(controller), null);
        } else {
            // Keys are walked and each value is looked up again; entries whose widget is null are
            // skipped.
            for (RTKWidgetCardView next : this.cardContainer.widgetViews.keySet()) {
                HomeWidget homeWidget = this.cardContainer.widgetViews.get(next);
                if (homeWidget != null) {
                    ShortcutStatsHelper.clear(homeWidget.getItemInfo().implUniqueCode);
                }
            }
            this.cardContainer.putBackAllViews();
        }
        // Tracking gets the container's widget map with the code 2 in both branches.
        WidgetTrackUtils.trackWidgets(this.cardContainer.widgetViews, 2);
        this.cardContainer.putBackAllViews();
        ViewChangeCallback viewChangeCallback = this.cardContainer.viewChangeCallback;
        if (viewChangeCallback != null) {
            ((RtkCardDelegate) viewChangeCallback).onRtkContainerChanged();
        }
        // Returning true marks the menu click as consumed.
        return true;
    }
}
