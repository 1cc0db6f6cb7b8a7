/*
 * Runs the positive action of a privacy-related dialog, chosen by kind: either opening a wallet
 * app, or withdrawing shopping privacy consent and notifying the shopping widget. For a
 * withdrawal, the stored flag, the in-memory flag, the broadcast and the activity finish run in
 * that order.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.miui.personalassistant.service.zalneza.setting.model.InstallClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingFragment
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider
import shopping.ShoppingPrivacy
import torrolix.DataStoreWriter

/**
 * kind 0 expects an InstallClickListener and opens com.mipay.wallet with its context. Any other
 * kind expects a ShoppingSettingFragment and withdraws shopping privacy consent.
 */
class PrivacyDialogClickListener(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        @Suppress("KotlinConstantConditions")
        when (kind) {
            0 -> {
                AppSelectUtils.openApp(
                    (target as InstallClickListener).context,
                    "com.mipay.wallet"
                )
            }

            else -> {
                // Both the persisted value and ShoppingPrivacy.privacyGranted are cleared, so the
                // stored and in-memory state agree.
                DataStoreWriter.putBoolean("shopping_privacy_granted", false)
                ShoppingPrivacy.privacyGranted = false
                val fragment: Fragment = target as ShoppingSettingFragment
                // This throws if the fragment is no longer attached to an activity.
                val activity: Context = fragment.activity!!
                val intent = Intent("com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_PRIVACY_WITHDRAW")
                // The explicit component limits delivery to ShoppingWidgetProvider in this app.
                intent.component = ComponentName(activity.applicationContext, ShoppingWidgetProvider::class.java.name)
                Log.i(
                    "ShoppingBroadcastUtil",
                    "sendBroadcastInternal: broadcast will be sent, action is "
                        + "com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_PRIVACY_WITHDRAW"
                )
                activity.sendBroadcast(intent)
                // Finishing comes last, so the broadcast is sent while the activity is still
                // available.
                fragment.activity?.finish()
            }
        }
    }
}
