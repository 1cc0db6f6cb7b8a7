/*
 * Nested model of a team-data reply: result holds sport groups, each group holds leagues, and each
 * league holds teams. Team objects also act as flat records. SportsClubViewModel copies the
 * group's type and name and the league name into each team's sportsType, sportTypeName and
 * leagueName, so a team can be regrouped later without its parents. The favourites list sorts
 * teams by watchTime.
 */
package com.miui.personalassistant.sports.entity;

import java.util.List;

public class ContentTeamEntity {
    public List<ResultEntity> result;

    /**
     * One sport group; its name becomes a category header and its type is copied into each team's
     * sportsType.
     */
    public static class ResultEntity {
        public List<LeagueEntity> leagueList;
        public String name;
        public String type;

        public static class LeagueEntity {
            // leagueId
            public String id;
            // leagueName
            public String name;

            /**
             * Stored as-is, null included, under the league id in SportsClubViewModel's team map.
             */
            public List<TeamEntity> teamList;

            public static class TeamEntity {
                public String name;
                public String fullName;

                public String teamId;
                public String engName;
                public String engFullName;
                public String leagueId;
                public String leagueType;

                public String sportsType;
                public Integer watchStatus;
                /**
                 * Nullable; in the favourites list a null watchTime sorts after every team that
                 * has one.
                 */
                public Long watchTime;
                public String sportTypeName;
                public String leagueName;

                public String logoLink;

                @Override
                public String toString() {
                    return "TeamEntity{" +
                            "teamId='" + teamId + '\'' +
                            ", leagueType='" + leagueType + '\'' +
                            ", leagueId='" + leagueId + '\'' +
                            ", name='" + name + '\'' +
                            ", fullName='" + fullName + '\'' +
                            ", engName='" + engName + '\'' +
                            ", engFullName='" + engFullName + '\'' +
                            ", logoLink='" + logoLink + '\'' +
                            ", watchStatus=" + watchStatus +
                            ", sportsType='" + sportsType + '\'' +
                            ", watchTime=" + watchTime +
                            ", sportTypeName='" + sportTypeName + '\'' +
                            ", leagueName='" + leagueName + '\'' +
                            '}';
                }
            }
        }
    }
}
