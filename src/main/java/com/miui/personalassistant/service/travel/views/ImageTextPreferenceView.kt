/*
 * A settings row that shows an icon, a title and either a spinning loading image or a styled
 * summary badge, inflated from its own layout. Child views and the spinner animator are wired in
 * onFinishInflate, so every setter needs that to have run first. The spinner starts right away and
 * keeps turning until setSummary hides it and picks the badge style from the bind flag. setState
 * reapplies colours and restarts the spinner only while it is still visible, and applyLayout
 * applies spacing and sizes from dimension resources.
 */
package com.miui.personalassistant.service.travel.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ViewUtils2

class ImageTextPreferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var summaryView: TextView
    private lateinit var progressBar: ImageView
    /**
     * Chooses the badge style in setSummary and again in setState, so setState keeps the last
     * style set by setSummary; false until then.
     */
    private var isBind: Boolean = false

    init {
        // Attaches the layout to this view (attachToRoot is true), so the ids below are looked up
        // on this view itself.
        LayoutInflater.from(context).inflate(R.layout.pa_menu_travel_bind_item, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        rootLayout = requireViewById(R.id.root_layout)
        iconView = requireViewById(R.id.iv_icon)
        titleView = requireViewById(R.id.tv_title)
        summaryView = requireViewById(R.id.tv_summary)
        progressBar = requireViewById(R.id.iv_loading)

        // One turn of 0 to 360 degrees every 600 ms, repeated forever, so it spins until it is
        // cancelled.
        loadingAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f).apply {
            duration = 600
            repeatCount = ObjectAnimator.INFINITE
        }
        loadingAnimator.start()
    }

    fun setIcon(@DrawableRes iconResId: Int) {
        iconView.setImageResource(iconResId)
    }

    fun setTitle(@StringRes titleResId: Int) {
        titleView.setText(titleResId)
    }

    /**
     * Ends the loading state. The spinner is stopped and hidden before the badge appears, so the
     * two are never shown together.
     */
    fun setSummary(@StringRes summaryResId: Int, isBind: Boolean) {
        this.isBind = isBind
        loadingAnimator.cancel()
        progressBar.visibility = GONE
        summaryView.setText(summaryResId)
        if (this.isBind) {
            summaryView.setBackgroundResource(R.drawable.pa_cp_bind_button_positive)
            summaryView.setTextColor(summaryView.context.getColor(R.color.pa_cp_bind_button_text_not_bind_color))
        } else {
            summaryView.setBackgroundResource(R.drawable.pa_cp_bind_button_negative)
            summaryView.setTextColor(summaryView.context.getColor(R.color.pa_cp_bind_button_text_bind_color))
        }

        summaryView.visibility = VISIBLE
    }

    /**
     * Reapplies colours and the badge style using the stored isBind. If setSummary has not been
     * called yet, the false branch is used.
     */
    fun setState() {
        titleView.setTextColor(context.getColor(R.color.pa_miuix_on_surface))
        if (isBind) {
            // Clearing the background first resets the stored background resource id. Without it,
            // setBackgroundResource would skip an id equal to the current one and not reload the
            // drawable.
            summaryView.background = null
            summaryView.setBackgroundResource(R.drawable.pa_cp_bind_button_positive)
            summaryView.setTextColor(summaryView.context.getColor(R.color.pa_cp_bind_button_text_not_bind_color))
        } else {
            summaryView.background = null
            summaryView.setBackgroundResource(R.drawable.pa_cp_bind_button_negative)
            summaryView.setTextColor(summaryView.context.getColor(R.color.pa_cp_bind_button_text_bind_color))
        }
        loadingAnimator.cancel()
        progressBar.setImageResource(R.drawable.pa_ic_cp_bind_loading)
        // The spinner is hidden only by setSummary, so it restarts only while the row is still
        // loading.
        if (progressBar.visibility == VISIBLE) {
            loadingAnimator.start()
        }
    }

    private lateinit var loadingAnimator: ObjectAnimator

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animator is cancelled on detach, and reattaching does not restart it; only setState
        // does.
        loadingAnimator.cancel()
    }

    /**
     * Applies paddings, the title margin and the icon and spinner sizes from dimension resources,
     * so a later call picks up changed values.
     */
    fun applyLayout() {
        ViewUtils2.setPaddingRes(rootLayout, R.dimen.pa_travel_preference_padding_start, -1, -1, -1)
        ViewUtils2.setPaddingRes(rootLayout, -1, -1, R.dimen.pa_travel_preference_padding_end, -1)
        ViewUtils2.setPaddingRes(
            rootLayout,
            -1,
            R.dimen.pa_travel_preference_text_margin_vertical,
            -1,
            R.dimen.pa_travel_preference_text_margin_vertical
        )
        ViewUtils2.setMarginRes(titleView, R.dimen.pa_travel_preference_text_margin_start, -1, -1, -1)
        ViewUtils2.setSizeRes(R.dimen.pa_travel_all_item_card_icon_width, R.dimen.pa_travel_all_item_card_icon_height, iconView)
        ViewUtils2.setSizeRes(R.dimen.pa_travel_loading_progress_small_size, R.dimen.pa_travel_loading_progress_small_size, progressBar)
    }

    fun setPreferenceContentDescription(@StringRes cdRes: Int) {
        // The description is set on the whole row rather than on a single child view.
        contentDescription = context.getString(cdRes)
    }
}
