/*
 * Success callback that drops one widget id from PreviewStateCache's enabled map; the Unit value
 * is cast and otherwise ignored.
 */
package app.shortcut3;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;

import kotlin.Unit;

public final class WidgetIdRemover implements Consumer {
    public final int widgetId;

    public WidgetIdRemover(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public final void accept(Object t) {
        Unit v = (Unit) t;
        PreviewStateCache.INSTANCE.getEnabledMap().remove(this.widgetId);
    }
}
