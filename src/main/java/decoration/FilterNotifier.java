/*
 * Tells the tab view's filtered listener that filtering finished. The listener is read when this
 * runs, and a null listener is skipped.
 */
package decoration;

import com.miui.personalassistant.service.zalneza.setting.view.TabView;

public final class FilterNotifier implements Runnable {
    public final TabView tabView;

    public FilterNotifier(TabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public final void run() {
        TabView.OnFilteredListener listener = tabView.onFilteredListener;
        if (listener != null) {
            listener.onFiltered();
        }
    }
}
