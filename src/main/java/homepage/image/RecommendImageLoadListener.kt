/*
 * Only logs each image-load state change for a named view of a recommend card. Each log includes
 * the model, the card's current implUniqueCode and any exception message.
 */
package homepage.image

import com.bumptech.glide.load.engine.GlideException
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import com.miui.personalassistant.image.ImageLoadState
import com.miui.personalassistant.utils.AppLog
import imageload.ImageLoadStateCallback

class RecommendImageLoadListener(
    private val viewName: String,
    private val cardView: RecommendCardView
) : ImageLoadStateCallback {
    override fun onLoadStateChanged(
        state: ImageLoadState,
        model: Any?,
        e: GlideException?
    ) {
        AppLog.debug(
            "RecommendCardView",
            "preview image state=$state view=$viewName model=$model implUniqueCode=${cardView.singleReInfo?.implUniqueCode} exception=${if (e != null) "GlideException" else null}:${e?.message}"
        )
    }
}
