/*
 * A header row for Card lists that inflates a fixed notice layout and keeps its MessageView from
 * being closed; it reads nothing from the bound model.
 */
package com.miui.personalassistant.picker.business.home.pages.items.extra

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import app.headerfooter.ExtraItem
import miuix.miuixbasewidget.widget.MessageView

class CountLimitHeaderBinder : ExtraItem<Card>() {
    override fun getItemViewTypeForExtra(): Int {
        return 10002
    }

    override fun getViewResourceForExtra(): Int {
        return R.layout.pa_picker_header_forbidden
    }

    /**
     * Left empty because the header shows only what its layout holds.
     */
    override fun onBindForExtra(model: Card?, position: Int) {
    }

    override fun onCreatedForExtra(item: View?) {
        mTvForbidden = item?.findViewById(R.id.tv_forbidden)
        mTvForbidden?.setClosable(false)
    }

    private var mTvForbidden: MessageView? = null
}
