package app.image

import android.graphics.Bitmap
import android.util.Log
import app.recommend.RecommendLoadTask
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.miui.personalassistant.image.ImageLoadState
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView

class ImageLoadListener(private val view: ObserveGlideLoadStatusImageView) : RequestListener<Bitmap> {

    override fun c(resource: Bitmap?, model: Any?, dataSource: DataSource?) {
        // Results count while no load is marked complete, or when the model equals the last loaded
        // URL; any other result is ignored.
        if (!view.loadCompleted || model == view.loadedUrl) {
            view.glideResourceLoadSuccess = true
            val state = ImageLoadState.SUCCESS
            try {
                val callback = view.imageLoadStateCallback
                if (callback != null) {
                    (callback as RecommendLoadTask).onLoadStateChanged(state, model, null)
                }
            } catch (e: Exception) {
                // A callback that fails, including one that is not a RecommendLoadTask and so
                // fails the cast, is logged rather than rethrown.
                Log.e("ObserveGlideLoadStatusImageView", "updateImageLoadState callback failed", e)
            }
        }
    }

    /**
     * Unlike success, failure leaves glideResourceLoadSuccess untouched.
     */
    override fun h(e: GlideException?, model: Any?) {
        if (!view.loadCompleted || model == view.loadedUrl) {
            val state = ImageLoadState.FAILED
            try {
                val callback = view.imageLoadStateCallback
                if (callback != null) {
                    (callback as RecommendLoadTask).onLoadStateChanged(state, model, e)
                }
            } catch (callbackError: Exception) {
                Log.e("ObserveGlideLoadStatusImageView", "updateImageLoadState callback failed", callbackError)
            }
        }
    }
}
