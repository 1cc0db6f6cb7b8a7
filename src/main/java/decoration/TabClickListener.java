/*
 * Reports a tab click to the tab bar's click listener, passing the index fixed at construction.
 * The listener is fetched on each click, and with none set the click is ignored.
 */
package decoration;

import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.view.RecommendationTabBarLayout;

public final class TabClickListener implements View.OnClickListener {
    public final RecommendationTabBarLayout tabBar;
    public final int index;

    public TabClickListener(RecommendationTabBarLayout tabBar, int index) {
        this.tabBar = tabBar;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        RecommendationTabBarLayout.TabBarClickListener listener = tabBar.getTabBarClickListener();
        if (listener != null) {
            listener.onTabClick(index);
        }
    }
}
