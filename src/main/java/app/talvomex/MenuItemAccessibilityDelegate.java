package app.talvomex;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.a_2;

import miuix.appcompat.internal.view.menu.f_2;

import n0.c_2;

public final class MenuItemAccessibilityDelegate extends a_2 {
    public final TalvoMexItem item;

    public MenuItemAccessibilityDelegate(TalvoMexItem menuItem) {
        this.item = menuItem;
    }

    /**
     * Node text is replaced only when the wrapped item exists and its text is non-empty; otherwise
     * whatever super set is kept.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View view,
            @NonNull c_2 nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.i(true);
        TalvoMexItem hyperItem = this.item;
        nodeInfo.j(hyperItem.isChecked());
        f_2 item = hyperItem.menuItem;
        if (item != null) {
            CharSequence title = item.e;
            if (!TextUtils.isEmpty(title)) {
                nodeInfo.n(title);
            }
        }
        // Added only for unchecked rows; checked rows get none.
        if (!hyperItem.isChecked()) {
            nodeInfo.b(c_2.a_2.g);
        }
    }
}
