package home.header;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.header.GlobalSearchView;

/**
 * The home header with the time and date above a global search box; chosen by
 * HomeHeaderController when global search is enabled and can be opened.
 */
public final class SearchTimeHeaderManager extends TimeHeaderManager {
    public GlobalSearchView searchView;

    public SearchTimeHeaderManager(Context context, FrameLayout frameLayout, NestedScrollView nestedScrollView) {
        super(context, frameLayout, nestedScrollView, R.layout.pa_home_header_search);
    }

    @Override
    public void prepareView() {
        super.prepareView();
        if (this.searchView == null) {
            this.searchView = new GlobalSearchView(this.context);
            ViewGroup searchContainer = this.headerView.findViewById(R.id.pa_home_header_search_container);
            searchContainer.addView(this.searchView);
        }
    }
}
