/*
 * Restores a widget after a lite-setting change. The received ItemInfo is logged and, when
 * non-null, given -1 for both cells. It is then passed to restoreWidget together with a widget id
 * that the container delegate allocates and binds for the item stored at construction, plus a
 * fresh latch with count 1.
 */
package widget;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.concurrent.CountDownLatch;

public final class LiteSettingRestoreConsumer implements Consumer {
    public final WidgetController2 manager;
    public final ItemInfo item;

    @Override
    public final void accept(Object obj) {
        ItemInfo itemInfo = (ItemInfo) obj;
        WidgetController2 widgetController2 = this.manager;
        DebugLog.debugLog("WidgetController", "onLiteSettingChanged restore " + itemInfo);
        // A null item skips the reset and reaches restoreWidget as null.
        if (itemInfo != null) {
            itemInfo.cellX = -1;
            itemInfo.cellY = -1;
        }
        // The id is allocated for this.item, not for the received object, and each call allocates
        // a new one.
        widgetController2.restoreWidget(itemInfo, widgetController2.containerDelegate.allocAndBindWidgetId(this.item), new CountDownLatch(1));
    }

    public LiteSettingRestoreConsumer(WidgetController2 widgetController2, ItemInfo itemInfo) {
        this.manager = widgetController2;
        this.item = itemInfo;
    }
}
