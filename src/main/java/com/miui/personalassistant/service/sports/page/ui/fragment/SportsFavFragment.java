/*
 * Shows the followed leagues and clubs of one selected category and offers a button to add more.
 * onViewCreated reads widget ids from the launch intent, wires view model callbacks and adapters,
 * then calls requestData; the view model later calls onClubLoaded, which fills the category
 * filter, and each category picked there goes through showCategory, which refills both adapters in
 * place and hides empty sections. The selected category and the back stack size survive
 * recreation, and the back stack size picks the action bar style in preview mode.
 */
package com.miui.personalassistant.service.sports.page.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.FragmentActionBar;
import com.miui.personalassistant.service.shortcut.page.index.GridSpacingItemDecoration;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem;
import com.miui.personalassistant.service.sports.page.adapter.OnClubSelectedListener;
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener;
import com.miui.personalassistant.service.sports.page.model.SportsFavClubViewModel;
import com.miui.personalassistant.service.sports.page.ui.SportsFilterSortView;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.ViewUtils2;

import app.sports.adapter.SportsClubFavAdapter;
import app.sports.adapter.SportsLeagueFavAdapter;
import app.sports.listeners.SportsFavBackListener;
import app.sports.listeners.SportsFavCloseListener;
import sports.listeners.SportsDialogCallback;
import sports.jump.SportsJumpHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.core.widget.NestedScrollView;

public class SportsFavFragment extends BasicSportsFragment implements View.OnClickListener, OnClubLoadedListener, OnClubSelectedListener, SportsDialogCallback {
    public View divider;
    public TextView clubTitle;
    public TextView leagueTitle;
    public Button addFavButton;
    public View rootView;
    public RecyclerView leagueList;
    public RecyclerView clubList;
    public SportsFavClubViewModel viewModel;
    public SportsLeagueFavAdapter leagueAdapter;
    public SportsClubFavAdapter clubAdapter;
    public NestedScrollView scrollView;
    public SportsFilterSortView filterSortView;
    /**
     * Last category passed to showCategory; saved under mFavCategoryCache and restored in
     * onViewCreated.
     */
    public String favCategoryCache = null; //当前选中的分类
    /**
     * Back stack size at first creation; above 2 it selects the centred-title action bar in
     * preview mode.
     */
    public int backStackSize = 0;

    @Override
    public final void onClubLoaded(ArrayList clubCategories) {
        // With no clubs loaded, showCategory(null) resets the selected club id and the cached
        // category before the filter is rebuilt.
        if (viewModel.getClubsById() == null || viewModel.getClubsById().isEmpty()) {
            showCategory(null);
            //当收藏为空时，去除缓存
        }

        // Keeps the current club id only if a loaded category has it as its type; e.g. types a and
        // b with club id b pass b, while club id c passes null instead.
        boolean hasCategory = false;
        // Each element is cast to CategoryItem, so any other element type throws
        // ClassCastException here.
        for (CategoryItem categoryItem : (ArrayList<CategoryItem>) clubCategories) {
            if (TextUtils.equals(categoryItem.type, viewModel.getClubId())) {
                hasCategory = true;
                break;
            }
        }
        filterSortView.updateCategories(hasCategory ? viewModel.getClubId() : null, clubCategories);
    }

    @Override
    public final View onInflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView so the mode-switch callbacks can find the add button.
        rootView = inflater.inflate(R.layout.pa_sports_activity_fav, container, false);
        return rootView;
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFavCategoryCache", favCategoryCache);
        outState.putInt("mBackStackSize", backStackSize);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment's ViewModelStore, so the same instance survives configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(SportsFavClubViewModel.class);
        // After recreation the saved size is reused; only on first creation is it measured from
        // the navigation controller, so a rebuild keeps the original action bar style.
        if (savedInstanceState != null) {
            backStackSize = savedInstanceState.getInt("mBackStackSize", 0);
            favCategoryCache = savedInstanceState.getString("mFavCategoryCache", favCategoryCache);
        } else {
            backStackSize = Navigation.findNavController(view).getCurrentBackStack().getValue().size();
        }

        // Each early return below leaves the views unbound and skips requestData, so the fragment
        // needs a context, arguments and an extra_intent parcelable to show anything.
        if (getContext() == null) return;
        SportsStorageHelper.initDatabase(getContext().getApplicationContext());
        if (getArguments() == null) return;
        Intent intent = getArguments().getParcelable("extra_intent");
        if (intent == null) return;
        // Both ids stay 0 when the intent has no data URI or lacks the parameter; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        int muiWidgetId = 0;
        int miuiWidgetId = 0;
        if (intent.getData() != null) {
            String originParam = intent.getData().getQueryParameter("origin_widget_id");
            if (originParam != null) {
                muiWidgetId = Integer.parseInt(originParam);
            }
            String widgetParam = intent.getData().getQueryParameter("miuiWidgetId");
            if (widgetParam != null) {
                miuiWidgetId = Integer.parseInt(widgetParam);
            }
        }
        viewModel.setOriginWidgetId(muiWidgetId);
        viewModel.setWidgetId(miuiWidgetId);
        // Weak references, so these listener links do not keep the fragment alive after it is
        // destroyed.
        viewModel.setClubLoadedListener(new WeakReference<>(this));
        viewModel.setNetworkListener(new WeakReference<>(this));
        // LiveData delivers only once the view lifecycle is at least STARTED, so this lambda first
        // runs after addFavButton is assigned below, and each club id it receives replaces the
        // default label set there.
        viewModel.getClubIdLiveData().observe(getViewLifecycleOwner(), s -> addFavButton.setText(s));

        divider = view.findViewById(R.id.line);
        scrollView = view.findViewById(R.id.scrollView);
        leagueTitle = view.findViewById(R.id.league);
        leagueList = view.findViewById(R.id.league_list);
        clubTitle = view.findViewById(R.id.club);
        clubList = view.findViewById(R.id.club_list);

        addFavButton = view.findViewById(R.id.add_fav_btn);

        // These fill the inherited containers that the network callbacks toggle; contentLoading is
        // not assigned here, so those callbacks skip it.
        contentNormal = view.findViewById(R.id.content_normal);
        contentNoNetwork = view.findViewById(R.id.content_no_network);

        filterSortView = view.findViewById(R.id.filter_sort_view);
        filterSortView.setOnClubSelectedListener(this);

        ViewUtils2.setupAccessibilityGroup(view, contentNormal);
        addFavButton.setText(getString(R.string.pa_sports_fav_add));
        addFavButton.setOnClickListener(this);

        updateActionBar();

        leagueAdapter = new SportsLeagueFavAdapter(getContext(), viewModel);
        leagueList.setAdapter(leagueAdapter);

        // Fields are set directly; clubs must be non-null because showCategory clears and refills
        // it in place.
        SportsClubFavAdapter clubFavAdapter = new SportsClubFavAdapter();
        clubFavAdapter.viewModel = viewModel;
        clubFavAdapter.inflater = LayoutInflater.from(getContext());
        clubFavAdapter.clubs = new ArrayList<>();
        clubAdapter = clubFavAdapter;
        clubList.setAdapter(clubFavAdapter);
        float interval = getResources().getDimensionPixelSize(R.dimen.pa_sports_item_club_team_fav_interval);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(0.0F, interval, 2);
        clubList.addItemDecoration(itemDecoration);

        // Requested last, so the listeners, views and adapters used by onClubLoaded and
        // showCategory are ready before any result arrives.
        viewModel.requestData();
    }

    public final void showCategory(String category) {
        viewModel.setClubId(category);
        favCategoryCache = category;

        List leagues = (List) viewModel.getLeaguesByCategory().get(category);
        // The adapters' own lists are refilled in place rather than replaced, then
        // notifyDataSetChanged redraws them.
        ArrayList leagueItems = leagueAdapter.leagues;
        leagueItems.clear();
        if (leagues != null && !leagues.isEmpty()) {
            leagueItems.addAll(leagues);
        }
        leagueAdapter.notifyDataSetChanged();
        // Example: a category with no leagues and three clubs hides the league title, list and
        // divider, shows the club title and list, and leaves the scroll view focusable.
        boolean leagueHasItem = leagues != null && !leagues.isEmpty();
        leagueTitle.setVisibility(leagueHasItem ? View.VISIBLE : View.GONE);
        leagueList.setVisibility(leagueHasItem ? View.VISIBLE : View.GONE);
        divider.setVisibility(leagueHasItem ? View.VISIBLE : View.GONE);
        // Provisional; the last call overrides it with whether either list has items.
        scrollView.setFocusable(leagueHasItem);

        List clubs = (List) viewModel.getTeamsByCategory().get(category);
        ArrayList clubItems = clubAdapter.clubs;
        clubItems.clear();
        if (clubs != null && !clubs.isEmpty()) {
            clubItems.addAll(clubs);
        }
        clubAdapter.notifyDataSetChanged();
        boolean clubHasItem = clubs != null && !clubs.isEmpty();
        clubTitle.setVisibility(clubHasItem ? View.VISIBLE : View.GONE);
        clubList.setVisibility(clubHasItem ? View.VISIBLE : View.GONE);
        scrollView.setFocusable(leagueHasItem || clubHasItem);
    }

    @Override
    public final void fromPreviewToNormalMode(@NonNull Configuration configuration) {
        super.fromPreviewToNormalMode(configuration);
        // Both mode switches rebuild the action bar, whose style depends on preview mode, and
        // reapply the add button width from resources for the new configuration.
        updateActionBar();
        ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.add_fav_btn).getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.pa_sports_fav_add_width);
    }

    @Override
    public final void fromNormalToPreviewMode(@NonNull Configuration configuration) {
        super.fromNormalToPreviewMode(configuration);
        updateActionBar();
        ViewGroup.LayoutParams layoutParams = rootView.findViewById(R.id.add_fav_btn).getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.pa_sports_fav_add_width);
    }

    @Override
    public final void onClick(View v) {
        // Only the add button registers this listener, so any click navigates to
        // fragment_sports_all.
        String category = viewModel.getClubId();
        int originWidgetId = viewModel.getOriginWidgetId();
        int widgetId = viewModel.getWidgetId();
        // The selected category and a settings URI built from both widget ids go under the same
        // extra_intent key this fragment reads from its own arguments.
        Intent extraIntent = new Intent();
        extraIntent.putExtra("category", category);
        extraIntent.setData(SportsJumpHelper.buildSettingsUri(originWidgetId, widgetId));
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_intent", extraIntent);
        Navigation.findNavController(v).navigate(R.id.fragment_sports_all, bundle);
    }

    @Override
    public final void onClubSelected(String clubId) {

        //切换分类时回到列表最上面
        scrollView.scrollTo(0, 0);
        showCategory(clubId);
    }

    @Override
    public final void onConfirm() {
        // Dialog confirmation only marks the view model as selected.
        viewModel.setSelected(true);
    }

    public final void updateActionBar() {
        View view = getView();
        // Does nothing before the view exists or when no activity is attached.
        if (view != null && getActivity() != null) {
            FragmentActionBar fab = view.findViewById(R.id.action_bar);
            fab.getMediumButton().setOnClickListener(new SportsFavCloseListener(this));

            fab.setBackClickListener(new SportsFavBackListener(this));

            // Outside preview mode the bar uses the normal style with the medium button hidden and
            // a minimum top height; in preview mode backStackSize picks the style.
            boolean showDoneButton = DeviceUtils.isPreviewModeActive();
            Button mediumButton = fab.getMediumButton();
            if (!showDoneButton) {
                fab.setStyle(FragmentActionBar.Style.NORMAL);
                mediumButton.setVisibility(View.GONE);
                FrameLayout frameLayout = fab.findViewById(R.id.fab_top);
                frameLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.pa_fab_line_height));
            } else {
                // Example: a back stack of 3 hides the medium button under a centred title, while
                // 2 or fewer shows it without a back button, with an extra top margin and a
                // resized label.
                if (backStackSize > 2) {
                    fab.setStyle(FragmentActionBar.Style.CENTER_TITLE);
                    mediumButton.setVisibility(View.GONE);
                } else {
                    fab.setStyle(FragmentActionBar.Style.NO_BACK);
                    mediumButton.setVisibility(View.VISIBLE);
                    // The cast requires the action bar's parent to be a LinearLayout; any other
                    // parent throws ClassCastException.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fab.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.pa_sports_item_league_padding_top);
                    mediumButton = fab.findViewById(R.id.fab_medium_button);
                    mediumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.pa_sports_fav_done));
                }
            }
        }
    }
}
