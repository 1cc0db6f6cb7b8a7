/*
 * Accessibility delegate for a BottomSheetModal that always offers a dismiss action and marks the
 * node dismissable, whatever any cancelable setting says. Running that action dismisses the modal
 * and reports it handled. Any other action goes to default handling.
 */
package miuix.bottomsheet;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ModalAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BottomSheetModal modal;

    public ModalAccessibilityDelegate(BottomSheetModal modal) {
        this.modal = modal;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(1048576);
        info.setDismissable(true);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == 1048576) {
            this.modal.dismiss();
            return true;
        } else {
            return super.performAccessibilityAction(host, action, args);
        }
    }
}
