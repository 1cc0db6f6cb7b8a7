/*
 * Drives the picker's empty-state view. onAttached finds the icon, title and retry button and
 * wires the button to a MultiActionClickListener. bindTheme applies the icon, text colors and
 * button background. PermissionResultListener passes a permission result on to the two callbacks
 * set on its owner. The view fields stay null until onAttached runs.
 */
package app.ui.include

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import app.permission.PermissionCallback
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PermissionGrantResult
import com.miui.personalassistant.picker.business.list.menu.PermissionResultConsumer
import com.miui.personalassistant.service.stock.page.MultiActionClickListener
import com.miui.personalassistant.utils.ViewUtil

class PickerEmptyView(val showBackground: Boolean) : IncludeHost() {

    var iconView: ImageView? = null
    var titleView: TextView? = null
    var retryButton: Button? = null
    var permissionCallback: Consumer<Boolean>? = null
    var permissionListener: PermissionResultListener? = null
    var permissionMenuCallback: PermissionResultConsumer? = null

    override fun onAttached(view: View?) {
        iconView = findView<ImageView>(R.id.iv_empty_icon)
        titleView = findView<TextView>(R.id.tv_empty_title)
        retryButton = findView<Button>(R.id.btn_request)
        // showBackground is fixed at construction, so the background color is set on each attach
        // and is never cleared here.
        if (showBackground) {
            rootView?.setBackgroundColor(context.getColor(R.color
                .pa_picker_activity_picker_smooth_container_bg))
        }
        retryButton?.setOnClickListener(MultiActionClickListener(this, 3))
    }

    fun bindTheme() {
        iconView?.setImageResource(R.drawable.pa_picker_ic_empty)
        ViewUtil.setTextColorRes(titleView, R.color
            .pa_text_color_light_black_40_night_white_90)
        retryButton?.setTextColor(
            ContextCompat.getColor(context
            , R.color.pa_text_color_light_black_80_night_white_80))
        ViewUtil.setBackgroundDrawableRes(R.drawable.pa_picker_bg_retry_button, retryButton)
    }

    /**
     * Holds its owner and reads the owner's callbacks at result time, so callbacks set after the
     * listener is created are still used.
     */
    class PermissionResultListener(val owner: PickerEmptyView) : PermissionCallback {

        override fun onResult(permissions: Array<out String?>?, grantedList: ArrayList<String?>?) {
            // Counts as granted only when the granted list contains exactly this permission name;
            // a null list counts as not granted.
            val isPermissionGranted =
                grantedList?.contains("com.android.permission.GET_INSTALLED_APPS") ?: false
            // Both callbacks are optional, and each one that is set is called, in this order.
            owner.permissionCallback?.accept(isPermissionGranted)
            // Both casts only drop the nullability of the element type; nothing is copied or
            // checked.
            @Suppress("UNCHECKED_CAST")
            owner.permissionMenuCallback?.accept(PermissionGrantResult(permissions as Array<String>?, grantedList as List<String>?))
        }
    }
}
