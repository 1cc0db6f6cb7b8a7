/*
 * Shows leagues as tabs and lists the teams of the selected league. onCreate builds the view model
 * and both adapters and wires the listeners, and onPostCreate starts loading. The view model calls
 * back with tab items, and the tab adapter picks an initial tab and reports it through
 * onClubSelected. The activity then asks the view model for that league's teams and fills the team
 * list.
 */
package com.miui.personalassistant.sports.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.sports.adapter.OnClubSelectedListener;
import com.miui.personalassistant.sports.adapter.SportsClubTabAdapter;
import com.miui.personalassistant.sports.adapter.SportsClubTeamAdapter;
import com.miui.personalassistant.sports.entity.BaseTabItem;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.model.OnClubDataLoadedListener;
import com.miui.personalassistant.sports.model.SportsClubViewModel;
import com.miui.personalassistant.ui.BaseActivity;

import java.util.List;

public class SportsClubActivity extends BaseActivity implements OnClubDataLoadedListener,
        OnClubSelectedListener {

    public static final String TAG = SportsClubActivity.class.getSimpleName();

    private SportsClubViewModel mViewModel;

    private RecyclerView mTabRecyclerView;
    private RecyclerView mTeamRecyclerView;

    private SportsClubTabAdapter mTabAdapter;
    private SportsClubTeamAdapter mTeamAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_sports_activity_club);
        mViewModel = new SportsClubViewModel(this);
        mViewModel.setOnClubDataLoadedListener(this);
        mTabRecyclerView = findViewById(R.id.tab_list);
        mTeamRecyclerView = findViewById(R.id.team_list);
        mTabAdapter = new SportsClubTabAdapter(this);
        mTabAdapter.setOnClubSelectedListener(this);
        mTabRecyclerView.setAdapter(mTabAdapter);
        mTeamAdapter = new SportsClubTeamAdapter(this, mViewModel);
        mTeamRecyclerView.setAdapter(mTeamAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts only after onCreate has attached the listener and both adapters, so the
        // callbacks find them in place.
        mViewModel.initDataFromDB();
        mViewModel.loadClubData();
    }

    @Override
    public void onClubTabLoaded(List<BaseTabItem> tabItems) {
        // The load callback may arrive off the main thread, so the adapter work is moved onto it;
        // initSelectedTab is posted to the list so it runs after the refreshed tabs have been
        // handed to the view.
        runOnUiThread(() -> {
            mTabAdapter.refreshTabs(tabItems);
            mTabRecyclerView.post(() -> mTabAdapter.initSelectedTab());
        });
    }

    @Override
    public void onClubSelected(String leagueId) {
        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities =
                mViewModel.getTeamsByLeagueId(leagueId);
        mTeamAdapter.refreshTeams(teamEntities);
        mTeamRecyclerView.scrollToPosition(0);
    }
}
