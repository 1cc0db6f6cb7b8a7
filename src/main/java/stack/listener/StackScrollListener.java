/*
 * Asks the stack layer to recompute its content offset on every scroll change of the watched view;
 * the scroll positions passed in are ignored.
 */
package stack.listener;

import android.view.View;

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;

/**
 * Stack页面 滚动事件监听
 */
public final class StackScrollListener implements View.OnScrollChangeListener {

    public final StackExpandLayer stackLayer;

    public StackScrollListener(StackExpandLayer stackLayer) {
        this.stackLayer = stackLayer;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        stackLayer.updateContentOffset();
    }
}
