/*
 * fastjson-bound favourites payload: a type, a dataType and, per sport, the team and league id
 * pairs it targets; @JSONType and @JSONField mark each class and field for mapping.
 */
package com.miui.personalassistant.sports.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

@JSONType
public class InfoFavEntity {
    @JSONField
    public int type;
    @JSONField
    public int dataType;

    @JSONField
    public List<TeamEntity> teamList;

    @JSONType
    public static class TeamEntity {
        @JSONField
        public String sports;
        @JSONField
        public List<TargetEntity> targets;

        @JSONType
        public static class TargetEntity {
            @JSONField
            public String teamId;
            @JSONField
            public String leagueId;

            @Override
            public String toString() {
                return "TargetEntity{" +
                        "teamId='" + teamId + '\'' +
                        ", leagueId='" + leagueId + '\'' +
                        '}';
            }
        }

        /**
         * targets is printed through List.toString, which calls TargetEntity.toString for each
         * entry.
         */
        @Override
        public String toString() {
            return "TeamEntity{" +
                    "sports='" + sports + '\'' +
                    ", targets=" + targets +
                    '}';
        }
    }
}
