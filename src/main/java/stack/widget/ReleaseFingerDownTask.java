/*
 * Releases the finger-down state of the card that holds a stack by looking two levels up from the
 * stack host view. Only when the direct parent is a BaseWidgetCardView in the finger-down state,
 * and that card sits in a CellLayout, does it ask the layout to release the card; otherwise
 * nothing happens.
 */
package stack.widget;

import android.view.View;
import android.view.ViewParent;

import com.miui.personalassistant.core.view.BaseWidgetCardView;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.homepage.stack.StackHostView;

/**
 * 释放手指按下状态任务。
 */
public final class ReleaseFingerDownTask implements Runnable {

    public final StackHostView stackHostView;

    public ReleaseFingerDownTask(StackHostView stackHostView) {
        this.stackHostView = stackHostView;
    }

    @Override
    public void run() {
        int i = StackHostView.DEFAULT_INT;
        ViewParent stackCardParent = stackHostView.getParent();
        boolean isFingerDown = stackCardParent instanceof BaseWidgetCardView && ((BaseWidgetCardView) stackCardParent).isFingerDown();
        if (isFingerDown && (stackCardParent instanceof View)) {
            View stackCardView = (View) stackCardParent;
            ViewParent cardParent = stackCardView.getParent();
            if (cardParent instanceof CellLayout) {
                ((CellLayout) cardParent).releaseFingerDown(stackCardView);
            }
        }
    }
}
