/*
 * Lets the user browse every sports category, its subcategories, and their leagues and teams.
 * onCreate reads the widget ids from the launching Uri and builds the presenter and four adapters.
 * It registers this activity as the presenter's listener and as the selection listener of the
 * category and subcategory adapters. onPostCreate starts the network request. onCategoryLoaded
 * fills the category row, a category choice fills the subcategory row, and a subcategory choice
 * fills the league and team lists, hiding each section that has nothing to show.
 */
package com.miui.personalassistant.service.sports.page.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.tools.net.NetworkUtils;

import c.l.g.ma;

import common.internal.framework.service.sports.config.SportsConfig;
import common.internal.framework.service.sports.page.adapter.CategoryAdapter;
import common.internal.framework.service.sports.page.adapter.LeagueListAdapter;
import common.internal.framework.service.sports.page.adapter.SubCategoryAdapter;
import common.internal.framework.service.sports.page.adapter.TeamListAdapter;
import common.internal.framework.service.sports.page.presenter.ClubPresenter;
import common.internal.framework.util.ActivityWindowUtils;
import common.internal.framework.util.Logger;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem;
import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem;
import com.miui.personalassistant.service.sports.page.adapter.OnClubSelectedListener;
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener;
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel$requestFromNetwork$1;

import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.core.widget.NestedScrollView;

public class SportsAllClubActivity extends AppCompatActivity implements OnClubLoadedListener, OnClubSelectedListener {
    public static final String TAG = SportsAllClubActivity.class.getSimpleName();
    public NestedScrollView scrollView;
    public RecyclerView clubList;
    public TextView clubTitle;
    public RecyclerView leagueList;
    public TextView leagueTitle;
    public CategoryAdapter categoryAdapter;
    public SubCategoryAdapter subCategoryAdapter;
    public ClubPresenter presenter;
    public LeagueListAdapter leagueAdapter;
    public TeamListAdapter clubAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        // Both ids stay 0 when the activity is started without a data Uri.
        int widgetId = 0;
        int originWidgetId = 0;
        setContentView(R.layout.pa_sports_activity_all);
        SportsConfig.INSTANCE.init(getApplicationContext());
        presenter = new ClubPresenter(this);
        Uri data = this.getIntent().getData();
        if (data != null) {
            // When a Uri is present, both parameters must be present and numeric, since parseInt
            // throws NumberFormatException on null or non-numeric text.
            originWidgetId = Integer.parseInt(data.getQueryParameter("origin_widget_id"));
            widgetId = Integer.parseInt(data.getQueryParameter("appWidgetId"));
        }
        ClubPresenter mPresenter = presenter;
        mPresenter.originWidgetId = originWidgetId;
        mPresenter.widgetId = widgetId;
        mPresenter.setListener(this);
        // The category to preselect comes from this extra and may be null; onCategoryLoaded passes
        // it on to the category adapter.
        presenter.selectedCategory = this.getIntent().getStringExtra("category");
        RecyclerView categoryList = (RecyclerView) findViewById(R.id.cate_list);
        RecyclerView subCategoryList = (RecyclerView) findViewById(R.id.subcate_list);
        this.clubList = (RecyclerView) findViewById(R.id.club_list);
        this.leagueList = (RecyclerView) findViewById(R.id.league_list);
        this.leagueTitle = (TextView) findViewById(R.id.league);
        this.clubTitle = (TextView) findViewById(R.id.club);
        this.scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        this.categoryAdapter = new CategoryAdapter(this);
        this.subCategoryAdapter = new SubCategoryAdapter(this);
        // The league and team adapters get the presenter, while the two category adapters report
        // their choices back to this activity.
        this.leagueAdapter = new LeagueListAdapter(this, presenter);
        this.clubAdapter = new TeamListAdapter(this, presenter);
        CategoryAdapter categoryAdapter = this.categoryAdapter;
        categoryAdapter.listener = this;
        subCategoryAdapter.listener = this;
        categoryList.setAdapter(categoryAdapter);
        subCategoryList.setAdapter(subCategoryAdapter);
        leagueList.setAdapter(leagueAdapter);
        clubList.setAdapter(clubAdapter);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Logger.i(TAG, "onPostCreate");
        ClubPresenter mPresenter = presenter;
        // The request needs the listener set in onCreate. Running it here means every view and
        // adapter exists before results come back. When offline, only a toast is shown and nothing
        // loads.
        if (mPresenter.listener != null) {
            if (NetworkUtils.isNetworkConnected(mPresenter.context)) {
                Logger.i(ClubPresenter.TAG, "requestFromNetwork");
                // The return skips the offline toast.
                ma.a(mPresenter.getScope(), null, null, new SportsAllClubViewModel$requestFromNetwork$1(mPresenter, null), 3, null);
                return;
            }
            ActivityWindowUtils.showToast(mPresenter.context, R.string.pa_net_unavailable);
        }
    }

    @Override
    public void onCategorySelected(String type) {
        Logger.i(TAG, "onCategorySelected, type: " + type);
        List<SubCategoryItem> subCategoryList = presenter.getSubCategories(type);
        SubCategoryAdapter subCategoryAdapter= this.subCategoryAdapter;
        // Cleared first so a category without subcategories leaves the row empty instead of
        // showing the previous ones.
        subCategoryAdapter.items.clear();
        if (subCategoryList != null && !subCategoryList.isEmpty()) {
            subCategoryAdapter.items.addAll(subCategoryList);
        }
        subCategoryAdapter.notifyDataSetChanged();
        // Posted so the selection update runs after the RecyclerView has handled the data change.
        subCategoryAdapter.recyclerView.post(() -> subCategoryAdapter.updateSelection());
        // With no subcategory to pick, the league and club sections are hidden here rather than
        // left showing the previous subcategory's data.
        if (subCategoryList == null || subCategoryList.isEmpty()) {
            showLeagueList(false);
            showClubList(false);
        }
    }

    @Override
    public void onSubCategorySelected(String str) {
        Logger.i(TAG, "onSubCategorySelected, id: " + str);
        // Scrolls to the top so the new lists are seen from their start.
        this.scrollView.scrollTo(0, 0);
        List<League> teamLeagueList = this.presenter.getLeagues(str);
        LeagueListAdapter leagueListAdapter = this.leagueAdapter;
        leagueListAdapter.items.clear();
        if (!(teamLeagueList == null || teamLeagueList.isEmpty())) {
            leagueListAdapter.items.addAll(teamLeagueList);
        }
        leagueListAdapter.notifyDataSetChanged();
        // Each section is shown only when its list is non-null and non-empty. For example, a
        // subcategory with leagues but no teams shows only the league section.
        showLeagueList(!(teamLeagueList == null || teamLeagueList.isEmpty()));
        List<Team>mTeamList = presenter.getTeams(str);
        TeamListAdapter teamListAdapter = clubAdapter;
        teamListAdapter.items.clear();
        if (!(mTeamList == null || mTeamList.isEmpty())) {
            teamListAdapter.items.addAll(mTeamList);
        }
        teamListAdapter.notifyDataSetChanged();
        showClubList(!(mTeamList == null || mTeamList.isEmpty()));
    }

    @Override
    public void onCategoryLoaded(List<CategoryItem> lst) {
        Logger.i(TAG, "onCategoryLoaded, categories: " + lst);
        CategoryAdapter categoryAdapter = this.categoryAdapter;
        // The remembered category, possibly null, tells the adapter which item to mark.
        String str = presenter.selectedCategory;
        categoryAdapter.setData(lst, str);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE; the title and its list always change together.
     */
    public final void showLeagueList(boolean clubVisible) {
        Logger.i(TAG, "showLeagueList, visible: " + clubVisible);
        int i = 8;
        leagueTitle.setVisibility((clubVisible) ? 0 : 8);
        RecyclerView leagueList2 = leagueList;
        if (clubVisible) {
            i = 0;
        }
        leagueList2.setVisibility(i);
    }

    /**
     * Same toggle as showLeagueList, applied to the club title and list.
     */
    public final void showClubList(boolean clubVisible) {
        int i = 8;
        clubTitle.setVisibility((clubVisible) ? 0 : 8);
        RecyclerView clubList2 = clubList;
        if (clubVisible) {
            i = 0;
        }
        clubList2.setVisibility(i);
    }
}
