/*
 * Runnable that snapshots a widget card view into a bitmap and stores it in a shared map keyed by
 * the item's stack unique id. A later put for the same id replaces the earlier bitmap, so the map
 * keeps only the latest capture per stack.
 */
package app.stack;

import android.graphics.Bitmap;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

public final class BitmapCacheTask implements Runnable {
    public final WidgetCardView cardView;
    public final HashMap bitmapCache;
    public final ItemInfo itemInfo;

    public BitmapCacheTask(WidgetCardView cardView, HashMap bitmapCache, ItemInfo itemInfo) {
        this.cardView = cardView;
        this.bitmapCache = bitmapCache;
        this.itemInfo = itemInfo;
    }

    @Override
    public final void run() {
        Bitmap bitmap = DisplayUtil.captureView(this.cardView, -1, false);
        String stackUniqueId = this.itemInfo.stackUniqueId;
        this.bitmapCache.put(stackUniqueId, bitmap);
    }
}
