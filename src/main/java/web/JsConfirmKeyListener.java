/*
 * Key listener for the confirm dialog: key code 4 dismisses it and cancels the JsResult, so the
 * page's confirm gets a negative answer, and any other key returns false for default handling.
 */
package web;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JsResult;

public final class JsConfirmKeyListener implements DialogInterface.OnKeyListener {
    public final JsResult result;

    public JsConfirmKeyListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        JsResult result = this.result;
        if (keyCode != 4) {
            return false;
        }
        dialogInterface.dismiss();
        result.cancel();
        return true;
    }
}
