/*
 * Error-path counterpart: on any Throwable, removes the stored id, boxed as an Integer, from
 * WidgetStateCache.enabledFlags and ignores the error.
 */
package app.shortcut;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.WidgetStateCache;

public final class RemoveIdErrorConsumer implements Consumer<Throwable> {
    public final int id;

    public RemoveIdErrorConsumer(int i) {
        this.id = i;
    }

    @Override
    public final void accept(Throwable th) {
        WidgetStateCache.enabledFlags.remove(Integer.valueOf(this.id));
    }
}
