/*
 * Dispatches clicks for three unrelated screens. On the shopping settings screen it asks for
 * confirmation before revoking privacy consent. On a travel card it records the click area and
 * opens the travel list. On an alla-dor fragment it hides the keyboard and then schedules a
 * deferred action.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment

import android.view.View
import android.content.Intent
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.homepage.travel.view.TravelCardView
import com.miui.personalassistant.service.zalneza.common.util.NoOpClickListener
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.page.TravelDeferredAction
import com.miui.personalassistant.utils.IntentUtils2
import miuix.appcompat.app.AlertDialog

/**
 * `action` picks the target type: 0 a ShoppingSettingFragment, 1 a TravelCardView, any other value
 * a BaseAllaDorFragment. A mismatch throws ClassCastException.
 */
class ShoppingActionListener(
    private val target: Any,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                (target as ShoppingSettingFragment).activity?.let { context ->
                    val content = target.getString(R.string.pa_shopping_dialog_privacy_withdraw_message)
                    // The message goes into a custom layout inflated with no parent, and the
                    // dialog then shows it through `setView`.
                    val messageView = context.layoutInflater
                        .inflate(R.layout.pa_shopping_dialog_privacy_custom_message, null)
                    messageView.requireViewById<TextView>(R.id.dialog_message).text = content

                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                        context,
                        R.style.AlertDialog_Theme_DayNight
                    )

                    builder.setView(messageView)
                    builder.setTitle(R.string.pa_shopping_dialog_privacy_withdraw_title)
                    // The positive slot holds Cancel, which does nothing. The revoke action sits
                    // on the negative button.
                    builder.setPositiveButton(android.R.string.cancel, NoOpClickListener())
                    // `PrivacyWithdrawListener` receives this fragment, so confirming clears
                    // consent and finishes its activity.
                    builder.setNegativeButton(R.string.pa_setting_privacy_revoke_cta_positive, PrivacyWithdrawListener(target))
                    builder.show()
                }
            }

            1 -> {
                val cardView = target as TravelCardView
                // The click is recorded as `NEAR_AREA_TOP` before the travel list activity starts.
                cardView.onCardAreaClick(TravelCardClickArea.NEAR_AREA_TOP)
                IntentUtils2.startActivity(
                    cardView.context,
                    Intent(cardView.context, TravelListActivity::class.java)
                )
            }

            else -> {
                (target as BaseAllaDorFragment<*>).let {
                    // The keyboard is hidden immediately, before the delayed action is posted.
                    it.tryHideSoftInput()
                    // The reset runs at once; the deferred action follows 300 ms later, and only
                    // when the root view exists.
                    it.rootView?.postDelayed(TravelDeferredAction(it, 2), 300L)
                }
            }
        }
    }
}
