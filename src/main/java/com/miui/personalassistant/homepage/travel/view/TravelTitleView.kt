/*
 * A title strip for a travel card that serves as an external title delegate: it exposes its tip
 * text and itself as the title views, toggles its own and the fold icon's visibility, and tags
 * clicks as title-area clicks. The accessibility text is built from two stored pieces, the
 * caller's description and the expanded flag. setContentDescription and setCardFoldStatus each
 * store their piece and then rebuild the combined text. onFinishInflate must run before any
 * accessor or icon method, because the lateinit child views are only bound there.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.norsabex.flightsdk.external.card.TravelTitleDelegate
import app.travelcard.TravelCardClickWrapper as TravelCardClickListener
import widget.util.ViewExtensions

class TravelTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : TravelBaseView(context, attributeSet), TravelTitleDelegate {
    lateinit var tipView: TextView
    lateinit var foldIcon: ImageView
    var description: CharSequence? = null
    var cardExpanded = false

    override val titleView: TextView get() {
        return tipView
    }

    override val titleRootView: View get() {
        return this
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // requireViewById throws if the inflated layout lacks either id, so both children are
        // mandatory.
        tipView = requireViewById(R.id.travel_departure_tip)
        foldIcon = requireViewById(R.id.travel_container_fold_btn)
    }

    override fun hideTitleContainer() {
        ViewExtensions.hideGone(this)
    }

    override fun showTitleContainer() {
        ViewExtensions.showVisible(this)
    }

    override fun hideIconView() {
        ViewExtensions.hideGone(foldIcon)
    }

    override fun showIconView() {
        ViewExtensions.showVisible(foldIcon)
    }

    fun setCardFoldStatus(cardExpanded: Boolean) {
        this.cardExpanded = cardExpanded
        refreshContentDescription()
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        this.description = contentDescription
        refreshContentDescription()
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        super.setOnClickListener(TravelCardClickListener(onClickListener, TravelCardClickArea.TITLE_AREA))
    }

    // Appends the expand/fold hint to the description set by the caller.
    fun refreshContentDescription() {
        // Until a description is stored nothing is published, so a fold status set first only
        // takes effect once setContentDescription arrives; a later null description leaves the
        // previous combined text in place.
        val description = this.description ?: return
        val string = resources.getString(if (cardExpanded) R.string.pa_travel_accessibility_expand_card else R.string.pa_travel_accessibility_fold_card)
        // Calls super because this class's own override would store the combined text as the new
        // description and call back into this method without end; the two parts are joined with no
        // separator.
        super.setContentDescription("$description$string")
    }
}
