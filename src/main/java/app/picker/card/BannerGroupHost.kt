/*
 * Binds one banner entry to an included layout. onAttach resolves the icon, title and icon radius
 * once. bind then loads the icon and title from the entry's expandContent, or hides the whole
 * banner.
 */
package app.picker.card

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.navigation.R
import com.miui.personalassistant.picker.bean.content.BannerGroupContentEntity
import com.miui.personalassistant.picker.util.PickerCornerRadiusUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.views.PickerImageView
import ui.radius.CornerRadiusSetter
import view.include.IncludeHost

class BannerGroupHost() : IncludeHost() {
    lateinit var mIcon: PickerImageView
    lateinit var mTitle: TextView
    /** 分组数据的单项实体 */
    lateinit var mContent: BannerGroupContentEntity
    var iconRadius: Int = 0

    override fun onAttach(rootView: View?) {
        val holder = this

        holder.mIcon = holder.findView(R.id.icon) as PickerImageView
        holder.mTitle = holder.findView(R.id.title) as TextView
        holder.iconRadius = context.resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.pa_picker_card_banner_group_icon_radius)

        val root = holder.rootView
        // Corners are applied only to roots that implement CornerRadiusSetter.
        if (root is CornerRadiusSetter) PickerCornerRadiusUtil.applyCornerRadius(holder.context, root, -1)
    }

    fun bind(content: BannerGroupContentEntity?) {
        // A null entry hides the banner and leaves mContent as it was after an earlier bind.
        if (content == null) {
            Log.w("BannerGroupCard", "bind: content is empty", Exception())
            setVisibility(View.GONE)
            return
        }

        // This is stored before the expandContent check, so the card's click handler can still
        // find the entry and log when its expandContent is null.
        this.mContent = content
        setVisibility(View.VISIBLE)

        // Without expandContent the banner is hidden, so icon and title from a previous bind are
        // not shown.
        val expand = content.expandContent
        if (expand == null) {
            setVisibility(View.GONE)
            return
        }

        PickerViewUtils.loadStreamImage(this@BannerGroupHost.iconRadius, this@BannerGroupHost.mIcon, expand.icon)

        this@BannerGroupHost.mTitle.text = expand.title
    }
}
