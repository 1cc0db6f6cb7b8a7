package app.homeheader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.header.GlobalSearchView;

/**
 * The home header with the time and date above a global search box; HomeHeaderController picks it
 * when global search is on and its intent resolves.
 */
public final class HomeHeaderSearchManager extends HomeHeaderTimeManager {
    public GlobalSearchView searchView;

    public HomeHeaderSearchManager(Context context, FrameLayout container, NestedScrollView scrollView) {
        super(context, container, scrollView, R.layout.pa_home_header_search);
    }

    @Override
    public void prepare() {
        super.prepare();
        if (this.searchView == null) {
            this.searchView = new GlobalSearchView(this.context);
            ViewGroup searchContainer = this.headerView.findViewById(R.id.pa_home_header_search_container);
            searchContainer.addView(this.searchView);
        }
    }
}
