/*
 * Preference that shows the images list as pages of a ViewPager with a CircleIndicator below it.
 * Each bind builds a fresh DrawablePagerAdapter over the list, so changes to images show after the
 * widened notifyChanged triggers a rebind.
 */
package com.miui.personalassistant.service.zalneza.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.viewpager.widget.ViewPager
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.DrawablePagerAdapter
import me.relex.circleindicator.CircleIndicator
import miuix.preference.s_2

class FeatureTopImagePreference(context: Context, attr: AttributeSet?)  : Preference(context, attr), s_2{

    @JvmField
    var images: ArrayList<Drawable> = ArrayList()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val asPager = holder.findViewById(R.id.area_top_screen_shot) as ViewPager
        val indicator = holder.findViewById(R.id.indicator) as CircleIndicator
        val pagerAdapter = DrawablePagerAdapter(context, images)
        asPager.adapter = pagerAdapter
        // The indicator is attached after the adapter is set, so it tracks the new pages.
        indicator.setViewPager(asPager)
        // Paging dots appear only for two or more images; a single image or an empty list hides
        // them.
        indicator.visibility = if (images.size > 1) View.VISIBLE else View.GONE
    }

    override fun a(): Boolean {
        return false
    }

    override fun e(): Boolean {
        return false
    }

    // Widened so the feature page can redraw the preference after changing its data.
    public override fun notifyChanged() {
        super.notifyChanged()
    }
}
