/*
 * Wraps one included banner layout. It finds the icon and title views when attached and fills them
 * from a BannerGroupContentEntity on bind. The icon corner radius is read from resources in
 * onAttached and reused for every image load, so onAttached must run before bind. mContent keeps
 * the last non-null content so the owning holder can read it on click.
 */
package app.picker.card2

import ui.radius.CornerRadiusSetter
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.navigation.R.id as Id
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.BannerGroupContentEntity
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.views.PickerImageView
import app.ui.include.IncludeHost

internal class BannerGroupHost : IncludeHost() {

    private lateinit var mIcon: PickerImageView
    private lateinit var mTitle: TextView
    private var iconRadius: Int = 0

    lateinit var mContent: BannerGroupContentEntity

    override fun onAttached(view: View?) {
        mIcon = findView(Id.icon) as PickerImageView
        mTitle = findView(Id.title) as TextView
        iconRadius = context.resources.getDimensionPixelSize(
            R.dimen.pa_picker_card_banner_group_icon_radius
        )
        val root = rootView
        // Corner rounding is applied only when the included root is an CornerRadiusSetter.
        if (root is CornerRadiusSetter) {
            PickerOs2RadiusUtil.setRadiusRound(context, root, false)
        }
    }

    /**
     * A null content hides the host and leaves mContent as it was after the previous bind.
     */
    fun bind(content: BannerGroupContentEntity?) {
        if (content == null) {
            Log.w("BannerGroupCard", "bind: content is empty", Exception())
            setVisibility(View.GONE)
            return
        }
        // mContent is assigned before expandContent is checked, so even a hidden host holds the
        // latest content.
        this.mContent = content
        setVisibility(View.VISIBLE)
        // Without expandContent the host is hidden, so icon and title from an earlier bind are
        // not shown.
        val expandContent = content.expandContent
        if (expandContent == null) {
            setVisibility(View.GONE)
            return
        }

        HyperMaterialUtil.loadDefaultImage(iconRadius, mIcon, expandContent.icon)
        mTitle.text = expandContent.title

    }

}
