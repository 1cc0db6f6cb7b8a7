/*
 * Runs one of several deferred UI actions, chosen by kind, on a scope object that is cast to the
 * type that kind expects, so one Runnable class can serve many posting sites. Kinds 0 to 4 each
 * map to a fixed target type, and any other kind treats scope as an action-bar overlay layout.
 * Every cast uses unchecked as, so pairing a kind with the wrong scope type throws
 * ClassCastException only when run executes.
 */
package app.callbacks

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import app.floating.FloatingEffects
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.home.pages.DragEndTransitionListener
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineDialogActivity
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineSheetDialog
import com.miui.personalassistant.utils.AppLog
import log.AiRecoLog
import miuix.appcompat.internal.app.widget.ActionBarContextView
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout
import miuix.appcompat.internal.app.widget.ActionBarView
import miuix.core.util.r_2

/**
 * scope and kind are vals fixed at construction, and run reads them on every call, so one instance
 * can be posted more than once with the same effect.
 */
class ActionRunnable(
    val scope: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = scope as BasicPagingListFragment<*, *, *>
                fragment.checkPagingIfNotFull()
            }

            1 -> {
                val fragment = scope as PickerDetailFragment
                fragment.resizeUi()
            }

            2 -> {
                val activity = scope as PickerHomeActivity
                // The drag end's onPrepared step, as DragEndTransitionListener runs it (it reads no tag).
                DragEndTransitionListener(activity).onComplete(activity)
            }

            3 -> {
                val activity = scope as MedicineDialogActivity
                // If getIntent returns null, the activity's fields keep their previous values, and
                // the dialog below is refreshed or built from those.
                val intent = activity.getIntent()
                val tag = "MedicineDialogActivity"
                if (intent != null) {
                    // A missing extra falls back to -1 or -1L, and that value passes through
                    // unchanged into the dialog's refresh call or arguments.
                    activity.selectedIndex = intent.getIntExtra("appWidgetId", -1)
                    activity.startTime = intent.getLongExtra("medicine_day", -1L)
                    activity.pauseTime = intent.getLongExtra("medicine_time", -1L)

                    // When the extra is missing or is not an ArrayList, as? yields null and an
                    // empty list is used. The as? check covers only the ArrayList type, not its
                    // element type. A ClassCastException raised while reading is logged and also
                    // replaced by an empty list.
                    activity.items = try {
                        val serializable = intent.getSerializableExtra("data")
                        (serializable as? ArrayList<MedicineItem>) ?: ArrayList()
                    } catch (e: ClassCastException) {
                        AppLog.error(tag, "数据类型不匹配: " + e.message)
                        ArrayList()
                    }
                }

                // A dialog already registered under fragmentTag is reused only while it is
                // visible, and then it is refreshed in place. If no dialog is found, or the one
                // found is hidden, a new one is created and shown under the same tag.
                val fragmentTag = activity.fragmentTag
                try {
                    val fragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
                    val sheetDialog = fragment as MedicineSheetDialog?
                    if (sheetDialog != null && sheetDialog.isVisible) {
                        sheetDialog.refreshData(activity.selectedIndex, activity.startTime, activity.pauseTime, activity.items)
                    } else {
                        val selectedIndex = activity.selectedIndex
                        val startTime = activity.startTime
                        val pauseTime = activity.pauseTime
                        val items = activity.items
                        // The new dialog gets the values as arguments under the same keys the
                        // intent used: appWidgetId through putInt, medicine_day and medicine_time
                        // through putLong, and data as a Serializable.
                        val newSheetDialog = MedicineSheetDialog()
                        val bundle = Bundle()
                        bundle.putInt("appWidgetId", selectedIndex)
                        bundle.putLong("medicine_day", startTime)
                        bundle.putLong("medicine_time", pauseTime)
                        bundle.putSerializable("data", items)
                        newSheetDialog.arguments = bundle
                        newSheetDialog.show(activity.supportFragmentManager, fragmentTag)
                    }
                } catch (e: Exception) {
                    AiRecoLog.log("error,e=", e.message, tag)
                }
            }

            4 -> {
                val v = scope as View
                FloatingEffects.resetEffects(v)
                r_2.a(v)
            }

            else -> {
                // Every kind other than 0 to 4 reaches this branch. Nothing happens unless the
                // layout is still attached to a window, so a run that executes after detach does
                // nothing.
                val supportActionBar = scope as ActionBarOverlayLayout
                if (supportActionBar.isAttachedToWindow) {
                    val mActionModeView = supportActionBar.g
                    // The is checks skip the call when the field is null or holds another type.
                    if (mActionModeView is ActionBarContextView) {
                        mActionModeView.n()
                    }
                    val mActionBarView = supportActionBar.a
                    if (mActionBarView is ActionBarView) {
                        mActionBarView.n()
                    }

                    val mActionMode = supportActionBar.L
                    if (mActionMode != null) {
                        // When this value is null, the action mode is left open.
                        val activity = supportActionBar.k
                        // The action mode is closed only when the lifecycle state does not equal
                        // RESUMED.
                        if (activity != null && !activity.lifecycle.currentState.equals(Lifecycle.State.RESUMED)) {
                            mActionMode.close()
                        }
                    }
                }
            }
        }
    }
}
