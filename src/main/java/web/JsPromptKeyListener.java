/*
 * Key listener for the prompt dialog: key code 4 dismisses the dialog and cancels the
 * JsPromptResult, and that same comparison is the return value, so only this key counts as
 * consumed.
 */
package web;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;

public final class JsPromptKeyListener implements DialogInterface.OnKeyListener {
    public final JsPromptResult result;

    public JsPromptKeyListener(JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        JsPromptResult result = this.result;
        boolean handled = keyCode == 4;
        if (handled) {
            dialogInterface.dismiss();
            result.cancel();
        }
        return handled;
    }
}
