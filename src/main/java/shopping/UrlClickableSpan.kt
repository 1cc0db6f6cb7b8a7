/*
 * Clickable text span that opens its URL with an ACTION_VIEW intent through IntentUtils2.
 */
package shopping

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.miui.personalassistant.utils.IntentUtils2

internal class UrlClickableSpan(
    @JvmField val url: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        IntentUtils2.startActivity(widget.context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Replaces the default link style with a fixed color and no underline, since it does not call
     * super.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#0D84FF")
        ds.isUnderlineText = false
    }
}
