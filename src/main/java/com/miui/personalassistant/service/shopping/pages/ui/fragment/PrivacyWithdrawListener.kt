/*
 * Withdraws shopping privacy consent when the user confirms the dialog. It clears the grant in
 * stored preferences and in `ShoppingPrivacy`, then notifies the shopping widget by broadcast and
 * closes the hosting activity.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider
import prefs.DataStoreWriter
import shopping.ShoppingPrivacy

class PrivacyWithdrawListener(
    private val fragment: ShoppingSettingFragment,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        DataStoreWriter.putBoolean("shopping_privacy_granted", false)
        ShoppingPrivacy.privacyGranted = false

        // The fragment must be attached here: a null activity throws before any broadcast is sent.
        val activity: Context = fragment.activity!!
        val action = "com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_PRIVACY_WITHDRAW"
        val intent = Intent(action)
        // Setting the component makes the broadcast explicit, so only `ShoppingWidgetProvider` in
        // this app receives it.
        intent.component = ComponentName(activity.applicationContext, ShoppingWidgetProvider::class.java.name)
        Log.i("ShoppingBroadcastUtil", "sendBroadcastInternal: broadcast will be sent, action is $action")
        activity.sendBroadcast(intent)

        fragment.activity?.finish()
    }

}
