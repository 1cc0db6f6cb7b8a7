/*
 * Per-child action that resumes MAML content: only a WidgetCardView hosting a MaMlHostView is
 * touched, and resume is called on it with true.
 */
package stack.widget;

import android.view.View;

import com.miui.personalassistant.core.view.MaMlHostView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;

import app.widget.HomeWidget;

import java.util.function.Consumer;

/**
 * MAML 卡片恢复器。
 */
public final class MamlResumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        View child = (View) obj;
        int i = StackHostView.DEFAULT_INT;
        if (child instanceof WidgetCardView) {
            // getHostView can return any HomeWidget, so this check skips non-MAML hosts.
            HomeWidget hostView = ((WidgetCardView) child).getHostView();
            if (hostView instanceof MaMlHostView) {
                ((MaMlHostView) hostView).resume(true);
            }
        }
    }
}
