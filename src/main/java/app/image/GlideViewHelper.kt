package app.image

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.View
import com.bumptech.glide.RequestBuilder
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView

@JvmName("attachLoadListener")
fun attachLoadListener(targetView: View, requestBuilder: RequestBuilder<Bitmap>) {
    // Other view types get no listener and keep their state; only this view has its success flag,
    // bind time and failure count reset.
    if (targetView is ObserveGlideLoadStatusImageView) {
        targetView.setGlideResourceLoadSuccess(false)
        targetView.bindTimeMs = SystemClock.uptimeMillis()
        targetView.failedLoadCount = 0
        requestBuilder.A(targetView)
    }
}
