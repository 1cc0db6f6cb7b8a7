/*
 * Passes a recommend card's add-widget callback to the card's current RecommendViewModel.
 * ItemInfoSupplier builds the item as a deferred task, and AddRecommendWidgetConsumer receives the
 * result. Nothing happens when the card has no view model.
 */
package recommend.addwidget;

import android.util.Log;

import com.miui.personalassistant.database.oldsettings.SettingLogHelper;
import com.miui.personalassistant.homepage.recommend.OnAddWidgetListener;
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.utils.DeferredTask;

import app.home.viewmodel.AddRecommendWidgetConsumer;
import app.home.viewmodel.ItemInfoSupplier;
import app.home.viewmodel.RecommendViewModel;

public final class AddWidgetListener implements OnAddWidgetListener {
    public final RecommendCardView cardView;

    public AddWidgetListener(RecommendCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onAddWidget(SingleReInfo singleReInfo, int appStatus) {
        String tag = "RecommendViewModel";
        // The view model is fetched from the card on each call rather than stored, so whichever
        // model is current gets used.
        RecommendViewModel recommendViewModel = cardView.currentViewModel();
        if (recommendViewModel != null) {
            SettingLogHelper.logWithCount(appStatus, "addWidget() appStatus= ", tag);
            // A null info is rejected only after appStatus has been logged, so every attempt that
            // has a view model is recorded.
            if (singleReInfo == null) {
                Log.w(tag, "addWidget() singleReInfo is null");
                return;
            }
            // The supplier and the consumer both receive the same view model, info and status;
            // null is passed as the second subscribe argument.
            DeferredTask.of(new ItemInfoSupplier(recommendViewModel, singleReInfo, appStatus))
                    .subscribe(new AddRecommendWidgetConsumer(recommendViewModel, singleReInfo, appStatus), null);
        }
    }
}
