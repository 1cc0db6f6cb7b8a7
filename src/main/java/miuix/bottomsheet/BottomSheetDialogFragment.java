/*
 * Dialog fragment whose dialog is a BottomSheetDialog built with this fragment's theme. Before the
 * normal dismissal, dismiss makes sure a bottom sheet dialog has its behavior created.
 */
package miuix.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

public class BottomSheetDialogFragment extends AppCompatDialogFragment {
    @Override
    public void dismiss() {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            // ensureBottomSheet runs first because the behavior may still be null, and the
            // hideable read below would fail without it.
            if (bottomSheetDialog.behavior == null) {
                bottomSheetDialog.ensureBottomSheet();
            }
            boolean hideable = bottomSheetDialog.behavior.hideable;
        }
        super.dismiss();
    }

    @Override // androidx.appcompat.app.AppCompatDialogFragment
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return new BottomSheetDialog(getContext(), getTheme());
    }
}
