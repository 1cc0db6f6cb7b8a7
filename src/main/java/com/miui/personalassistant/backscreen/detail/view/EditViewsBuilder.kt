/*
 * Rebuilds the fragment's editContainer from a list of edit configs. Each IntentConfig gets one
 * inflated row with a title, a touch feedback effect and an EditIntentClickListener. A null or
 * empty list hides the container instead.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import com.miui.maml.widget.edit.BaseConfig
import com.miui.maml.widget.edit.IntentConfig
import com.miui.personalassistant.R
import miuix.animation.Folme

private const val TAG = "BSDetailFragment"

internal class EditViewsBuilder(
    fragment: BackScreenDetailFragment,
) : (List<BaseConfig>?) -> Unit {
    private val fragment: BackScreenDetailFragment = fragment

    override fun invoke(configs: List<BaseConfig>?) {
        if (configs.isNullOrEmpty()) {
            fragment.editContainer.visibility = android.view.View.GONE
            return
        }
        val container = fragment.editContainer
        container.visibility = android.view.View.VISIBLE
        // Old rows are removed first, so repeated calls replace the rows rather than append to
        // them.
        container.removeAllViews()
        for (config in configs) {
            // Other BaseConfig subtypes are logged and skipped. A list with no IntentConfig
            // therefore leaves the container visible but empty.
            if (config !is IntentConfig) {
                Log.w(TAG, "buildEditViews: skipped non-IntentConfig: ${config::class.java.simpleName}")
                continue
            }
            val inflater = LayoutInflater.from(fragment.requireContext())
            val view = inflater.inflate(R.layout.pa_backscreen_edit_intent, container, false)
            val titleView = view.findViewById<TextView>(R.id.title)
            // The title comes from the titleMap entry keyed by fragment.holderLazy.value, then
            // displayTitle, then name.
            val title = config.titleMap?.get(fragment.holderLazy.value) ?: config.displayTitle ?: config.name
            titleView?.text = title
            titleView?.isSelected = true
            val cornerRadius = fragment.resources.getDimension(R.dimen.pa_backscreen_detail_card_radius)
            // The card corner radius, in pixels, is used as the touch radius of the feedback
            // effect.
            Folme.useAt(view).touch().setTintMode(3).setTouchRadius(cornerRadius).setScale(1.0f).handleTouchOf(view)
            view.setOnClickListener(EditIntentClickListener(fragment, config))
            container.addView(view)
        }
    }
}
