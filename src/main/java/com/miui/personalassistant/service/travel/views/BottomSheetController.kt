/*
 * Builds and shows a modal bottom sheet over a FragmentActivity. It inflates a fixed content
 * layout and hands it to a BaseSheetHolder, which is linked back to this controller on
 * construction. wheel exposes that holder cast to the caller's callback type. The flags draggable,
 * hideable, halfExpandOnShow and elevated are read only inside show(), so set them before calling
 * it.
 */
package com.miui.personalassistant.service.travel.views

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ConsumeTouchListener
import com.miui.personalassistant.utils.DeviceUtils
import miuix.bottomsheet.BottomSheetDragHandleView
import miuix.bottomsheet.BottomSheetModal
import miuix.bottomsheet.BottomSheetView
import androidx.appcompat.content.res.AppCompatResources

class BottomSheetController<T : SheetContentCallback?>(
    private val activity: FragmentActivity,
    private val controller: BaseSheetHolder
) {
    /**
     * When true, show() raises the content container by the pa_common_sheet_elevation dimension
     * after the sheet appears.
     */
    var elevated = false
    private var bottomSheetModal: BottomSheetModal?= null
    private var contentContainer: FrameLayout? = null
    var sheetView: BottomSheetView? = null
    /**
     * Resolved on the first show() and reused by later calls.
     */
    private val inflaterLazy = lazy { activity.layoutInflater }
    private val elevationLazy = lazy { activity.resources.getDimension(R.dimen.pa_common_sheet_elevation) }
    var draggable: Boolean = true
    var hideable: Boolean = true
    var halfExpandOnShow: Boolean = false

    init {
        controller.pageHolder = this
    }

    /** The sheet's content holder. */
    @Suppress("UNCHECKED_CAST")
    val wheel: T
        get() = controller as T

    /**
     * Runs the close on sheetView's queue; the fallback block runs only while sheetView is null,
     * because post returns a non-null Boolean.
     */
    fun dismiss() {
        sheetView?.post {
            bottomSheetModal?.a()
        } ?: {
            bottomSheetModal?.a()
        }()
    }

    /**
     * Each call builds a new modal and replaces the stored one, so dismiss() reaches only the most
     * recent sheet.
     */
    fun show() {
        val inflater = inflaterLazy.value
        var bottomSheetModal: BottomSheetModal? = null
        if (inflater != null) {
            val modal = BottomSheetModal(activity)
            bottomSheetModal = modal
            val contentView = inflater.inflate(R.layout.pa_sheet_manual_content, null)
            modal.d.contentDescription = modal.b.getString(R.string.miuix_popup_window_default_title)
            modal.e.setDragHandleViewEnabled(true)
            modal.g(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Tapping outside closes the sheet through the same call that dismiss() uses.
            modal.d.findViewById<View>(R.id.touch_outside)?.setOnClickListener {
                modal.a()
            }
            modal.e.setOnTouchListener(ConsumeTouchListener())
            contentContainer = modal.d
            sheetView = modal.e
            val dragHandleView = contentContainer?.findViewById<BottomSheetDragHandleView>(R.id.drag_handle_view)
            if (dragHandleView != null) {
                if (DeviceUtils.isNightMode()) {
                    dragHandleView.setImageResource(R.drawable.miuix_bottomsheet_drag_handle_dark)
                    dragHandleView.foreground = AppCompatResources.getDrawable(
                        activity,
                        R.drawable.miuix_bottomsheet_drag_handle_fg_dark
                    )
                } else {
                    dragHandleView.setImageResource(R.drawable.miuix_bottomsheet_drag_handle_light)
                    dragHandleView.foreground = AppCompatResources.getDrawable(
                        activity,
                        R.drawable.miuix_bottomsheet_drag_handle_fg_light
                    )
                }
            }
            // The holder gets the view once it is attached and the handle is themed, and before
            // the state is set and the sheet is shown.
            controller.onContentReady(contentView)

            modal.c.isHideable = hideable
            modal.c.isDraggable = draggable
        }
        this.bottomSheetModal = bottomSheetModal
        // Reached only when the inflater was null; nothing is shown and the stored modal becomes
        // null.
        if (bottomSheetModal == null) {
            Log.e(TAG, "showBottomSheet failed: can not create bottom sheet")
            return
        }
        // Exceptions thrown while opening are logged here rather than passed to the caller.
        try {
            // 6: half expanded, 3: expanded
            val state = if (halfExpandOnShow) 6 else 3
            bottomSheetModal.c.state = state
            this.bottomSheetModal?.f()
            if (elevated) {
                contentContainer?.translationZ = elevationLazy.value.toFloat()
            }
        } catch (e: Exception) {
            Log.e(TAG, "showBottomSheet err", e)
        }
    }

    companion object {
        private const val TAG = "BottomSheetController"
    }
}
