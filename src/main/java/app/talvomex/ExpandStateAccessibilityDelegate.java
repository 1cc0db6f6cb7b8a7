/*
 * Accessibility delegate for popup menu rows without check support. It marks the node clickable,
 * uses the menu item's title as the content description when that title is non-empty, and reports
 * an expand or collapse state from the row's TalvoMexItem flags.
 */
package app.talvomex;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;

import com.miui.personalassistant.R;

import miuix.appcompat.internal.view.menu.f_2;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ExpandStateAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final TalvoMexItem item;

    public ExpandStateAccessibilityDelegate(TalvoMexItem menuItem) {
        this.item = menuItem;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View view,
            @NonNull AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setClickable(true);
        TalvoMexItem mi = this.item;
        f_2 item = mi.menuItem;
        String menuTitle = null;
        if (item != null && item.e != null) {
            menuTitle = mi.menuItem.e.toString();
        }
        if (!TextUtils.isEmpty(menuTitle)) {
            nodeInfo.setContentDescription(menuTitle);
        }
        // HyperPopupMenuDataAdapter sets checkable on rows whose item has a submenu, and selected
        // on the parent header inside an open submenu. A closed parent therefore reads as
        // collapsed and a header as expanded, while rows with neither flag get no state
        // description.
        if (mi.checkable && !mi.selected) {
            nodeInfo.setStateDescription(view.getContext().getResources().getString(
                    R.string.miuix_appcompat_accessibility_collapse_state));
        } else if (mi.selected) {
            nodeInfo.setStateDescription(view.getContext().getResources().getString(
                    R.string.miuix_appcompat_accessibility_expand_state));
        }
    }
}
