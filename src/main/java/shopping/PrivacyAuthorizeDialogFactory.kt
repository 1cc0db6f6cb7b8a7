/*
 * Builds the shopping privacy-consent AlertDialog for BusinessDialogActivity. It inflates a custom
 * message view, turns two substrings of the message into tappable link spans, and then wires the
 * agree, cancel and dismiss listeners through AdaptDarkModeDialogBuilder. The activity passed in
 * must be a BusinessDialogActivity, because it is cast to that type for both the agree listener
 * and the dismiss listener.
 */
package shopping

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.utils.BusinessDialogActivity
import miui.personalassistant.lib.dialog.AlertDialog

/**
 * 购物隐私授权弹窗。
 */
class PrivacyAuthorizeDialogFactory : BusinessDialogActivity.BusinessDialogBuilder {
    override fun build(activity: Activity, bundle: Bundle): AlertDialog {
        val title = activity.getString(R.string.pa_shopping_dialog_privacy_authorize_title)
        val message = activity.getString(R.string.pa_shopping_dialog_privacy_authorize_message)
        val privacyDesc = activity.getString(R.string.pa_shopping_dialog_privacy_desc)
        val statementDesc = activity.getString(R.string.pa_shopping_dialog_statement_desc)

        val view = activity.layoutInflater.inflate(R.layout.pa_shopping_dialog_privacy_custom_message, null)
        val messageView = view.requireViewById<TextView>(R.id.dialog_message)
        // Without LinkMovementMethod the TextView ignores taps on the ClickableSpans added below.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        val spannableString = SpannableString(message)
        // Both descriptions must occur in the message, because indexOf returns -1 otherwise and
        // setSpan rejects a negative start. For example, statement text found at index 12 with
        // length 4 gets a span over [12, 16).
        val positionOfStatement = message.indexOf(statementDesc)
        val positionOfPrivacyPolicy = message.indexOf(privacyDesc)

        spannableString.setSpan(
            UrlClickableSpan("https://static.app.example/widget/shopping-card-statement/index.html"),
            positionOfStatement,
            positionOfStatement + statementDesc.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            UrlClickableSpan("https://privacy.app.example/shopping-assistant/zh_CN/"),
            positionOfPrivacyPolicy,
            positionOfPrivacyPolicy + privacyDesc.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        messageView.text = spannableString

        val builder = AdaptDarkModeDialogBuilder(activity).apply {
            params.view = view
            params.title = title
            // The agree string goes to the negative button with PrivacyPositiveListener. The
            // cancel string goes to the positive button, which only dismisses.
            setNegativeButton(
                R.string.pa_setting_privacy_policy_update_agree,
                PrivacyPositiveListener(this@PrivacyAuthorizeDialogFactory, activity as BusinessDialogActivity)
            )
            setPositiveButton(
                R.string.pa_cancel,
                DismissClickListener()
            )
            // A dismissal by any route, cancel included, reaches this listener together with the
            // original bundle.
            setOnDismissListener(FinishOnDismissListener(bundle, activity as BusinessDialogActivity))
        }
        return builder.create()
    }
}
