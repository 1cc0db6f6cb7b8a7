package imageload

import com.bumptech.glide.load.engine.GlideException
import com.miui.personalassistant.image.ImageLoadState

/**
 * Told the outcome of an observed image load (ObserveGlideLoadStatusImageView): the state, the model
 * that was loaded and, for a failure, Glide's exception.
 */
fun interface ImageLoadStateCallback {
    fun onLoadStateChanged(state: ImageLoadState, model: Any?, e: GlideException?)
}
