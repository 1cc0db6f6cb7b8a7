/*
 * Dialog click listener that ignores both arguments and only reads TeamShowHolder.defaultValue
 * into a local variable.
 */
package app.sports.holder;

import android.content.DialogInterface;

public final class NoopDialogClickListener implements DialogInterface.OnClickListener {
    public NoopDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int dialogState = TeamShowHolder.defaultValue;
    }
}
