/*
 * Basketball data bean parsed by fastjson: the outer bean holds a team list, and each TeamsBean
 * maps its snake_case JSON fields and presents itself as a BallItem so shared code can list,
 * compare and store it like football teams.
 */
package com.miui.personalassistant.ball.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class BasketballBean extends BallBean implements Serializable {
    private static final long serialVersionUID = -7996815838630091106L;
    private List<TeamsBean> teams;

    @Override
    public List<TeamsBean> getTeams() {
        return teams;
    }

    public void setTeams(List<TeamsBean> teams) {
        this.teams = teams;
    }

    public static class TeamsBean implements BallItem, Serializable {
        private static final long serialVersionUID = -7996815838630091107L;

        /**
         * The JSON names differ from the field names, so these annotations are needed for parsing
         * to fill them.
         */
        @JSONField(name = "local_id")
        private int localId;
        @JSONField(name = "logo_link")
        private String logoLink;
        @JSONField(name = "league_id")
        private int leagueId;
        private String name;
        /**
         * Kept as an int but exposed through getId as a string, which is what BallItem and
         * isBallInList's string match use; 42 becomes "42".
         */
        private int id;
        private String stoped;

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

        public String getName() {
            return name;
        }

        @Override
        public String getTeamName() {
            return getName();
        }

        @Override
        public String getId() {
            return "" + id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStoped() {
            return stoped;
        }

        public void setStoped(String stoped) {
            this.stoped = stoped;
        }

        /**
         * All three sizes return the same logo link, since the bean carries only one image.
         */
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

        /**
         * Basketball teams are never World Cup teams, so delWorldCupTeam keeps every one.
         */
        @Override
        public boolean isWorldCupTeam() {
            return false;
        }
    }
}
