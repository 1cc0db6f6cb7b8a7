/*
 * Forwards a click to the holder's listener when the clicked view's tag is a Shortcut. A view with
 * no tag, or with a tag of another type, is ignored.
 */
package com.miui.personalassistant.service.shortcut.page.index;

import android.view.View;

import com.miui.personalassistant.database.entity.shortcut.Shortcut;

public final class ShortcutItemClickListener implements View.OnClickListener {
    public final ShortcutAdapter.ShortcutViewHolder holder;

    public ShortcutItemClickListener(ShortcutAdapter.ShortcutViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof Shortcut) {
            holder.listener.onShortcutClick((Shortcut) tag);
        }
    }
}
