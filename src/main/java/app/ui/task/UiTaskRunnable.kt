/*
 * Runnable that chooses one of three jobs by kind and casts target and argument to the types that
 * job needs, so a wrong type fails the cast. Kind 0 sets a themed up indicator on an image view
 * and adds hover feedback. Kind 1 sends a recommendation exposure request synchronously and logs
 * the result. Any other kind logs a certificate status and passes it to each listener in the
 * manager's list.
 */
package app.ui.task

import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.home.viewmodel.RecommendViewModel
import com.miui.personalassistant.homepage.recommend.pojo.RecommendExposureParams
import com.xiaomi.ai.android.core.CertManager
import logging.Logger
import kotlin.jvm.internal.Ref
import com.miui.personalassistant.utils.ThemeUtils
import miuix.animation.Folme
import miuix.animation.IHoverStyle
import java.util.concurrent.CopyOnWriteArrayList
import java.io.IOException

 class UiTaskRunnable (@JvmField val kind:Int,@JvmField val target:Any?,@JvmField val argument:Any?) : Runnable {
    override fun run() {
        val receiver=target
        val param=argument
        when (kind){
            0->{
                // The theme's home-as-up attribute is resolved against the argument, which must be
                // a Context.
                var drawable = ThemeUtils.resolveDrawable(android.R.attr.homeAsUpIndicator, param as Context)
                (receiver as AppCompatImageView).setImageDrawable(drawable);
                Folme.useAt(receiver).hover().setFeedbackRadius(60.0f)
                // The view's parent is cast to View, so a view whose parent is not a View fails
                // here.
                Folme.useAt(receiver).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(receiver.parent as View)
            }
            1->{
                try {
                    // execute() blocks the calling thread until the response arrives or an
                    // IOException is thrown.
                    val response = (receiver as RecommendViewModel).recommendApi.trackExposureList((param as Ref.ObjectRef<RecommendExposureParams>).element).execute()

                    // Success needs both a successful HTTP status and a non-null body, and a
                    // network error logs the same failure line.
                    if (response.raw().isSuccessful && response.body() != null) {
                        Log.i("RecommendViewModel", "track exposure list success")
                    } else {
                        Log.i("RecommendViewModel","track exposure list failed")
                    }
                } catch (e: IOException) {
                    Log.i("RecommendViewModel","track exposure list failed")
                }

            }
            else ->{
                val status=param as CertManager.CertMngListener.CertStatus
                val manager = receiver as CertManager
                try {
                    Logger.log("certManager", "send certmng status: " + CertManager.c(status))
                    // A failed cast here is caught below like any other exception and logged
                    // instead of thrown.
                    val copyOnWriteArrayList = manager.h_3 as CopyOnWriteArrayList<CertManager.CertMngListener>
                    for (listener in copyOnWriteArrayList) {
                        // Null entries in the list are skipped.
                        listener?.a(status)
                    }
                } catch (e: Exception) {
                    Logger.logError("certManager", Logger.throwableToString(e))
                }
            }
        }
    }
}
