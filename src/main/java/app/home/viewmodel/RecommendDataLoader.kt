/*
 * Supplier that returns the recommendation list held by a RecommendPOJO after marking each entry's
 * MaMl details with local availability. Status 1 means findLocalMamlInfo found matches for the
 * product id, spans and version, and 0 means it found none. The list is changed in place and
 * returned as the same object, and null or empty input yields null.
 */
package app.home.viewmodel

import android.app.Application
import android.util.Log
import androidx.core.util.Supplier
import com.miui.maml.widget.edit.findLocalMamlInfo
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo

private const val TAG = "RecommendViewModel"

class RecommendDataLoader(
    private val recommendPojo: RecommendPOJO,
    private val viewModel: RecommendViewModel
) : Supplier<MutableList<SingleReInfo>?> {
    override fun get(): MutableList<SingleReInfo>? {
        Log.i(TAG, "getRecommendData() success")
        val recommendList = recommendPojo.recommendList
        if (recommendList.isNullOrEmpty()) {
            Log.i(TAG, "getRecommendData() recommendList.isNullOrEmpty()")
            return null
        }
        for (singleReInfo in recommendList) {
            // Null entries and entries without MaMl details are left as they are and stay in the
            // returned list.
            if (singleReInfo != null) {
                val mamlImplInfo = singleReInfo.mamlImplInfo
                if (mamlImplInfo != null) {
                    // A missing mamlVersion is looked up as version 0.
                    mamlImplInfo.status = if (viewModel.getApplication<Application>().findLocalMamlInfo(
                            null,
                            mamlImplInfo.productId,
                            singleReInfo.getSpanX(),
                            singleReInfo.getSpanY(),
                            mamlImplInfo.mamlVersion ?: 0).isNotEmpty()) 1 else 0
                }
            }
        }
        return recommendList
    }
}
