package com.miui.personalassistant.service.travel.views

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import miuix.bottomsheet.BottomSheetModal

/**
 * A modal bottom sheet around one content: a ContentBinder gets the sheet's content view to bind,
 * a View content is shown as it is. The flags are read when the sheet is shown.
 */
class BottomSheetHost<T>(@JvmField val activity: FragmentActivity, val content: T) {
    @JvmField
    var bottomSheetModal: BottomSheetModal? = null

    /** The sheet's content under the name the wheel sheets use. */
    val wheel: T
        get() = content

    var isExpanded = false
    var isDraggable = true
    var fullHeight = false
    var emptyPaddingEnabled = false
    var singleSheetMode = false
    var supportCollapsed = true
    var sheetBack = false

    init {
        (content as? SheetContentHolder)?.listener = this
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e(TAG, "show failed: activity is destroyed")
            return
        }
        val modal = bottomSheetModal ?: BottomSheetModal(activity).also { modal ->
            val view: View = when (content) {
                is View -> content
                else -> activity.layoutInflater.inflate(R.layout.pa_sheet_manual_content, null).also {
                    (content as? ContentBinder)?.bindViews(it)
                }
            }
            (view.parent as? ViewGroup)?.removeView(view)
            val height = if (fullHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            modal.g(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            bottomSheetModal = modal
        }
        modal.f()
    }

    fun dismiss() {
        bottomSheetModal?.a()
    }

    /** Closes the sheet at once and drops it; the next show() builds it again. */
    fun release() {
        bottomSheetModal?.b()
        bottomSheetModal = null
    }

    companion object {
        private const val TAG = "BottomSheetController"
    }
}
