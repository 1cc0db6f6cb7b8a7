/*
 * OK button of a confirm dialog: confirming the JsResult makes the page's confirm() return true.
 */
package webproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsConfirmOkListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.result.confirm();
    }
}
