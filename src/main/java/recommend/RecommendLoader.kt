package recommend

import androidx.core.util.Supplier
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo

/**
 * Background half of RecommendCardView.getRecommendData: hands the card's recommendation list
 * (already filtered by RTKAndRecDisplayController) to RecommendDataConsumer as a list of its own,
 * so the view model can drop shown items without touching the response. Null when the response
 * had no list.
 */
class RecommendLoader(private val data: RecommendPOJO) : Supplier<ArrayList<SingleReInfo>?> {

    override fun get(): ArrayList<SingleReInfo>? {
        val list = data.recommendList ?: return null
        return ArrayList(list)
    }
}
