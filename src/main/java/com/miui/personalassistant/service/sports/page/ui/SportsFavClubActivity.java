/*
 * Shows the user's favourite clubs grouped by category, with an add button that opens the all-club
 * screen for the selected category and the same widget ids. createContentView parses those ids
 * from the launching Uri, builds the presenter and three adapters, and registers this activity as
 * listener. This activity calls presenter.loadData from onCtaAgree and, when consent is already
 * given, from onRestart. onCategoryLoaded decides which category stays selected, and
 * selectCategory fills the league and club lists from the presenter's maps.
 */
package com.miui.personalassistant.service.sports.page.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.internal.framework.base.account.AccountUtils;
import common.internal.framework.service.sports.ClubJumpHelper;
import common.internal.framework.service.sports.config.SportsConfig;
import common.internal.framework.service.sports.page.adapter.CategoryAdapter;
import common.internal.framework.service.sports.page.adapter.ClubListAdapter;
import common.internal.framework.service.sports.page.adapter.LeagueAdapter;
import common.internal.framework.service.sports.page.presenter.ClubFavPresenter;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.base.BasicBusinessActivity;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem;
import com.miui.personalassistant.service.sports.page.adapter.OnClubSelectedListener;
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener;

import java.util.Iterator;
import java.util.List;

import miuix.core.widget.NestedScrollView;

import org.jetbrains.annotations.Nullable;

public class SportsFavClubActivity extends BasicBusinessActivity implements View.OnClickListener, OnClubLoadedListener, OnClubSelectedListener {
    public RecyclerView categoryList;
    public NestedScrollView scrollView;
    public TextView leagueTitle;
    public RecyclerView leagueList;
    public TextView clubTitle;
    public RecyclerView clubList;
    public Button addFavButton;
    public CategoryAdapter categoryAdapter;
    public LeagueAdapter leagueAdapter;
    public ClubListAdapter clubAdapter;

    public ClubFavPresenter presenter;

    static {
        SportsFavClubActivity.class.getSimpleName();
    }

    @Override
    public void createContentView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.pa_sports_activity_fav);
        SportsConfig.INSTANCE.init(getApplicationContext());
        int widgetId = 0;
        int origin_widget_id = 0;
        Uri uri = getIntent().getData();
        // A missing parameter keeps its id at 0, while a present but non-numeric one makes
        // parseInt throw.
        if (uri != null) {
            String originParam = uri.getQueryParameter("origin_widget_id");
            if (originParam != null) {
                origin_widget_id = Integer.parseInt(originParam);
            }
            String widgetParam = uri.getQueryParameter("appWidgetId");
            if (widgetParam != null) {
                widgetId = Integer.parseInt(widgetParam);
            }
        }
        presenter = new ClubFavPresenter(this);
        presenter.originWidgetId = origin_widget_id;
        presenter.widgetId = widgetId;
        presenter.setListener(this);
        categoryList = findViewById(R.id.cate_list);
        scrollView = findViewById(R.id.scrollView);
        leagueTitle = findViewById(R.id.league);
        leagueList = findViewById(R.id.league_list);
        clubTitle = findViewById(R.id.club);
        clubList = findViewById(R.id.club_list);
        addFavButton = findViewById(R.id.add_fav_btn);
        addFavButton.setOnClickListener(this);
        categoryAdapter = new CategoryAdapter(this);
        // Only the category adapter reports choices back here; the league and club adapters get
        // the presenter instead.
        categoryAdapter.listener = this;
        categoryList.setAdapter(categoryAdapter);
        leagueAdapter = new LeagueAdapter(this, presenter);
        leagueList.setAdapter(leagueAdapter);
        clubAdapter = new ClubListAdapter(this, presenter);
        clubList.setAdapter(clubAdapter);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads whenever the activity returns to the foreground, but only after consent;
        // otherwise loading waits for onCtaAgree.
        if (AccountUtils.isCtaAgreed(getApplicationContext())) {
            presenter.loadData();
        }
    }

    @Override
    public void onClick(View view) {
        // The add button is the only view given this listener, so every click opens the all-club
        // screen.
        ClubJumpHelper.jumpToAllClub(this, presenter.selectedCategory, presenter.originWidgetId, presenter.widgetId);
    }

    @Override
    public void onCtaAgree() {
        presenter.loadData();
    }

    @Override
    public void onCategorySelected(String type) {
        // Scrolls to the top before the lists are refilled.
        this.scrollView.scrollTo(0, 0);
        selectCategory(type);
    }

    @Override
    public void onCategoryLoaded(List<CategoryItem> lst) {
        boolean selectCategory;
        boolean autoSelect = false;
        // With no categories loaded, selectCategory(null) clears the selection and the lists shown
        // for it.
        if (presenter.categoryMap == null || presenter.categoryMap.isEmpty()) {
            selectCategory = true;
        } else {
            selectCategory = false;
        }
        if (selectCategory) {
            selectCategory((String) null);
        }
        // Keep the current category selected only if it is still among the loaded ones
        Iterator<CategoryItem> it = lst.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().type, presenter.selectedCategory)) {
                autoSelect = true;
                break;
            }
        }
        // When the remembered category is missing from the new list, null is passed and no item is
        // marked, though presenter.selectedCategory keeps its old value. For example, loading [A,
        // B] while C is selected marks nothing.
        categoryAdapter.setData(lst, autoSelect ? presenter.selectedCategory : null);
    }

    public final void selectCategory(String type) {
        // Stored first so the add button and later loads use this category.
        presenter.selectedCategory = type;

        // The maps themselves must be non-null. A null or empty list for the type hides its
        // section.
        List<League> leagueList = presenter.leagueMap.get(type);
        leagueAdapter.items.clear();
        if (leagueList != null && !leagueList.isEmpty()) {
            leagueAdapter.items.addAll(leagueList);
        }
        leagueAdapter.notifyDataSetChanged();

        // The title and list are shown or hidden together.
        boolean showLeagueList = (leagueList != null && !leagueList.isEmpty());
        leagueTitle.setVisibility(showLeagueList ? View.VISIBLE : View.GONE);
        this.leagueList.setVisibility(showLeagueList ? View.VISIBLE : View.GONE);

        // Teams come from teamMap and follow the same rule as the leagues.
        List<Team> teamList = presenter.teamMap.get(type);
        clubAdapter.items.clear();
        if (teamList != null && !teamList.isEmpty()) {
            clubAdapter.items.addAll(teamList);
        }
        clubAdapter.notifyDataSetChanged();

        boolean showClubList = (teamList != null && !teamList.isEmpty());
        clubTitle.setVisibility(showClubList ? View.VISIBLE : View.GONE);
        clubList.setVisibility(showClubList ? View.VISIBLE : View.GONE);
    }
}
