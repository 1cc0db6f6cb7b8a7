/*
 * Callback that receives the favourite teams, already sorted with the newest watch time first.
 */
package com.miui.personalassistant.sports.model;

import com.miui.personalassistant.sports.entity.ContentTeamEntity;

import java.util.List;

public interface OnFavDataLoadedListener {
    void onFavTeamsLoaded(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> items);
}
