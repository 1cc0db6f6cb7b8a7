/*
 * Callback that receives the favourite teams converted into team entities during migration.
 */
package com.miui.personalassistant.sports.db;

import com.miui.personalassistant.sports.entity.ContentTeamEntity;

import java.util.List;

public interface OnSportsMigratedListener {

    void onSportsMigrated(List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntities);

}
