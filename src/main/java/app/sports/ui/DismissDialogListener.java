/*
 * Dialog button listener whose click handler only reads ClubFavHolder's default state into a local
 * and changes no state.
 */
package app.sports.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int state = ClubFavHolder.DEFAULT_STATE;
    }
}
