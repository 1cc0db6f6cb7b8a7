package com.miui.personalassistant.picker.core.page

import android.view.View
import app.headerfooter.ExtraItem
import com.miui.personalassistant.R

/**
 * The footer after a paged list: it shows loading (1), nothing while more pages may follow (2),
 * the end of the list (3) or the failure with a retry (4). At the end, a page that shows the
 * classic (native) widget entrance gets it here (tv_native_widget), which opens the classic picker.
 */
class PagingFooter<T>(private val fragment: BasicPagingListFragment<*, *, *>) : ExtraItem<T>() {

    /** The footer's views exist. */
    var isInitialized = false
        private set

    /** The last page request of the list succeeded (states 2 and 3). */
    val isRequestSuccess: Boolean
        get() = state == 2 || state == 3

    var state = 0
        private set

    private var rootView: View? = null
    private var loadingView: View? = null
    private var loadFailView: View? = null
    private var loadEndView: View? = null
    private var nativeWidgetView: View? = null

    override fun getViewResourceForExtra(): Int = R.layout.pa_picker_list_app_load_more

    override fun getItemViewTypeForExtra(): Int = VIEW_TYPE

    override fun onCreatedForExtra(itemView: View) {
        rootView = itemView.findViewById(R.id.root) ?: itemView
        loadingView = itemView.findViewById(R.id.picker_list_load_more_loading_view)
        loadFailView = itemView.findViewById(R.id.picker_list_load_more_load_fail_view)
        loadEndView = itemView.findViewById(R.id.picker_list_load_more_load_end_view)
        nativeWidgetView = itemView.findViewById(R.id.tv_native_widget)
        nativeWidgetView?.setOnClickListener { BasicPagingListFragment.onFooterNativeWidgetClick(fragment, it) }
        loadFailView?.setOnClickListener { BasicPagingListFragment.onPagingFooterClick(fragment, it) }
        isInitialized = true
        applyState()
    }

    override fun onBindForExtra(item: T?, position: Int) {
        applyState()
    }

    /** Moves the footer to [newState]; the views follow once they exist. */
    fun setState(newState: Int) {
        state = newState
        applyState()
    }

    private fun applyState() {
        if (!isInitialized) return
        loadingView?.visibility = if (state == 1) View.VISIBLE else View.GONE
        loadFailView?.visibility = if (state == 4) View.VISIBLE else View.GONE
        loadEndView?.visibility = if (state == 3) View.VISIBLE else View.GONE
        val showNativeWidget = state == 3 && fragment.shouldShowNativeWidget()
        val wasShown = nativeWidgetView?.visibility == View.VISIBLE
        nativeWidgetView?.visibility = if (showNativeWidget) View.VISIBLE else View.GONE
        rootView?.visibility = if (state == 0 || (state == 2 && !showNativeWidget)) View.GONE else View.VISIBLE
        if (showNativeWidget && !wasShown && nativeWidgetView != null) {
            fragment.onNativeWidgetShow()
        }
    }

    companion object {
        const val VIEW_TYPE = 10002
    }
}
