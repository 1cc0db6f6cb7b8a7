/*
 * Builds the shopping privacy authorization dialog for BusinessDialogActivity. The message text
 * carries two links, one to the statement page and one to the privacy page, found by searching for
 * the link phrases inside it. The agree button goes to ShoppingPrivacyConfirmListener, the other
 * button dismisses the dialog, and any dismissal passes the launch arguments to
 * DismissFinishListener.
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

class ShoppingPrivacyDialogBuilder : BusinessDialogActivity.DialogBuilder {
    override fun build(activity: Activity, arguments: Bundle): AlertDialog {
        val title = activity.getString(R.string.pa_shopping_dialog_privacy_authorize_title)
        val content = activity.getString(R.string.pa_shopping_dialog_privacy_authorize_message)
        val privacyJump = activity.getString(R.string.pa_shopping_dialog_privacy_desc)
        val statementJump = activity.getString(R.string.pa_shopping_dialog_statement_desc)

        val customView = activity.layoutInflater.inflate(R.layout.pa_shopping_dialog_privacy_custom_message, null)
        val textView = customView.requireViewById<TextView>(R.id.dialog_message)
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spannableStr = SpannableString(content)
        // Both phrases must occur in the message, because indexOf returns -1 otherwise and setSpan
        // rejects a negative start. Only the first occurrence of each phrase becomes a link.
        val statementIndex = content.indexOf(statementJump)
        val privacyIndex = content.indexOf(privacyJump)
        spannableStr.setSpan(UrlClickableSpan("https://static.vendor.example/widget/shopping-card-statement/index.html"), statementIndex, statementIndex + statementJump.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStr.setSpan(UrlClickableSpan("https://privacy.vendor.example/shopping-assistant/zh_CN/"), privacyIndex, privacyIndex + privacyJump.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableStr

        val builder = AdaptDarkModeDialogBuilder(activity)
        val params = builder.params
        params.view = customView
        params.title = title

        // The activity must be a BusinessDialogActivity, or this cast throws when the dialog is
        // built.
        builder.addNegativeButton(R.string.pa_setting_privacy_policy_update_agree,  ShoppingPrivacyConfirmListener(this, activity as BusinessDialogActivity))
        builder.addPositiveButton(R.string.pa_cancel, DismissClickListener())
        builder.setOnDismissListener(DismissFinishListener(arguments, activity as BusinessDialogActivity?))

        return builder.create()
    }
}
