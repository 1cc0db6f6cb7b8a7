/*
 * Forwards Glide's bitmap success and failure events for one observing image view to that view's
 * state callback. Both methods fire the callback only while the view is not marked completed, or
 * when the result's model equals its loadedUrl. loadObservedImage sets both fields before starting
 * the request. Neither method consumes the event.
 */
package app.image

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miui.personalassistant.image.ImageLoadState
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView

class ImageLoadListener(private val view: ObserveGlideLoadStatusImageView) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // Example: after loadObservedImage sets loadedUrl to A and isLoadCompleted to true, a late
        // result for model B is ignored.
        if (!view.isLoadCompleted || model == view.loadedUrl) {
            // Only success sets this flag; a failure leaves it as the loader reset it.
            view.isGlideResourceLoadSuccess = true
            val state = ImageLoadState.SUCCESS
            try {
                val callback = view.imageLoadStateCallback
                if (callback != null) {
                    callback.onLoadStateChanged(state, model, null)
                }
            } catch (e: Exception) {
                // A callback that fails is logged rather than rethrown.
                Log.e("ObserveGlideLoadStatusImageView", "updateImageLoadState callback failed", e)
            }
        }
        // false: Glide still delivers the bitmap to the target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        if (!view.isLoadCompleted || model == view.loadedUrl) {
            val state = ImageLoadState.FAILED
            try {
                val callback = view.imageLoadStateCallback
                if (callback != null) {
                    // The GlideException, which may be null, is passed on as the cause.
                    callback.onLoadStateChanged(state, model, e)
                }
            } catch (callbackError: Exception) {
                Log.e("ObserveGlideLoadStatusImageView", "updateImageLoadState callback failed", callbackError)
            }
        }
        // Returning false lets Glide go on to its own error handling for the target.
        return false
    }
}
