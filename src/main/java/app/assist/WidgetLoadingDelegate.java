/*
 * A WidgetContainer that places a loading placeholder through a wrapped container.
 * generateAndAddWidget builds a WidgetLoadingView tagged with the item, asks the delegate to
 * generate a widget around it, and adds the result to the delegate. generateWidget forwards to the
 * delegate, while this class's own add and remove methods do nothing. delegate and context must be
 * set before generateAndAddWidget runs.
 */
package app.assist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.personalassistant.core.view.WidgetLoadingView;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

public final class WidgetLoadingDelegate implements WidgetContainer {
    public WidgetContainer delegate;

    public Context context;

    public final View generateAndAddWidget(ItemInfo itemInfo) {
        Log.i("WidgetLoadingDelegate", "generateAndAddWidget itemInfo:" + itemInfo.toString());
        ImageView widgetLoadingView = new WidgetLoadingView(this.context);
        widgetLoadingView.setTag(itemInfo);
        WidgetContainer widgetContainer = delegate;
        // If the delegate returns null, nothing is added, shouldWrap is left as it was, and the
        // caller gets null.
        View generateWidget = widgetContainer.generateWidget(widgetLoadingView, itemInfo);
        if (generateWidget == null) {
            Log.e("WidgetLoadingDelegate", "generateAndAddWidget widget == null");
            Log.e("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: widget == null!");
            return null;
        }
        // Cleared before the add, so the delegate's addWidget sees an item marked as not to be
        // wrapped.
        itemInfo.shouldWrap = false;

        Log.i("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: calling addWidget");
        // The add goes to the delegate, because this class's own addWidget ignores its arguments.
        widgetContainer.addWidget(generateWidget, itemInfo);
        Log.i("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: completed");
        return generateWidget;
    }

    @Override
    public void addWidget(View widget, ItemInfo itemInfo) {
        // do nothing
    }

    @Override
    public View generateWidget(View widget, ItemInfo itemInfo) {
        return delegate.generateWidget(widget, itemInfo);
    }

    @Override
    public void removeWidget(View widget) {
        // do nothing
    }

    @Override
    public void removeWidget(List<ItemInfo> list) {
        // do nothing
    }
}
