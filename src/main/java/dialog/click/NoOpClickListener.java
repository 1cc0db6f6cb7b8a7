package dialog.click;

import android.content.DialogInterface;

/**
 * Click listener with an empty body. A button using it does nothing beyond the dialog's default
 * handling.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no operation
    }
}
