/*
 * Dialog click listener that ignores both arguments and only reads LeagueShowHolder.defaultValue
 * into a local variable.
 */
package app.sports.holder;

import android.content.DialogInterface;

public final class SecondDialogClickListener implements DialogInterface.OnClickListener {
    public SecondDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int dialogState = LeagueShowHolder.defaultValue;
    }
}
