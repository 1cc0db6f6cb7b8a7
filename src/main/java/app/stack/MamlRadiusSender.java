/*
 * Per-view action that asks a card's MAML host view to send its corner radius. Views that are not
 * widget cards, or whose host is another kind, are skipped silently.
 */
package app.stack;

import android.view.View;

import widget.WidgetItem2;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;

import java.util.function.Consumer;

public final class MamlRadiusSender implements Consumer<View> {
    @Override
    public final void accept(View v) {
        if (v instanceof WidgetCardView) {
            WidgetItem2 hostView = ((WidgetCardView) v).getHostView();
            if (hostView instanceof MaMlHostView) {
                ((MaMlHostView) hostView).sendMamlRadius();
            }
        }
    }
}
