/*
 * Snapshots a card view into a Bitmap and stores it in the shared map under the item's stack
 * unique id, so a later snapshot of the same item replaces the earlier one.
 */
package stack.widget;

import android.graphics.Bitmap;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.utils.BitmapUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

/**
 * 堆叠位图缓存任务。
 */
public final class StackBitmapCacheTask implements Runnable {
    public final WidgetCardView cardView;
    public final HashMap bitmapCache;
    public final ItemInfo itemInfo;

    public StackBitmapCacheTask(WidgetCardView cardView, HashMap bitmapCache, ItemInfo itemInfo) {
        this.cardView = cardView;
        this.bitmapCache = bitmapCache;
        this.itemInfo = itemInfo;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.getViewBitmap(cardView, -1, false);
        // HashMap accepts a null key, so items without a stackUniqueId would share one slot.
        String key = itemInfo.stackUniqueId;
        bitmapCache.put(key, bitmap);
    }
}
