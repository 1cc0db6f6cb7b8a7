/*
 * Per-child action that reapplies the deferred config of MAML cards in a stack, using a size
 * derived from the card's spans. Width comes from spanX and widgetCellWidth, height from spanY and
 * cellWidth, and each has a cell padding removed from both sides. Only WidgetCardViews hosting a
 * MaMlHostView with non-null info are touched.
 */
package stack.widget;

import android.util.Log;
import android.view.View;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.cell.CellConfig;
import app.widget.HomeWidget;

import java.util.function.Consumer;

/**
 * 堆叠卡片尺寸刷新器。
 */
public final class StackCardSizeRefresher implements Consumer {
    @Override
    public final void accept(Object obj) {
        View child = (View) obj;
        int i = StackHostView.DEFAULT_INT;
        if (child instanceof WidgetCardView) {
            HomeWidget hostView = ((WidgetCardView) child).getHostView();
            if (hostView instanceof MaMlHostView) {
                ItemInfo info = hostView.getItemInfo();
                if (info != null) {
                    // For example, spanX 2, widgetCellWidth 100 and cellPadding 8 give 200 - 16 =
                    // 184.
                    int width = (info.spanX * CellConfig.widgetCellWidth) - (CellConfig.cellPadding * 2);
                    int height = (info.spanY * CellConfig.cellWidth) - (CellConfig.cellPadding * 2);
                    // A non-positive size, such as from a span of 0, is logged and not applied.
                    if (width > 0 && height > 0) {
                        ((MaMlHostView) hostView).applyDeferredConfigRefresh(width, height);
                    } else {
                        StringBuilder sb = new StringBuilder("refreshMamlConfigForStackCards invalid size: title=");
                        sb.append(info.title).append(", size=").append(width).append("x").append(height);
                        Log.w("StackHostView", sb.toString());
                    }
                }
            }
        }
    }
}
