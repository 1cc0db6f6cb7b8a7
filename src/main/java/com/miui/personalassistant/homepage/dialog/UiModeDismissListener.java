/*
 * Closes a dialog when the UI mode changes, but only if the dialog is showing at that moment. A
 * hidden dialog is left as it is.
 */
package com.miui.personalassistant.homepage.dialog;

import miui.personalassistant.lib.dialog.AlertDialog;

public final class UiModeDismissListener implements AdaptDarkModeDialogBuilder.OnUIModeChangeListener {
    @Override // com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder.OnUIModeChangeListener
    public final void onUiModeChanged(AlertDialog alertDialog) {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
