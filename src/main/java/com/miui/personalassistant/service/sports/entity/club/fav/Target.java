/*
 * Names a team and a league, optionally with a list of league ids. Fields a constructor does not
 * take stay null, so Target(leagueId) has a null teamId and leagueIds.
 */
package com.miui.personalassistant.service.sports.entity.club.fav;

import java.util.List;

public class Target {
    public String teamId;
    public String leagueId;
    public List<String> leagueIds;

    /**
     * Leaves leagueIds null.
     */
    public Target(String teamId, String leagueId) {
        this.teamId = teamId;
        this.leagueId = leagueId;
    }

    public Target(String teamId, String leagueId, List<String> leagueIds) {
        this.teamId = teamId;
        this.leagueId = leagueId;
        this.leagueIds = leagueIds;
    }

    public Target(String leagueId) {
        this.leagueId = leagueId;
    }

    @Override
    public String toString() {
        return "Target{" +
                "teamId='" + teamId + '\'' +
                ", leagueId='" + leagueId + '\'' +
                ", leagueIds=" + leagueIds +
                '}';
    }
}
