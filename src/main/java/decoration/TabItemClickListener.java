/*
 * Forwards a click on one tab view to the tab bar's listener, passing that tab's index.
 */
package decoration;

import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.view.RecommendationTabBarLayout;

public final class TabItemClickListener implements View.OnClickListener {
    public final RecommendationTabBarLayout tabBarLayout;
    public final int tabIndex;

    public TabItemClickListener(RecommendationTabBarLayout tabBarLayout, int tabIndex) {
        this.tabBarLayout = tabBarLayout;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set after construction is still used. While
        // the listener is null, clicks are dropped.
        RecommendationTabBarLayout.OnTabClickListener onTabClickListener = tabBarLayout.tabClickListener;
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(tabIndex);
        }
    }
}
