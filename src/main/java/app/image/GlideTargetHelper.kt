/*
 * Resets an observing image view's load-tracking fields before a Glide request starts into it and
 * registers that view as the request's listener; any other view is left untouched.
 */
package app.image

import android.os.SystemClock
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestListener
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView

object GlideTargetHelper {

    fun <T> prepareLoadTracking(targetView: View, builder: RequestBuilder<T>) {
        if (targetView is ObserveGlideLoadStatusImageView) {
            targetView.isGlideResourceLoadSuccess = false
            targetView.bindUptimeMs = SystemClock.uptimeMillis()
            targetView.failedCount = 0
            // The cast requires the view to implement RequestListener, otherwise it throws
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            builder.listener(targetView as RequestListener<T>)
        }
    }
}
