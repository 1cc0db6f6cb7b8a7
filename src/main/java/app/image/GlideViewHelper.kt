/*
 * Resets a status-tracking view's load fields and subscribes it to a Glide bitmap request's
 * results; any other kind of view is left untouched.
 */
package app.image

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView

@JvmName("attachLoadListener")
fun attachLoadListener(targetView: View, requestBuilder: RequestBuilder<Bitmap>) {
    if (targetView is ObserveGlideLoadStatusImageView) {
        targetView.isGlideResourceLoadSuccess = false
        // Uptime is used so later changes to the wall clock don't skew when this bind began.
        targetView.bindUptimeMs = SystemClock.uptimeMillis()
        targetView.failedCount = 0
        requestBuilder.listener(targetView)
    }
}
