/*
 * Bundles a type code, widget ids and team and league lists, or a single team or league with an
 * isFav value. toString prints the ids and lists but leaves out team, league and isFav.
 */
package com.miui.personalassistant.service.sports.entity.club.fav;

import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;

import java.util.Arrays;
import java.util.List;

public class InfoFav {
    public int type;
    public int widgetId;
    public List<Team> teamList;
    public List<League> leagueList;
    /**
     * Printed through Arrays.toString so the ids appear as values.
     */
    public int[] originWidgetIds;
    /** One follow change: the club or league, and 1 to follow or 2 to unfollow it. */
    public Team team;
    public League league;
    public int isFav;

    @Override
    public String toString() {
        return "InfoFav{" +
                "type=" + type +
                ", widgetId=" + widgetId +
                ", teamList=" + teamList +
                ", leagueList=" + leagueList +
                ", originWidgetIds=" + Arrays.toString(originWidgetIds) +
                '}';
    }
}
