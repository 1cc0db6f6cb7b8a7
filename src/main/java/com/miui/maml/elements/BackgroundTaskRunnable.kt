/*
 * Runs one of eight jobs chosen by caseIndex, casting payload to the type that job expects, so a
 * mismatched pair throws ClassCastException. The jobs range from a queued element update and an
 * indicator display to an exposure report, spark animation setup with cache cleanup, a departure
 * date picker, a cancellable policy refresh, and panel or popup calls. The policy job catches
 * exceptions across its whole body, while case 3 catches only around class preloading. Failures in
 * the other cases escape from run.
 */
package com.miui.maml.elements

import android.util.Log
import com.miui.miuiwidget.stack.StackIndicator
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.MaMlCacheFileCleanUpTask
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingFragment
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.views.DatePickerHelper
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.DeviceUtils2
import app.animation.haptic.BoomAnimations
import app.animation.haptic.BoomSparkAnimator
import app.animation.haptic.Haptics
import app.privacy2.PolicyRepository
import selvolia.DelegateRunnable
import miuix.appcompat.app.AppCompatActivity
import miuix.popupwidget.internal.widget.ArrowPopupView
import app.report.ComponentReporter
import app.track2.TrackReporter
import promo.PromoCardTwo
import allador.DeptDateSetListener

class BackgroundTaskRunnable(private val payload: Any?, private val caseIndex: Int) : Runnable {
    override fun run() {
        when(caseIndex) {
            0 -> MusicControlScreenElement.runQueuedUpdate(payload as MusicControlScreenElement)
            1 -> StackIndicator.runInitialDisplay(payload as StackIndicator)
            2 -> {
                // The same sourceId is passed to the constructor and to setComponentOriginId.
                val i = (payload as ShoppingSettingFragment).viewModel.sourceId
                val event: ComponentReporter = PromoCardTwo(i)
                event.setComponentOriginId(i)
                event.dispatchScene(1)
                TrackReporter.trackExposeGeneral(event.reportData)
            }
            3 -> {
                val application = payload as PAApplication
                // On foldable devices the whole block is skipped, including the cache cleanup at
                // its end.
                if (!DeviceUtils.isFoldable) {
                    val mode = DeviceUtils2.getDeviceLevel()
                    BoomSparkAnimator.sparkStyle = mode
                    // Spark count follows the device level: level 2 gives 2116, level 1 gives
                    // 1296, and any other level gives 676. sparkStyle keeps the raw level.
                    if (mode == 2) {
                        BoomSparkAnimator.sparkCount = 2116
                    } else if (mode == 1) {
                        BoomSparkAnimator.sparkCount = 1296
                    } else {
                        BoomSparkAnimator.sparkCount = 676
                    }
                    BoomSparkAnimator.sparks = arrayOfNulls<BoomSparkAnimator.Spark>(
                        BoomSparkAnimator.sparkCount
                    )
                    for (i in BoomSparkAnimator.sparks!!.indices) {
                        BoomSparkAnimator.sparks!![i] = BoomSparkAnimator.Spark()
                    }
                    // initialized is set only after every slot holds a new Spark, so the flag
                    // never marks an array that has null entries.
                    BoomSparkAnimator.initialized = true
                    // A failure while preloading is logged and does not stop the cache cleanup
                    // below.
                    try {
                        // Touches the class so it is loaded ahead of use
                        BoomAnimations.BoomValueAnimator.INITIAL_VALUE
                        Haptics.preloadClasses()
                    } catch (e: Exception) {
                        Log.w("BoomAnimator", "preloadClasses", e)
                    }
                    MaMlCacheFileCleanUpTask.doMaMlCleanUp(application)
                }
            }
            4 -> {
                val fragment = (payload as BaseAllaDorFragment<AllaDorViewModel?>)
                val context = fragment.requireContext()
                val deptDate = fragment.deptDate
                val dialog = DatePickerHelper.createDatePickerDialog(
                    context,
                    R.string.pa_travel_manual_record_label_dept_date,
                    deptDate?.year,
                    deptDate?.month?.minus(1),
                    deptDate?.day,
                    null,
                    null,
                    null,
                    DeptDateSetListener(fragment)
                )
                // The dialog is stored on the fragment before it is shown, so the fragment keeps a
                // reference to the open dialog.
                fragment.startDeptDateDialog = dialog
                dialog.show()
            }
            5 -> {
                val delegate = payload as PolicyUpdateDelegate
                val weakReference = delegate.contextRef
                try {
                    // The context is held weakly; if it has already been collected, the task ends
                    // without logging.
                    val context = weakReference.get() ?: return
                    // Cancellation is checked before each step (migration, policy fetch,
                    // hand-off), so a cancel between steps stops the task at the next check.
                    if (delegate.cancelled.get()) {
                        Log.i("PolicyUpdateDelegate", "Policy update task canceled at start")
                        return
                    }
                    delegate.migratePrivacyVersionFile()
                    if (delegate.cancelled.get()) {
                        return
                    }
                    val localPolicy = PolicyRepository.fetchPolicy(context.applicationContext)
                    // After the fetch, the context is checked again too, so a result is posted
                    // only while the context is still alive.
                    if (delegate.cancelled.get() || weakReference.get() == null) {
                        return
                    }
                    val handler = delegate.handler
                    // The result is posted to the delegate's handler rather than handled here, so
                    // it runs on that handler's thread.
                    handler.post(DelegateRunnable(1, delegate, localPolicy))
                } catch (e: Exception) {
                    // Any exception from the steps above is logged with its string form, and the
                    // task ends without posting a result.
                    val message = StringBuilder("Error in policy update task: ").append(e).toString()
                    Log.e("PolicyUpdateDelegate", message)
                }
            }
            6 -> {
                (payload as AppCompatActivity).hideFloatingBrightPanel()
            }
            else -> {
                (payload as ArrowPopupView).a()
            }
        }
    }
}
