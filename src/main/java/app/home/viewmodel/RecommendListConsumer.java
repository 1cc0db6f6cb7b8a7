package app.home.viewmodel;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;

import androidx.core.util.Consumer;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Stores a fetched recommendation list in the view model and shows the first entry on
 * the card.
 */
public final class RecommendListConsumer implements Consumer {

    public final RecommendViewModel viewModel;

    public RecommendListConsumer(RecommendViewModel recommendViewModel) {
        this.viewModel = recommendViewModel;
    }

    @Override
    public final void accept(Object obj) {
        ArrayList result = (ArrayList) obj;
        RecommendViewModel viewModel = this.viewModel;
        // A null list goes to onRecommendDataEmpty. When it has no first entry it goes there too,
        // but the list is still stored.
        if (result == null) {
            viewModel.onRecommendDataEmpty();
            return;
        }
        viewModel.mRecommendList = result;
        SingleReInfo showDataInfo = (SingleReInfo) CollectionsKt.firstOrNull(result);
        viewModel.mShowDataInfo = showDataInfo;
        if (showDataInfo == null) {
            viewModel.onRecommendDataEmpty();
            return;
        }
        RecommendCardView recommendCardView = viewModel.mRecommendCardView;
        // If the card view does not exist yet, the data is kept only in the view model.
        if (recommendCardView != null) {
            recommendCardView.onDataChange2(showDataInfo);
        }
    }
}
