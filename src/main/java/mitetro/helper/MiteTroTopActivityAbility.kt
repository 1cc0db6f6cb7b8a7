/*
 * Holds the state for one top-activity listener: the MiteTroInitCallback to notify, the request
 * code handed back to it, and fields for a subscription flag and an Rx observer. The companion's
 * cameraComponents set holds the two activities that TopActivityListener treats as the camera
 * being opened.
 */
package mitetro.helper

import android.content.ComponentName
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroInitCallback
import io.reactivex.rxjava3.internal.observers.LambdaObserver

class MiteTroTopActivityAbility(listener: MiteTroInitCallback, requestCode: Int) {
    val listener: MiteTroInitCallback
    var subscribed: Boolean = false
    var observer: LambdaObserver<*>? = null
    /**
     * TopActivityListener passes this value unchanged to listener.onSuccess when a camera activity
     * comes to the front.
     */
    var requestCode: Int

    init {
        this.listener = listener
        this.requestCode = requestCode
    }

    companion object {
        @JvmField
        val cameraComponents: Set<ComponentName> = setOf(
            ComponentName(
                "com.android.camera",
                "com.android.camera.Camera"
            ),
            ComponentName(
                "com.android.camera",
                "com.android.camera.OneShotCamera"
            )
        )
    }
}
