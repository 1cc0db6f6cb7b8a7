/*
 * Groups one competition, by id and name, with its leagues and teams; toString prints both lists
 * through each League's and Team's own toString.
 */
package com.miui.personalassistant.service.sports.entity.club.allclub;

import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;

import java.util.List;

public class Competition {
    public String id;
    public String name;
    public List<League> leagueList;
    public List<Team> teamList;

    @Override
    public String toString() {
        return "Competition{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", leagueList=" + leagueList +
                ", teamList=" + teamList +
                '}';
    }
}
