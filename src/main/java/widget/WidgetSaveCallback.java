/*
 * Receives the WidgetAction produced by WidgetSaveSupplier and forwards its id to the callback
 * only for type-2 actions, which carry a newly inserted row id, or when the saved item is a stack.
 */
package widget;

import androidx.core.util.Consumer;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.entity.WidgetAction;

public final class WidgetSaveCallback implements Consumer {
    public final Consumer callback;
    public final ItemInfo item;

    public WidgetSaveCallback(Consumer callback, ItemInfo itemInfo) {
        this.callback = callback;
        this.item = itemInfo;
    }

    @Override
    public final void accept(Object obj) {
        WidgetAction widgetAction = (WidgetAction) obj;
        long id = widgetAction.id;
        Consumer callback = this.callback;
        // A type-1 action for a plain widget is not forwarded; its id field holds updateOne's
        // return value, not a row id.
        if (callback != null && (widgetAction.actionType == 2 || (this.item instanceof StackItemInfo))) {
            callback.accept(id);
        }
    }
}
