/*
 * Applies a loaded recommendation list to the view model. A null list shows the fallback info.
 * Otherwise the list is stored, and its first entry becomes the shown item and is pushed to the
 * card view when one exists.
 */
package recommend;

import androidx.core.util.Consumer;

import app.home.viewmodel.RecommendViewModel;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class RecommendDataConsumer implements Consumer {

    public final RecommendViewModel viewModel;

    public RecommendDataConsumer(RecommendViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object o) {
        ArrayList it = (ArrayList) o;
        final RecommendViewModel viewModel = RecommendDataConsumer.this.viewModel;
        if (it == null) {
            viewModel.showFallbackInfo();
            return;
        }

        viewModel.setRecommendList(it);
        // firstOrNull gives null for an empty list; the empty list and the null shown info are
        // still stored before the fallback is shown.
        SingleReInfo recommendInfo = (SingleReInfo) CollectionsKt.firstOrNull(it);
        viewModel.setShowDataInfo(recommendInfo);
        if (recommendInfo == null) {
            viewModel.showFallbackInfo();
            return;
        }
        RecommendCardView recommendCardView = viewModel.getCardView();
        if (recommendCardView != null) {
            recommendCardView.onDataChange2(recommendInfo);
        }
    }
}
