/*
 * Accessibility delegate for the dialog's sheet view that offers a dismiss action only while the
 * dialog's cancelable field is true. Running that action cancels the dialog.
 */
package miuix.bottomsheet;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class DismissAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BottomSheetDialog dialog;

    public DismissAccessibilityDelegate(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The node's dismissable flag follows cancelable, so accessibility services see the same
        // rule as touch input.
        if (this.dialog.cancelable) {
            info.addAction(1048576);
            info.setDismissable(true);
        } else {
            info.setDismissable(false);
        }

    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // When the dialog is not cancelable, the action falls through to default handling and is
        // not consumed.
        if (action == 1048576) {
            if (this.dialog.cancelable) {
                this.dialog.cancel();
                return true;
            }
        }

        return super.performAccessibilityAction(host, action, args);
    }
}
