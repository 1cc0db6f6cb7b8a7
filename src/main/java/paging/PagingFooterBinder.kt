/*
 * Binds the load-more footer row of a header/footer list and shows one of four paging states on
 * it. A state can be requested before the footer view exists: applyLoadState then only records it
 * in pendingState. onCreatedForExtra looks up the views, then applies the pending state or falls
 * back to currentState. Each bind reapplies currentState with changed set, so a reused view is
 * reset to match. refreshStyles reloads the progress drawable, the text colors and the retry icon
 * on the views already found.
 */
package paging

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.PagingClickListener
import com.miui.miuiwidget.R
import com.miui.personalassistant.utils.ViewUtils2
import app.headerfooter.ExtraItem

class PagingFooterBinder<T> : ExtraItem<T>() {
    @JvmField
    var rootView: ViewGroup? = null
    @JvmField
    var loadingView: View? = null
    @JvmField
    var loadFailView: View? = null
    @JvmField
    var loadingProgress: ProgressBar? = null
    @JvmField
    var loadingText: TextView? = null
    @JvmField
    var promptText: TextView? = null
    @JvmField
    var retryText: TextView? = null
    @JvmField
    var showLoadMore = true
    @JvmField
    var hasMore = false
    @JvmField
    var initialized = false
    /**
     * This is the last state applied: 1 shows the loading view, 2 and 3 hide the whole footer, and
     * 4 shows the failure view with an optional retry.
     */
    @JvmField
    var currentState = 0
    // 0 means no state is waiting to be applied
    @JvmField
    var pendingState = 0
    @JvmField
    var clickListener: PagingClickListener? = null

    /**
     * This holds a dimension resource id, not pixels; it is resolved into the root's bottom
     * padding only in onCreatedForExtra, so it must be set before the view is created.
     */
    @JvmField
    var paddingDimen: Int = R.dimen.dp_1

    override fun getViewResourceForExtra(): Int {
        return com.miui.personalassistant.R.layout.pa_picker_list_app_load_more
    }

    override fun getItemViewTypeForExtra(): Int {
        return 10001
    }

    override fun onBindForExtra(entity: T?, position: Int) {
        // Passing true forces the visibilities to be rewritten even when the state matches
        // currentState.
        applyLoadState(currentState, true)
    }

    override fun onCreatedForExtra(view: View?) {
        if (view == null) return
        // The flag is set first so that the applyLoadState calls below update the views instead of
        // storing the state as pending again.
        initialized = true
        rootView = view.findViewById(com.miui.personalassistant.R.id.root)
        loadingView = view.findViewById(com.miui.personalassistant.R.id.picker_list_load_more_loading_view)
        loadFailView = view.findViewById(com.miui.personalassistant.R.id.picker_list_load_more_load_fail_view)
        retryText = view.findViewById(com.miui.personalassistant.R.id.tv_native_widget)
        loadingProgress = view.findViewById(com.miui.personalassistant.R.id.picker_list_loading_progress)
        loadingText = view.findViewById(com.miui.personalassistant.R.id.picker_list_loading_text)
        promptText = view.findViewById(com.miui.personalassistant.R.id.picker_list_tv_prompt)
        ViewUtils2.setPaddingPixels(rootView, -1, -1, -1, view.resources.getDimensionPixelSize(this.paddingDimen))
        // The listener is attached only at creation; the !! throws if a listener is set but the
        // layout has no retry view.
        clickListener?.let { retryText!!.setOnClickListener(it) }
        // A state recorded before the view existed takes priority; otherwise currentState is
        // reapplied unconditionally.
        if (pendingState != 0) {
            applyLoadState(pendingState, false)
        } else {
            applyLoadState(currentState, true)
        }
    }

    /**
     * Each view is updated through a safe call, so missing ids are skipped. A value outside 1 to 4
     * changes no view but is still stored as currentState.
     */
    fun applyLoadState(pagingState: Int, changed: Boolean) {
        if (!initialized) {
            Log.w(
                "PagingFooterBinder",
                "onPagingLoadStateChanged failed: not initialized"
            )
            pendingState = pagingState
            return
        }
        // Unchanged states are skipped unless the caller forces them with changed set to true.
        if (!changed && currentState == pagingState) {
            Log.w(
                "PagingFooterBinder",
                "onPagingLoadStateChanged failed: state not changed"
            )
            return
        }
        when (pagingState) {
            1 -> {
                rootView?.visibility = View.VISIBLE
                loadingView?.visibility = View.VISIBLE
                loadFailView?.visibility = View.GONE
            }
            2 -> {
                rootView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                loadFailView?.visibility = View.GONE
            }
            3 -> {
                rootView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
                loadFailView?.visibility = View.GONE
            }
            4 -> {
                rootView?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                loadFailView?.visibility = View.VISIBLE
                // Retry is shown only when more pages exist and load-more is enabled.
                retryText?.visibility = if (hasMore && showLoadMore) View.VISIBLE else View.GONE
            }
        }
        // This is reached only after the views are updated; clearing pendingState marks that
        // nothing is left to apply.
        currentState = pagingState
        pendingState = 0
    }

    fun refreshStyles() {
        loadingProgress?.indeterminateDrawable = loadingProgress?.context?.getDrawable(com.miui.personalassistant.R.drawable.pa_ic_progress_bar_indeterminate)
        ViewUtils2.refreshTextColor(loadingText, com.miui.personalassistant.R.color.pa_text_color_light_black_60_night_white_60)
        ViewUtils2.refreshTextColor(promptText, com.miui.personalassistant.R.color.pa_text_color_light_black_60_night_white_60)
        ViewUtils2.refreshTextColor(retryText, com.miui.personalassistant.R.color.pa_text_color_light_black_60_night_white_50)
        ViewUtils2.setCompoundDrawables(retryText, -1, com.miui.personalassistant.R.drawable.pa_picker_ic_classic_more)
    }
}
