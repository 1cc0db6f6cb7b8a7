/*
 * Captures the card view as a Bitmap and puts it straight into the caller's map, keyed by the
 * item's stackUniqueId. Any earlier bitmap stored for that id is replaced.
 */
package stack.widget;

import android.graphics.Bitmap;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.utils.BitmapUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

/**
 * 复制卡片视图位图到缓存映射。
 */
public final class StackBitmapCopyTask implements Runnable {
    public final WidgetCardView cardView;
    public final HashMap bitmapCache;
    public final ItemInfo itemInfo;

    public StackBitmapCopyTask(WidgetCardView cardView, HashMap bitmapCache, ItemInfo itemInfo) {
        this.cardView = cardView;
        this.bitmapCache = bitmapCache;
        this.itemInfo = itemInfo;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtils.getViewBitmap(cardView, -1, false);
        String stackUniqueId = itemInfo.stackUniqueId;
        bitmapCache.put(stackUniqueId, bitmap);
    }
}
