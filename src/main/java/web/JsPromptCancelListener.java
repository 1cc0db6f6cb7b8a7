/*
 * Cancel-button listener for the prompt dialog: it cancels the page's JsPromptResult, so the
 * prompt returns no entered text, and it ignores which button fired it.
 */
package web;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;

    public JsPromptCancelListener(JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        JsPromptResult result = this.result;
        result.cancel();
    }
}
