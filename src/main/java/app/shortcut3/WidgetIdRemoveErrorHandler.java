/*
 * Error callback that drops one widget id from PreviewStateCache's enabled map; the throwable is
 * cast and otherwise ignored.
 */
package app.shortcut3;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;

public final class WidgetIdRemoveErrorHandler implements Consumer {
    public final int widgetId;

    public WidgetIdRemoveErrorHandler(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public final void accept(Object t) {
        Throwable v = (Throwable) t;
        PreviewStateCache.INSTANCE.getEnabledMap().remove(this.widgetId);
    }
}
