package com.miui.personalassistant.aicd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.widget.entity.ItemInfo;

/**
 * The cell layout that holds the AICD client's widgets above the page's own cells
 * (inflated from ScrollCellLayout's aicd_cell_layout_stub on supported devices). Cards are
 * placed, tagged with their item and reported to the change callback as in CellLayout.
 */
public class AicdCellLayout extends CellLayout {

    public AicdCellLayout(Context context) {
        super(context);
    }

    public AicdCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a card (its tag becomes the item) and places it. */
    public void addWidgetView(View widget, ItemInfo info) {
        addWidget(widget, info);
    }

    /** Removes a card and places the rest. */
    public void removeWidgetView(View widget) {
        removeWidget(widget, true);
    }

    /** Places the cards again in reading order. */
    public void updateLayout() {
        reorder();
    }

    /** Places the cards again after a sync added or removed some. */
    public void refreshLayout() {
        reorder();
    }
}
