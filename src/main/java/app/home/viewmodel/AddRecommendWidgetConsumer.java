/*
 * Copies a recommendation's size, app details, preview links and title into the ItemInfo it
 * receives, then checks the count limit and PickerInteractUtils.canAddWidget before placing the
 * widget. When allowed, the view model is told first and the item is then posted on the EventBus.
 * When refused or on failure, the current card stays and only a log line is written.
 */
package app.home.viewmodel;

import android.util.Log;

import androidx.core.util.Consumer;

import app.widget.limit.CountLimitStrategy;
import app.widget.limit.LimitResult;
import event.EventBus;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.picker.util.PickerInteractUtils;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * Fills the ItemInfo built for a recommended widget from the recommendation, then tries to place
 * it once PickerInteractUtils.canAddWidget allows it.
 */
public final class AddRecommendWidgetConsumer implements Consumer {

    public final RecommendViewModel viewModel;

    public final SingleReInfo reInfo;

    /**
     * Status copied onto every item this consumer fills, exactly as the caller passed it.
     */
    public final int status;

    public AddRecommendWidgetConsumer(RecommendViewModel recommendViewModel, SingleReInfo singleReInfo, int status) {
        this.viewModel = recommendViewModel;
        this.reInfo = singleReInfo;
        this.status = status;
    }

    @Override
    public final void accept(Object obj) {
        RecommendViewModel viewModel = this.viewModel;
        SingleReInfo reInfo = this.reInfo;
        int status = this.status;
        ItemInfo item = (ItemInfo) obj;
        // A null item ends the call with a warning; nothing is posted and the view model is not
        // notified.
        if (item == null) {
            boolean debug = AppLog2.DEBUG;
            Log.w("RecommendViewModel", "addWidget() iteminfo is null");
            return;
        }
        item.spanX = reInfo.getSpanX();
        item.spanY = reInfo.getSpanY();
        item.appName = reInfo.getAppName();
        item.implUniqueCode = reInfo.getImplUniqueCode();
        item.appPackageName = reInfo.getAppPackage();
        item.appVersionCode = reInfo.getAppVersionCode();
        item.appVersionName = reInfo.getAppVersionName();
        item.appPublisherName = reInfo.getAppPublisherName();
        item.appPermissionUrl = reInfo.getAppPermissionUrl();
        item.appPrivacyUrl = reInfo.getAppPrivacyUrl();
        item.lightPreviewUrl = reInfo.getLightPreviewUrl();
        item.darkPreviewUrl = reInfo.getDarkPreviewUrl();
        item.status = status;
        item.title = reInfo.getTitle();
        // Fixed add-way code, set on every item that comes through this path.
        item.addWay = 1001;
        try {
            // The limit result is fetched on each call and handed to canAddWidget together with
            // the filled item.
            LimitResult result = CountLimitStrategy.INSTANCE.getCountLimitResult();
            if (PickerInteractUtils.canAddWidget(viewModel.getApplication(), item, result, 1, true)) {
                viewModel.onRecommendWidgetAdded();
                EventBus.post(1, 5, item);
                return;
            }
            boolean debug = AppLog2.DEBUG;
            Log.w("RecommendViewModel", "addWidget # not allow to add, keep current recommend card.");
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("RecommendViewModel", "addWidget", e);
        }
    }
}
