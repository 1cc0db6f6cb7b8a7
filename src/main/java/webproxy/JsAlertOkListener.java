/*
 * OK button of an alert: it dismisses the dialog and cancels the JsResult, which for an alert
 * simply lets the script continue.
 */
package webproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsAlertOkListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    public JsAlertOkListener(JsResult jsResult) {
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.result.cancel();
    }
}
