/*
 * Holds the state for tracking the camera for a widget: the widget callback, a mode, an observing
 * flag and the current Rx observer, plus a fixed set of two camera component names.
 */
package zalneza.mitetro

import android.content.ComponentName
import com.miui.personalassistant.service.zalneza.park_asst.widget.TriggerTopAbilityCallback
import io.reactivex.rxjava3.internal.observers.LambdaObserver

class MiteTroPhotoTracker(val widget: TriggerTopAbilityCallback, var mode: Int) {

    var isObserving = false

    var observer: LambdaObserver<*>? = null

    companion object {
        /**
         * Exactly two ComponentNames, both in the com.android.camera package.
         */
        val CAMERA_COMPONENTS = setOf(
            ComponentName("com.android.camera", "com.android.camera.Camera"),
            ComponentName("com.android.camera", "com.android.camera.OneShotCamera")
        )
    }
}
