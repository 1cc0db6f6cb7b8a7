/*
 * Lists favorite teams and reloads them each time the screen starts. onStart reads stored data and
 * then requests favorites through the view model, which calls back with the team list, and the
 * adapter is refreshed on the main thread.
 */
package com.miui.personalassistant.sports.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.internal.R;
import com.miui.personalassistant.sports.adapter.SportsFavAdapter;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;
import com.miui.personalassistant.sports.model.OnFavDataLoadedListener;
import com.miui.personalassistant.sports.model.SportsFavViewModel;
import com.miui.personalassistant.ui.BaseActivity;

import java.util.List;

public class SportsFavActivity extends BaseActivity implements OnFavDataLoadedListener {

    public static final String TAG = SportsFavActivity.class.getSimpleName();

    private SportsFavViewModel mViewModel;

    private SportsFavAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_sports_activity_fav);
        mViewModel = new SportsFavViewModel(this);
        mViewModel.setOnFavDataLoadedListener(this);
        RecyclerView recyclerView = findViewById(R.id.team_list);
        mAdapter = new SportsFavAdapter(this, mViewModel);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        // Done in onStart rather than onCreate, so the list is reloaded every time the activity
        // returns to the foreground.
        super.onStart();
        mViewModel.initDataFromDB();
        mViewModel.requestFavData();
    }

    @Override
    public void onFavTeamsLoaded(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> favTeams) {
        // The callback may come from a worker thread, so the refresh is posted to the UI thread.
        runOnUiThread(() -> mAdapter.refresh(favTeams));
    }
}
