/*
 * Completes a recommended widget's ItemInfo and tries to add it. The ItemInfo passed to accept
 * gets the recommendation's span, app and publisher details, preview URLs, title and card status,
 * plus addWay 1001. PickerInteractUtils then decides against the current count limit. When
 * allowed, the view model is told before the item is posted on the EventBus; when refused, nothing
 * changes and the recommend card stays.
 */
package recommend;

import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.picker.util.PickerInteractUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import event.EventBus;
import app.widget.limit.CountLimitStrategy;
import app.widget.limit.LimitResult;

public final class AddWidgetListener implements Consumer {

    public final RecommendViewModel viewModel;
    public final SingleReInfo singleReInfo;
    public final int cardStatus;

    public AddWidgetListener(RecommendViewModel viewModel, SingleReInfo singleReInfo, int cardStatus) {
        this.viewModel = viewModel;
        this.singleReInfo = singleReInfo;
        this.cardStatus = cardStatus;
    }

    @Override
    public void accept(Object o) {
        final RecommendViewModel viewModel = this.viewModel;
        final SingleReInfo info = this.singleReInfo;
        int status = this.cardStatus;
        ItemInfo itemInfo = (ItemInfo) o;
        // A null item is logged and ignored, so no add is attempted.
        if (itemInfo == null) {
            Log.w("RecommendViewModel", "addWidget() iteminfo is null");
            return;
        }
        itemInfo.spanX = info.getSpanX();
        itemInfo.spanY = info.getSpanY();
        itemInfo.appName = info.getAppName();
        itemInfo.implUniqueCode = info.getImplUniqueCode();
        itemInfo.appPackageName = info.getAppPackage();
        itemInfo.appVersionCode = info.getAppVersionCode();
        itemInfo.appVersionName = info.getAppVersionName();
        itemInfo.appPublisherName = info.getAppPublisherName();
        itemInfo.appPermissionUrl = info.getAppPermissionUrl();
        itemInfo.appPrivacyUrl = info.getAppPrivacyUrl();
        itemInfo.lightPreviewUrl = info.getLightPreviewUrl();
        itemInfo.darkPreviewUrl = info.getDarkPreviewUrl();
        itemInfo.status = status;
        itemInfo.title = info.getTitle();
        itemInfo.addWay = 1001;

        try {
            LimitResult countLimitResult = CountLimitStrategy.INSTANCE.countLimitResult;
            boolean canAdd = PickerInteractUtils.canAddWidget(viewModel.getApplication(), itemInfo, countLimitResult, 1, true);
            if (canAdd) {
                viewModel.onRecommendWidgetAdded();
                EventBus.post(1, 5, itemInfo);
            } else {
                Log.w("RecommendViewModel", "addWidget # not allow to add, keep current recommend card.");
            }
        } catch (Exception e) {
            Log.e("RecommendViewModel", "addWidget", e);
        }

    }
}
