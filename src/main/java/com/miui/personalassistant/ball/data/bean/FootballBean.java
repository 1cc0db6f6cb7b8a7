package com.miui.personalassistant.ball.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The football team list, stored as JSON like BasketballBean's. Football teams can belong to the
 * World Cup (national teams), which the favourite lists leave out (BallUtil.delWorldCupTeam).
 */
public class FootballBean extends BallBean implements Serializable {
    private static final long serialVersionUID = -7996815838630091108L;
    private List<TeamsBean> teams;

    @Override
    public List<TeamsBean> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamsBean> teams) {
        this.teams = teams;
    }

    public static class TeamsBean implements BallItem, Serializable {
        private static final long serialVersionUID = -7996815838630091109L;

        @JSONField(name = "local_id")
        private int localId;
        @JSONField(name = "logo_link")
        private String logoLink;
        @JSONField(name = "league_id")
        private int leagueId;
        @JSONField(name = "world_cup")
        private boolean worldCup;
        private String name;
        private int id;

        public int getLocalId() {
            return localId;
        }

        public void setLocalId(int localId) {
            this.localId = localId;
        }

        public String getLogoLink() {
            return logoLink;
        }

        public void setLogoLink(String logoLink) {
            this.logoLink = logoLink;
        }

        public int getLeagueId() {
            return leagueId;
        }

        public void setLeagueId(int leagueId) {
            this.leagueId = leagueId;
        }

        public boolean getWorldCup() {
            return worldCup;
        }

        public void setWorldCup(boolean worldCup) {
            this.worldCup = worldCup;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String getTeamName() {
            return getName();
        }

        /** The numeric id as a string, as BasketballBean's teams give it. */
        @Override
        public String getId() {
            return "" + id;
        }

        @Override
        public String getImageSmallUrl() {
            return getLogoLink();
        }

        @Override
        public String getImageMediumUrl() {
            return getLogoLink();
        }

        @Override
        public String getImageBigUrl() {
            return getLogoLink();
        }

        @Override
        public boolean isWorldCupTeam() {
            return worldCup;
        }
    }
}
