/*
 * A footer item with no data that only reserves space at the end of the recommend list. When it is
 * created, it sizes its inner content view to full width and to the height of the dimension
 * resource resId. Binding does nothing, because the footer shows nothing that depends on position.
 */
package com.miui.personalassistant.picker.business.recommend

import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.RecyclerViewUtils
import app.headerfooter.ExtraItem

class RecommendListInsetFooter(
    private val resId: Int = R.dimen.pa_recommend_footer_height
) : ExtraItem<Card>() {
    override fun getViewResourceForExtra(): Int = R.layout.pa_recommend_footer

    /**
     * A fixed view type that sets this footer apart from the card view types.
     */
    override fun getItemViewTypeForExtra(): Int = 10001

    private var mView: View? = null
    override fun onCreatedForExtra(view: View?) {
        mView = view?.findViewById(R.id.pa_recommend_footer_content)
        RecyclerViewUtils.setSizeRes(ViewGroup.LayoutParams.MATCH_PARENT, resId, mView)
    }

    override fun onBindForExtra(card: Card?, position: Int) {
    }
}
