/*
 * Holds the sports card payload as plain public fields that the fastjson library fills from JSON,
 * each class marked with its JSONType annotation. MatchViewHolder reads each MatchEntity row by
 * row. LeagueDetailEntity names feed the favourite-league list built by SportsViewModel, which
 * also hands both lists to SportsStorageHelper for saving. The toString methods nest, so printing
 * the whole entity prints every match, team and league.
 */
package com.miui.home.launcher.assistant.transition.service.sports.model;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

@JSONType
public class SportsContentEntity {
    /**
     * Typed as Object, so any JSON shape here is kept without a concrete model.
     */
    public Object events;
    public SettingEntity setting;
    /**
     * SportsViewModel forwards this list to its listener and to storage as is, null included.
     */
    public List<MatchEntity> matchList;
    /**
     * SportsViewModel keeps its previous leagues when this is null or empty.
     */
    public List<LeagueDetailEntity> leagueDetails;

    @JSONType
    public static class SettingEntity {
        public int showCount;
        public long nextTimeToCall;//下一次触发的时间
        @Override
        public String toString() {
            return "SettingEntity{" +
                    "showCount=" + showCount +
                    ", nextTimeToCall=" + nextTimeToCall +
                    '}';
        }
    }

    @JSONType
    public static class MatchEntity {
        public String eventId;
        public String eventType;
        public String sports;
        public String leagueId;
        /**
         * MatchViewHolder compares this with System.currentTimeMillis for delayed and postponed
         * matches, so it holds epoch milliseconds.
         */
        public long chinaStartTime;
        public String matchId;
        public String homeTeamId;
        public String awayTeamId;
        public TeamEntity homeTeam;
        public TeamEntity awayTeam;
        /**
         * Status code switched on by MatchViewHolder, which has named cases for 0 to 5, 30 and 32.
         */
        public int matchStatus;
        /**
         * Label shown in place of a date or time for several statuses.
         */
        public String statusName;
        public String stageTypeName;
        public String startDate;
        public String startTime;
        public String matchStageName;
        /**
         * Kept as a string; MatchViewHolder compares it against "5", "11" and "13" for football
         * matches.
         */
        public String matchStage;
        /**
         * Clock text appended after matchStageName for in-progress matches.
         */
        public String matchTime;
        /**
         * Primitive ints default to 0 when the JSON omits them, so a live or finished match
         * without scores shows 0.
         */
        public int homeScore;
        public int awayScore;
        /**
         * Link opened through SportsUtil when the row is tapped, passed alongside a copy with an r
         * query parameter.
         */
        public String liveDp;
        public Integer appointmentStatus;

        @JSONType
        public static class TeamEntity {
            public String teamId;
            /**
             * Object-typed like events, so its JSON shape is not fixed here.
             */
            public Object leagueType;
            public String leagueId;
            public String name;
            public String fullName;
            public String engName;
            public String engFullName;
            public String logoLink;
            /**
             * Boxed so a missing value stays null; only 1 shows the favourite marker.
             */
            public Integer watchStatus;

            @Override
            public String toString() {
                return "TeamEntity{" +
                        "teamId='" + teamId + '\'' +
                        ", leagueType=" + leagueType +
                        ", leagueId='" + leagueId + '\'' +
                        ", name='" + name + '\'' +
                        ", fullName='" + fullName + '\'' +
                        ", engName='" + engName + '\'' +
                        ", engFullName='" + engFullName + '\'' +
                        ", logoLink='" + logoLink + '\'' +
                        ", watchStatus=" + watchStatus +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "MatchEntity{" +
                    "eventId='" + eventId + '\'' +
                    ", eventType='" + eventType + '\'' +
                    ", sports='" + sports + '\'' +
                    ", leagueId='" + leagueId + '\'' +
                    ", chinaStartTime=" + chinaStartTime +
                    ", matchId='" + matchId + '\'' +
                    ", homeTeamId='" + homeTeamId + '\'' +
                    ", awayTeamId='" + awayTeamId + '\'' +
                    ", homeTeam=" + homeTeam +
                    ", awayTeam=" + awayTeam +
                    ", matchStatus=" + matchStatus +
                    ", statusName='" + statusName + '\'' +
                    ", stageTypeName='" + stageTypeName + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", matchStageName='" + matchStageName + '\'' +
                    ", matchStage='" + matchStage + '\'' +
                    ", matchTime='" + matchTime + '\'' +
                    ", homeScore=" + homeScore +
                    ", awayScore=" + awayScore +
                    ", liveDp='" + liveDp + '\'' +
                    ", appointmentStatus=" + appointmentStatus +
                    '}';
        }
    }

    @JSONType
    public static class LeagueDetailEntity {
        public String name;
        public String matchDeepLink;

        /**
         * Gives the JSON library an empty instance to fill field by field.
         */
        public LeagueDetailEntity() {
        }

        public LeagueDetailEntity(String name, String matchDeepLink) {
            this.name = name;
            this.matchDeepLink = matchDeepLink;
        }

        @Override
        public String toString() {
            return "LeagueDetailEntity{" +
                    "name='" + name + '\'' +
                    ", matchDeepLink='" + matchDeepLink + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SportsContentEntity{" +
                "events=" + events +
                ", setting=" + setting +
                ", matchList=" + matchList +
                ", leagueDetails=" + leagueDetails +
                '}';
    }
}
