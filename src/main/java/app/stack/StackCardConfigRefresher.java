/*
 * Per-view action that pushes a deferred config refresh into a stack card's MAML host. The size
 * comes from the item's cell spans, minus the padding on both sides.
 */
package app.stack;

import android.util.Log;
import android.view.View;

import app.cell.CellConfig;

import widget.WidgetItem2;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.function.Consumer;

public final class StackCardConfigRefresher implements Consumer<View> {
    @Override
    public final void accept(View v) {
        if (v instanceof WidgetCardView) {
            WidgetItem2 host = ((WidgetCardView) v).getHostView();
            if (host instanceof MaMlHostView) {
                ItemInfo ii = host.getItemInfo();
                if (ii != null) {
                    // Example: spanX 2, widgetCellWidth 100 and cellPadding 8 give 2*100 - 16 =
                    // 184. The height uses cellWidth, not widgetCellWidth.
                    int w = ii.spanX * CellConfig.widgetCellWidth - CellConfig.cellPadding * 2;
                    int h = ii.spanY * CellConfig.cellWidth       - CellConfig.cellPadding * 2;
                    // Zero or negative sizes are not applied, only logged. Items without an
                    // ItemInfo are skipped without a log.
                    if (w > 0 && h > 0) {
                        ((MaMlHostView) host).applyDeferredConfigRefresh(w, h);
                        return;
                    }
                    Log.w("StackHostView", "refreshMamlConfigForStackCards invalid size: title="
                            + ii.title + ", size=" + w + "x" + h);
                }
            }
        }
    }
}
