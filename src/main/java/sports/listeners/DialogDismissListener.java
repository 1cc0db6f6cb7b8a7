/*
 * Click listener for any dialog button that simply dismisses the dialog, whichever button was
 * pressed.
 */
package sports.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
