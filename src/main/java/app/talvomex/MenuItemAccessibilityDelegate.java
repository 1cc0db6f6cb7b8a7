/*
 * Accessibility delegate for popup menu rows with check support. The node is reported as
 * checkable, checked according to the TalvoMexItem, and described by the menu item's title when
 * that title is non-empty.
 */
package app.talvomex;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;

import miuix.appcompat.internal.view.menu.f_2;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class MenuItemAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final TalvoMexItem item;

    public MenuItemAccessibilityDelegate(TalvoMexItem menuItem) {
        this.item = menuItem;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View view,
            @NonNull AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setCheckable(true);
        TalvoMexItem hyperItem = this.item;
        nodeInfo.setChecked(hyperItem.isChecked());
        f_2 item = hyperItem.menuItem;
        if (item != null) {
            CharSequence title = item.e;
            if (!TextUtils.isEmpty(title)) {
                nodeInfo.setContentDescription(title);
            }
        }
        // A click action is offered only while the row is unchecked, so a checked row advertises
        // no click to accessibility services.
        if (!hyperItem.isChecked()) {
            nodeInfo.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
        }
    }
}
