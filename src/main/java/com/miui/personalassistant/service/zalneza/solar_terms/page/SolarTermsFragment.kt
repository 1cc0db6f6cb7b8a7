/*
 * Fills in AbsFeatureFragment's hooks for the solar-terms page: one fixed top image, a title
 * string, placeholder bubble text, and a hidden description and toggle group. Bubble clicks, login
 * changes and extra events do nothing, and only a click on the description preference opens the
 * scene intro.
 */
package com.miui.personalassistant.service.zalneza.solar_terms.page

import android.graphics.drawable.Drawable

import androidx.annotation.WorkerThread
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference

import java.util.ArrayList

class SolarTermsFragment : AbsFeatureFragment() {
    override fun getFeatureKey(): String = "solar_terms"

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    override fun onBubbleClick(bubbleClickType: String) {

    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val topImages = ArrayList<Drawable>()
        // The !! throws if the drawable cannot be loaded, so a null is never added to the list.
        val drawable = PAApplication.instance.getDrawable(R.drawable.pa_solar_terms_top_image_2x2)!!
        topImages.add(drawable)
        return topImages
    }

    override fun getFeatureDescription() = PAApplication.instance.getString(R.string.pa_page_solar_terms_title)

    override fun onLoginStateChanged(loggedIn: Boolean) {

    }

    override fun refreshFunctionActions(
        descriptionText: ZalneZaTextPreference?,
        enableSwitch: ZalneZaTextPreference?,
        toggleGroupCategory: PreferenceCategory?
    ) {
        // The safe calls skip each step whose preference is null.
        enableSwitch?.f = this
        descriptionText?.isVisible = false
        toggleGroupCategory?.isVisible = false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == functionDescriptionKey) {
            openSceneIntro()
        }
        // Returns false for every preference, so the click is never reported as consumed, even
        // after the intro opens.
        return false
    }

    override fun handleExtraEvent() {}
}
