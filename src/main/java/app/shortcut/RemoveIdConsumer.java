/*
 * On any result, removes the stored id, boxed as an Integer, from WidgetStateCache.enabledFlags;
 * the result value itself is ignored.
 */
package app.shortcut;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;

public final class RemoveIdConsumer implements Consumer {
    public final int id;

    public RemoveIdConsumer(int i) {
        this.id = i;
    }

    @Override
    public final void accept(Object result) {
        WidgetStateCache.enabledFlags.remove(Integer.valueOf(this.id));
    }
}
