/*
 * Consumer that removes one widget id from PreviewStateCache.trackedMap when it receives its
 * Boolean result. The removal happens whatever the Boolean is.
 */
package app.shortcut2;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.base.PreviewStateCache;
import com.miui.personalassistant.service.shortcut.widget.shortcut.ShortcutWidgetProvider;

import java.util.HashMap;

public final class WidgetCacheRemover implements Consumer {
    public final int appWidgetId;

    public WidgetCacheRemover(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    @Override
    public final void accept(Object obj) {
        Boolean result = (Boolean) obj;
        int defaultStyle = ShortcutWidgetProvider.DEFAULT_STYLE;
        HashMap<Integer, Boolean> hashMap = PreviewStateCache.enabledMap;
        // Removing an id that is not present leaves the map unchanged.
        PreviewStateCache.trackedMap.remove(Integer.valueOf(this.appWidgetId));
    }
}
