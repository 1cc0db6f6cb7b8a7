/*
 * Serves as the click handler for two unrelated targets, chosen by type. Type 0 hands the clicked
 * view to EditDateSetView's repeat-area handler. Any other type treats the target as a
 * ShoppingSettingFragment and shows a privacy-withdraw confirmation dialog. That dialog uses a
 * custom message layout, a cancel button and a confirm button that delegates to
 * PrivacyDialogClickListener. The target is cast without checks, so a mismatched pairing throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.view.View
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.util.PrivacyDialogClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.EmptyDialogClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingFragment
import miuix.appcompat.app.AlertDialog

class DelegatingClickListener(@JvmField val target: Any?, @JvmField val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                (target as EditDateSetView).onRepeatAreaClicked(view)
                return
            }
            else -> {
                val shoppingSettingFragment = target as ShoppingSettingFragment
                val activity = shoppingSettingFragment.activity
                // A fragment that is not attached has no activity, so the click shows nothing
                // instead of failing.
                if (activity != null) {
                    val string = shoppingSettingFragment.getString(R.string.pa_shopping_dialog_privacy_withdraw_message)
                    // Inflated with a null parent because AlertDialog.Builder.setView attaches it
                    // later; the root's own layout params are therefore not applied.
                    val inflate = activity.layoutInflater.inflate(R.layout.pa_shopping_dialog_privacy_custom_message, null)
                    // requireViewById throws if the layout lacks dialog_message, so the layout and
                    // this id must stay in step.
                    inflate.requireViewById<TextView>(R.id.dialog_message).text = string
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight)
                    builder.setView(inflate)
                    builder.setTitle(R.string.pa_shopping_dialog_privacy_withdraw_title)
                    builder.setNegativeButton(android.R.string.cancel, EmptyDialogClickListener())
                    // The fragment and the constant 1 are handed to PrivacyDialogClickListener,
                    // which decides what confirming does.
                    builder.setPositiveButton(R.string.pa_setting_privacy_revoke_cta_positive, PrivacyDialogClickListener(shoppingSettingFragment, 1))
                    builder.show()
                }
                return
            }
        }
    }
}
