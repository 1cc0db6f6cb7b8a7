/*
 * Key listener for the alert dialog: key code 4 dismisses the dialog and cancels the page's
 * JsResult, while any other key returns false and keeps the dialog's default handling.
 */
package web;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;

public final class JsAlertKeyListener implements DialogInterface.OnKeyListener {
    public final JsResult result;

    public JsAlertKeyListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        JsResult result = this.result;
        if (keyCode != 4) {
            return false;
        }
        dialogInterface.dismiss();
        // Cancelling settles the result, so the page's waiting alert call can return.
        result.cancel();
        return true;
    }
}
