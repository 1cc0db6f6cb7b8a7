/*
 * Builds a loading placeholder for a widget item: generateAndAddWidget wraps a WidgetLoadingView
 * tagged with the item through the inner container's generateWidget and adds the result through
 * that container's addWidget. The delegate's own generateWidget forwards to the same container.
 */
package widget.host;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.miui.personalassistant.core.view.WidgetLoadingView;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.List;

/**
 * loading view
 */
public final class WidgetLoadingDelegate implements WidgetContainer {

    /**
     * Both context and container must be assigned before generateAndAddWidget, which uses them
     * directly.
     */
    public Context context;
    public WidgetContainer container;

    public View generateAndAddWidget(ItemInfo itemInfo) {
        Log.i("WidgetLoadingDelegate", "generateAndAddWidget itemInfo:" + itemInfo.toString());

        ImageView loadingView = new WidgetLoadingView(context);
        loadingView.setTag(itemInfo);
        View widget = container.generateWidget(loadingView, itemInfo);
        // A null result returns null before shouldWrap is changed or anything is added.
        if (widget == null) {
            Log.e("WidgetLoadingDelegate", "generateAndAddWidget widget == null");
            Log.e("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: widget == null!");
            return null;
        }
        // shouldWrap is cleared before addWidget, so the container receives the item with it
        // already false.
        itemInfo.shouldWrap = false;
        Log.i("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: calling addWidget");
        container.addWidget(widget, itemInfo);
        Log.i("MigrationDebug", "WidgetLoadingDelegate.generateAndAddWidget: completed");
        return widget;
    }

    @Override
    public View generateWidget(View view, ItemInfo itemInfo) {
        return container.generateWidget(view, itemInfo);
    }

    @Override
    public void addWidget(View widget, ItemInfo itemInfo) {

    }

    @Override
    public void removeWidget(View view) {

    }

    @Override
    public void removeWidget(List<ItemInfo> items) {

    }

}
